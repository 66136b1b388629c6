/*
 * Title bar padding function that ignores the given height and window state and always returns
 * zero padding on every side.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private object FallbackWindowsTitleBarPadding :
    (Dp, DecoratedWindowState) -> PaddingValues {
    override fun invoke(
        height: Dp,
        state: DecoratedWindowState,
    ): PaddingValues = PaddingValues(0.dp)
}
