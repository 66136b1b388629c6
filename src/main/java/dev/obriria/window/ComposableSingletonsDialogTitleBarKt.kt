package dev.obriria.window

import androidx.compose.runtime.Composable

object `ComposableSingletons$DialogTitleBarKt` {
    /**
     * Empty title bar slot: receives the dialog state but draws nothing.
     */
    internal val `lambda$_1991905136`: @Composable TitleBarScope.(DecoratedDialogState) -> Unit = { it -> }

    internal val `lambda$_1656225001`: @Composable TitleBarScope.(DecoratedDialogState) -> Unit = { it -> }
}
