/*
 * Holds one shared composable lambda that does nothing except invoke the content it receives.
 */
package dev.obriria.window

import androidx.compose.runtime.Composable

object `ComposableSingletons$DecoratedWindowKt` {
  internal val passThrough: @Composable (@Composable () -> Unit) -> Unit =
    { content -> content() }
}
