/*
 * Composes the Windows window control area, forwarding whether native fullscreen is active and the
 * exit-fullscreen callback, then draws the caller's title bar content in the same scope.
 */
package dev.obriria.window

import androidx.compose.runtime.Composable
import dev.obriria.window.styling.TitleBarStyle

private class NativeWindowsTitleBarControlContent(
    private val scope: AwtDecoratedWindowScope,
    private val style: TitleBarStyle,
    private val isNativeFullscreen: Boolean,
    private val onExitFullscreen: () -> Unit,
    private val content: @Composable TitleBarScope.(DecoratedWindowState) -> Unit,
) {
    @Composable
    fun invoke(
        titleBarScope: TitleBarScope,
        state: DecoratedWindowState,
    ) {
        // The flag comes from the constructor, so one control area serves both fullscreen and
        // windowed states.
        titleBarScope.WindowsWindowControlArea(
            window = scope.window,
            state = state,
            style = style,
            isNativeFullscreen = isNativeFullscreen,
            onExitFullscreen = onExitFullscreen,
        )
        content(titleBarScope, state)
    }
}
