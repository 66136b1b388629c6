package dev.obriria.window

import androidx.compose.runtime.Composable

/**
 * Every lambda here draws nothing, whether or not it receives the window state.
 */
object `ComposableSingletons$TitleBarKt` {
    internal val `lambda$_880964242`: @Composable () -> Unit = {  }
    internal val `lambda$_985436865`: @Composable TitleBarScope.(DecoratedWindowState) -> Unit = { it -> }
    internal val `lambda$1948865750`: @Composable TitleBarScope.(DecoratedWindowState) -> Unit = { it -> }
    internal val `lambda$555209157`: @Composable () -> Unit = {  }
}
