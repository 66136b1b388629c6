/*
 * Holds two shared dialog title-bar content lambdas that ignore the dialog state they receive and
 * draw nothing.
 */
package dev.obriria.window

import androidx.compose.runtime.Composable

object `ComposableSingletons$DialogTitleBarKt` {
    internal val emptyContent: @Composable TitleBarScope.(DecoratedDialogState) -> Unit = { }

    internal val otherEmptyContent: @Composable TitleBarScope.(DecoratedDialogState) -> Unit = { }
}
