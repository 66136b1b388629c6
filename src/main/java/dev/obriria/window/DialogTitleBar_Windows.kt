/*
 * Draws a Windows dialog title bar on top of the shared dialog title bar layout. When the native
 * decoration bridge is loaded, it styles the dialog's native window and keeps the native
 * background color matched to the style. Otherwise only the Compose layout is used. The resolved
 * button direction picks the side for the window controls, and a close button is placed before the
 * caller's content.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import dev.obriria.window.styling.LocalTitleBarStyle
import dev.obriria.window.styling.TitleBarStyle
import dev.obriria.window.utils.windows.JniWindowsDecorationBridge
import dev.obriria.window.utils.windows.JniWindowsWindowUtil

@Composable
fun AwtDecoratedDialogScope.WindowsDialogTitleBar(
    modifier: Modifier = Modifier,
    gradientStartColor: Color = Color.Unspecified,
    style: TitleBarStyle = LocalTitleBarStyle.current,
    controlButtonsDirection: ControlButtonsDirection = ControlButtonsDirection.Auto,
    layoutPolicy: TitleBarLayoutPolicy = TitleBarLayoutPolicy.Default,
    content: @Composable TitleBarScope.(dialogState: DecoratedDialogState) -> Unit = `ComposableSingletons$DialogTitleBar_WindowsKt`.emptyContent,
) {
    val direction = controlButtonsDirection.resolve()
    // Right-to-left puts the controls at the start: Rtl gives Start, and Ltr gives End.
    val side = if (direction == LayoutDirection.Rtl) WindowControlsSide.Start else WindowControlsSide.End
    if (JniWindowsDecorationBridge.isLoaded()) {
        // Keyed on the window, so a new window gets the dialog style and the old one has its
        // decoration removed. A zero handle means there is no native window, and it is skipped.
        DisposableEffect(window) {
            val hwnd = JniWindowsWindowUtil.getHwnd(window)
            if (hwnd != 0L) JniWindowsDecorationBridge.nativeApplyDialogStyle(hwnd)
            onDispose {
                // The handle is looked up again at disposal rather than reusing the one captured
                // at setup.
                val currentHwnd = JniWindowsWindowUtil.getHwnd(window)
                if (currentHwnd != 0L) JniWindowsDecorationBridge.nativeUninstallDecoration(currentHwnd)
            }
        }
        // Give the native window background the title bar's background color
        val bgColor = style.colors.background
        // Runs again when the window or the background color changes, so a style change repaints
        // the native background.
        LaunchedEffect(window, bgColor) {
            val hwnd = JniWindowsWindowUtil.getHwnd(window)
            if (hwnd != 0L) JniWindowsDecorationBridge.nativeSetBackgroundColor(hwnd, bgColor.toArgb())
        }
    }
    CompositionLocalProvider(LocalWindowControlsSide provides side) {
        // Caption button hit areas are zero padding, and the background spacer fills the bar so
        // that dragging its empty areas moves the window.
        DialogTitleBarImpl(
            modifier,
            gradientStartColor,
            style,
            direction,
            layoutPolicy,
            captionButtonHitRects = { _, _ -> PaddingValues(0.dp) },
            background = { Spacer(Modifier.fillMaxSize().windowDragHandler(window)) },
            content = { dialogState ->
                WindowsDialogCloseButton(window, dialogState, style)
                content(dialogState)
            },
        )
    }
}
