/*
 * Title bar padding function returning zero padding on all sides whatever the height or window
 * state.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private object NativeWindowsTitleBarPadding :
    (Dp, DecoratedWindowState) -> PaddingValues {
    override fun invoke(
        height: Dp,
        state: DecoratedWindowState,
    ): PaddingValues = PaddingValues(0.dp)
}
