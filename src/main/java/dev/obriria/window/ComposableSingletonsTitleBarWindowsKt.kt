package dev.obriria.window

import androidx.compose.runtime.Composable

object `ComposableSingletons$TitleBar_WindowsKt` {
    /**
     * Ignores the window state and draws nothing; one instance reused by all callers.
     */
    internal val `lambda$_1069615779`: @Composable TitleBarScope.(DecoratedWindowState) -> Unit = { it -> }
    internal val `lambda$1496373646`: @Composable () -> Unit = {  }
}
