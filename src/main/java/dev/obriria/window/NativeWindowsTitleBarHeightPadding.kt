/*
 * Padding function that sends the title bar height, in pixels, to the native decoration each time
 * it is invoked, then returns zero padding.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.obriria.window.utils.windows.JniWindowsDecorationBridge
import dev.obriria.window.utils.windows.JniWindowsWindowUtil

private class NativeWindowsTitleBarHeightPadding(
    private val scope: AwtDecoratedWindowScope,
    private val density: Density,
) : (Dp, DecoratedWindowState) -> PaddingValues {
    override fun invoke(
        height: Dp,
        state: DecoratedWindowState,
    ): PaddingValues {
        val hwnd = JniWindowsWindowUtil.getHwnd(scope.window)
        if (hwnd != 0L) {
            // Density converts dp to pixels, e.g. 40.dp at density 1.5 gives 60.
            JniWindowsDecorationBridge.nativeSetTitleBarHeight(hwnd, with(density) { height.roundToPx() })
        }
        return PaddingValues(0.dp)
    }
}
