/*
 * Effect cleanup that uninstalls the native Windows decoration from the scope's window.
 */
package dev.obriria.window

import androidx.compose.runtime.DisposableEffectResult
import dev.obriria.window.utils.windows.JniWindowsDecorationBridge
import dev.obriria.window.utils.windows.JniWindowsWindowUtil

private class NativeWindowsTitleBarDisposer(
    private val scope: AwtDecoratedWindowScope,
) : DisposableEffectResult {
    override fun dispose() {
        val hwnd = JniWindowsWindowUtil.getHwnd(scope.window)
        // A zero handle is skipped, so no native call is made.
        if (hwnd != 0L) JniWindowsDecorationBridge.nativeUninstallDecoration(hwnd)
    }
}
