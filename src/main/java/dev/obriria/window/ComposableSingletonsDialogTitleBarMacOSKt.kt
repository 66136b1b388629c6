/*
 * Holds two shared dialog title-bar lambdas: one fills its space, the other draws nothing.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object `ComposableSingletons$DialogTitleBar_MacOSKt` {
    /**
     * A Spacer with fillMaxSize takes all the space its parent allows but paints nothing.
     */
    internal val blankFiller: @Composable () -> Unit = { Spacer(Modifier.fillMaxSize()) }
    internal val emptyContent: @Composable TitleBarScope.(DecoratedDialogState) -> Unit = { }
}
