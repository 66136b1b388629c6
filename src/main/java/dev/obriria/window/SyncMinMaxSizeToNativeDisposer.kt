/*
 * Effect cleanup that removes the window's property listener, then zeroes the native minimum and
 * maximum sizes.
 */
package dev.obriria.window

import androidx.compose.runtime.DisposableEffectResult
import dev.obriria.window.utils.windows.JniWindowsDecorationBridge
import java.awt.Window
import java.beans.PropertyChangeListener

private class SyncMinMaxSizeToNativeDisposer(
    private val window: Window,
    private val propertyListener: PropertyChangeListener,
    private val hwnd: Long,
) : DisposableEffectResult {
    override fun dispose() {
        window.removePropertyChangeListener(propertyListener)
        // Removal comes first, so the listener stops reacting before both native sizes are set to
        // 0, 0.
        JniWindowsDecorationBridge.nativeSetMinimumSize(hwnd, 0, 0)
        JniWindowsDecorationBridge.nativeSetMaximumSize(hwnd, 0, 0)
    }
}
