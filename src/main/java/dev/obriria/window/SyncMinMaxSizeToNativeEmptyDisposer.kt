/*
 * Effect cleanup with an empty dispose, so native size limits are left untouched.
 */
package dev.obriria.window

import androidx.compose.runtime.DisposableEffectResult

private class SyncMinMaxSizeToNativeEmptyDisposer : DisposableEffectResult {
    override fun dispose() {
    }
}
