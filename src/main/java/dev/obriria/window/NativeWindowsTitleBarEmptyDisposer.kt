/*
 * Effect cleanup whose dispose does nothing, leaving native window state untouched.
 */
package dev.obriria.window

import androidx.compose.runtime.DisposableEffectResult

private class NativeWindowsTitleBarEmptyDisposer : DisposableEffectResult {
    override fun dispose() {
    }
}
