package dev.obriria.window

import androidx.compose.runtime.Composable

object `ComposableSingletons$DialogTitleBar_WindowsKt` {
    /**
     * Empty slot: takes the dialog state, draws nothing, and is one shared instance.
     */
    internal val `lambda$2067210846`: @Composable TitleBarScope.(DecoratedDialogState) -> Unit = { it -> }
}
