package dev.obriria.window

import androidx.compose.runtime.Composable

object `ComposableSingletons$TitleBar_MacOSKt` {
    /**
     * Draws nothing for the given window state; always the same shared instance.
     */
    internal val `lambda$_268479267`: @Composable TitleBarScope.(DecoratedWindowState) -> Unit = { it -> }
    internal val `lambda$1386543502`: @Composable () -> Unit = {  }
}
