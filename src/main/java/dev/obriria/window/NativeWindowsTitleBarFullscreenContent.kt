/*
 * Composes the Windows window control area with native fullscreen always marked active, wiring the
 * exit callback, then draws the caller's title bar content in the same scope.
 */
package dev.obriria.window

import androidx.compose.runtime.Composable
import dev.obriria.window.styling.TitleBarStyle

private class NativeWindowsTitleBarFullscreenContent(
    private val scope: AwtDecoratedWindowScope,
    private val style: TitleBarStyle,
    private val onExitFullscreen: () -> Unit,
    private val content: @Composable TitleBarScope.(DecoratedWindowState) -> Unit,
) {
    @Composable
    fun invoke(
        titleBarScope: TitleBarScope,
        state: DecoratedWindowState,
    ) {
        titleBarScope.WindowsWindowControlArea(
            window = scope.window,
            state = state,
            style = style,
            isNativeFullscreen = true,
            onExitFullscreen = onExitFullscreen,
        )
        content(titleBarScope, state)
    }
}
