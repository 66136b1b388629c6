/*
 * Holds two shared lambdas that draw nothing: one for title-bar content given the window state,
 * one for the background.
 */
package dev.obriria.window

import androidx.compose.runtime.Composable

object `ComposableSingletons$TitleBar_LinuxKt` {
    internal val emptyContent: @Composable TitleBarScope.(DecoratedWindowState) -> Unit = { }
    internal val emptyBackgroundContent: @Composable () -> Unit = { }
}
