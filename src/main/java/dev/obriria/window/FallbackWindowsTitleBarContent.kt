/*
 * Composes the Windows window control area for the scope's window, then the caller's title bar
 * content, in that order and within one title bar scope.
 */
package dev.obriria.window

import androidx.compose.runtime.Composable
import dev.obriria.window.styling.TitleBarStyle

private class FallbackWindowsTitleBarContent(
    private val scope: AwtDecoratedWindowScope,
    private val style: TitleBarStyle,
    private val content: @Composable TitleBarScope.(DecoratedWindowState) -> Unit,
) {
    @Composable
    fun invoke(
        titleBarScope: TitleBarScope,
        state: DecoratedWindowState,
    ) {
        // No fullscreen arguments are passed here.
        titleBarScope.WindowsWindowControlArea(
            window = scope.window,
            state = state,
            style = style,
        )
        content(titleBarScope, state)
    }
}
