/*
 * Holds four shared empty lambdas for window title bars: two take the window state and two take no
 * arguments, and none of them draws anything.
 */
package dev.obriria.window

import androidx.compose.runtime.Composable

object `ComposableSingletons$TitleBarKt` {
    internal val emptyBackgroundContent: @Composable () -> Unit = { }
    internal val emptyContent: @Composable TitleBarScope.(DecoratedWindowState) -> Unit = { }
    internal val otherEmptyContent: @Composable TitleBarScope.(DecoratedWindowState) -> Unit = { }
    internal val otherEmptyBackgroundContent: @Composable () -> Unit = { }
}
