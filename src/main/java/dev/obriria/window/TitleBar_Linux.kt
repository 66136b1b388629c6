/*
 * Chooses and renders a Linux window title bar. The public composable works out the control-button
 * layout direction and which side the window controls sit on. It then delegates to a native-bridge
 * variant when the JNI library is loaded, or to a pure Compose/AWT fallback otherwise. Both
 * variants wrap TitleBarImpl, provide LocalWindowControlsSide, and toggle maximize on a double
 * primary press. They differ in how the window is moved: the native variant starts a window move
 * through the bridge on a single press, while the fallback relies on windowDragHandler.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.currentCompositionLocalContext
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import dev.obriria.window.styling.TitleBarStyle
import dev.obriria.window.utils.linux.JniLinuxWindowBridge
import dev.obriria.window.utils.linux.rememberLinuxButtonLayout

import java.awt.Frame
import java.awt.MouseInfo
import java.awt.event.MouseEvent

@Composable
fun AwtDecoratedWindowScope.LinuxTitleBar(
    modifier: Modifier = Modifier,
    gradientStartColor: Color = Color.Unspecified,
    style: TitleBarStyle,
    controlButtonsDirection: ControlButtonsDirection = ControlButtonsDirection.Auto,
    layoutPolicy: TitleBarLayoutPolicy = TitleBarLayoutPolicy.Default,
    backgroundContent: @Composable () -> Unit = `ComposableSingletons$TitleBar_LinuxKt`.emptyBackgroundContent,
    content: @Composable TitleBarScope.(DecoratedWindowState) -> Unit = `ComposableSingletons$TitleBar_LinuxKt`.emptyContent,
) {
    // The resolved direction only orders the buttons. The controls side comes separately from the
    // desktop button layout, so the two can be set independently.
    val layoutDirection = controlButtonsDirection.resolve()
    val buttonLayout = rememberLinuxButtonLayout()
    val side = if (buttonLayout.controlsOnRight) WindowControlsSide.End else WindowControlsSide.Start

    // The bridge is checked on each composition. When it is not loaded, the native move call below
    // is never reached, because only the fallback is composed.
    if (JniLinuxWindowBridge.isLoaded()) {
        NativeLinuxTitleBar(
            modifier = modifier,
            gradientStartColor = gradientStartColor,
            style = style,
            controlButtonsDirection = layoutDirection,
            layoutPolicy = layoutPolicy,
            controlsSide = side,
            backgroundContent = backgroundContent,
            content = content,
        )
    } else {
        FallbackLinuxTitleBar(
            modifier = modifier,
            gradientStartColor = gradientStartColor,
            style = style,
            controlButtonsDirection = layoutDirection,
            layoutPolicy = layoutPolicy,
            controlsSide = side,
            backgroundContent = backgroundContent,
            content = content,
        )
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun AwtDecoratedWindowScope.NativeLinuxTitleBar(
    modifier: Modifier,
    gradientStartColor: Color,
    style: TitleBarStyle,
    controlButtonsDirection: LayoutDirection,
    layoutPolicy: TitleBarLayoutPolicy,
    controlsSide: WindowControlsSide,
    backgroundContent: @Composable () -> Unit,
    content: @Composable TitleBarScope.(DecoratedWindowState) -> Unit,
) {
    val resolvedStyle: TitleBarStyle = createLinuxTitleBarStyle(style)
    val viewConfig = LocalViewConfiguration.current
    // Starting at 0 makes the first press give a diff equal to the current epoch time, far beyond
    // any double-tap timeout, so the first press is always handled as a single press.
    var lastPressTimeMillis = 0L

    val isFullscreen = LocalNativeFullscreen.current
    val exitFullscreen = LocalExitFullscreen.current
    // The native fullscreen holder path applies only when both the window is in native fullscreen
    // and the modifier carries the new fullscreen controls; otherwise the normal title bar below
    // is composed even in fullscreen.
    val hasNewControls = modifier.hasNewFullscreenControls()

    // In native fullscreen with the new fullscreen controls, the title bar
    // content is handed over to the fullscreen title bar holder.
    if (isFullscreen && hasNewControls) {
        // When no holder is provided, nothing is handed over and the early return still skips the
        // normal title bar, so none is drawn.
        val holder = LocalFullscreenTitleBarHolder.current
        if (holder != null) {
            // The current composition locals are captured so the holder can compose this content
            // elsewhere with the same providers this title bar sees.
            holder.compositionLocalContext = currentCompositionLocalContext
            holder.titleBarHeight = resolvedStyle.metrics.height
            holder.content = {
                CompositionLocalProvider(LocalWindowControlsSide provides controlsSide) {
                    // Zero insets are used here instead of the KDE button-layout padding used by
                    // the windowed path, and isNativeFullscreen is forced to true so the control
                    // area offers the exit-fullscreen action.
                    TitleBarImpl(
                        modifier = modifier,
                        gradientStartColor = gradientStartColor,
                        style = resolvedStyle,
                        controlButtonsDirection = controlButtonsDirection,
                        layoutPolicy = layoutPolicy,
                        windowInsets = remember { { _, _ -> PaddingValues(0.dp) } },
                    ) { decoratedWindowState ->
                        WindowControlArea(
                            window = window,
                            state = decoratedWindowState,
                            style = resolvedStyle,
                            isNativeFullscreen = true,
                            onExitFullscreen = exitFullscreen,
                        )
                        content(decoratedWindowState)
                    }
                }
            }
        }
        // Returning here keeps the regular title bar out of the window while its content lives in
        // the holder.
        return
    }

    CompositionLocalProvider(LocalWindowControlsSide provides controlsSide) {
        TitleBarImpl(
            modifier = modifier,
            gradientStartColor = gradientStartColor,
            style = resolvedStyle,
            controlButtonsDirection = controlButtonsDirection,
            layoutPolicy = layoutPolicy,
            windowInsets = remember { { _, _ -> kdePaddingForButtonLayout() } },
            backgroundContent = {
                backgroundContent()
                Spacer(
                    Modifier.fillMaxSize().onPointerEvent(PointerEventType.Press, PointerEventPass.Main) { _ ->
                        val primary =
                            currentEvent.button == PointerButton.Primary && currentEvent.changes.any { !it.isConsumed }
                        // Requiring an unconsumed change means presses already consumed by other
                        // elements do not move or maximize the window.
                        if (primary) {
                            val now = System.currentTimeMillis()
                            val diff = now - lastPressTimeMillis
                            // Example with a 300 ms timeout and a 40 ms minimum: presses at 1000
                            // and 1200 give diff 200, which is in range, so the maximize state
                            // toggles. A gap of 10 or 400 falls outside the range and starts a
                            // move instead.
                            if (diff <= viewConfig.doubleTapTimeoutMillis && diff >= viewConfig.doubleTapMinTimeMillis) {
                                // A maximized window is always restored. A normal window is
                                // maximized only when it is resizable, so double presses on
                                // fixed-size windows do nothing.
                                if (state.isMaximized) {
                                    window.extendedState = Frame.NORMAL
                                } else if (window.isResizable) {
                                    window.extendedState = Frame.MAXIMIZED_BOTH
                                }
                            } else {
                                // Screen coordinates come from AWT rather than the Compose event,
                                // because the native move needs an absolute pointer position. If
                                // the pointer info is unavailable, the press is ignored.
                                val point = MouseInfo.getPointerInfo()?.location
                                if (point != null) {
                                    JniLinuxWindowBridge.nativeStartWindowMove(
                                        window,
                                        point.x,
                                        point.y,
                                        MouseEvent.BUTTON1,
                                    )
                                }
                            }
                            // This is updated after both branches, so a third quick press is
                            // measured against the second and can toggle the state back again.
                            lastPressTimeMillis = now
                        }
                    },
                )
            },
        ) { decoratedWindowState ->
            WindowControlArea(
                window = window,
                state = decoratedWindowState,
                style = resolvedStyle,
                isNativeFullscreen = isFullscreen,
                onExitFullscreen = exitFullscreen,
            )
            // The user content is composed after the control area inside the same title bar scope.
            content(decoratedWindowState)
        }
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun AwtDecoratedWindowScope.FallbackLinuxTitleBar(
    modifier: Modifier,
    gradientStartColor: Color,
    style: TitleBarStyle,
    controlButtonsDirection: LayoutDirection,
    layoutPolicy: TitleBarLayoutPolicy,
    controlsSide: WindowControlsSide,
    backgroundContent: @Composable () -> Unit,
    content: @Composable TitleBarScope.(DecoratedWindowState) -> Unit,
) {
    val resolvedStyle: TitleBarStyle = createLinuxTitleBarStyle(style)
    val viewConfig = LocalViewConfiguration.current
    var lastPressTimeMillis = 0L

    CompositionLocalProvider(LocalWindowControlsSide provides controlsSide) {
        // Here the press handler is attached to the title bar modifier itself rather than to a
        // background layer, and it only detects double presses. Single presses do nothing in this
        // handler; moving is left to the drag handler below.
        val modifierWithDrag =
            modifier.onPointerEvent(PointerEventType.Press, PointerEventPass.Main) { _ ->
                val primary =
                    currentEvent.button == PointerButton.Primary && currentEvent.changes.any { !it.isConsumed }
                if (primary) {
                    val now = System.currentTimeMillis()
                    val diff = now - lastPressTimeMillis
                    // The same timing window as the native path decides whether a press counts as
                    // the second press of a double press.
                    if (diff <= viewConfig.doubleTapTimeoutMillis && diff >= viewConfig.doubleTapMinTimeMillis) {
                        if (state.isMaximized) {
                            window.extendedState = Frame.NORMAL
                        } else if (window.isResizable) {
                            window.extendedState = Frame.MAXIMIZED_BOTH
                        }
                    }
                    // The timestamp is recorded for every primary press, whether or not it
                    // completed a double press.
                    lastPressTimeMillis = now
                }
            }

        // The background keeps the caller's content and layers a full-size Spacer with
        // windowDragHandler over it, so empty title bar areas drag the window.
        TitleBarImpl(
            modifier = modifierWithDrag,
            gradientStartColor = gradientStartColor,
            style = resolvedStyle,
            controlButtonsDirection = controlButtonsDirection,
            layoutPolicy = layoutPolicy,
            windowInsets = remember { { _, _ -> kdePaddingForButtonLayout() } },
            backgroundContent = {
                backgroundContent()
                Spacer(Modifier.fillMaxSize().windowDragHandler(window))
            },
        ) { decoratedWindowState ->
            WindowControlArea(
                window = window,
                state = decoratedWindowState,
                style = resolvedStyle,
            )
            // Unlike the native path, the control area gets no fullscreen flags here and keeps its
            // defaults.
            content(decoratedWindowState)
        }
    }
}
