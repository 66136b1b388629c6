/*
 * Holds one shared dialog title-bar content lambda that draws nothing.
 */
package dev.obriria.window

import androidx.compose.runtime.Composable

object `ComposableSingletons$DialogTitleBar_WindowsKt` {
    internal val emptyContent: @Composable TitleBarScope.(DecoratedDialogState) -> Unit = { }
}
