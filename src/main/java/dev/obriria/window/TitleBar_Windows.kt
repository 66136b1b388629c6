/*
 * Draws a Windows title bar that uses a native decoration bridge when its JNI library is loaded,
 * and a Compose-only version otherwise. The public entry resolves which side the window controls
 * sit on and passes the same inputs to one of two private implementations. The native path gets
 * the window handle (hwnd) on each native call and skips the call when it is 0. It installs the
 * decoration, keeps the background color, the title bar height and the min/max sizes in sync, and
 * sends single presses to a native drag. In native fullscreen with the new controls, it hands the
 * bar to a fullscreen holder instead of drawing it in place.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentCompositionLocalContext
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import dev.obriria.window.styling.TitleBarStyle
import dev.obriria.window.styling.LocalTitleBarStyle
import dev.obriria.window.utils.windows.JniWindowsDecorationBridge
import dev.obriria.window.utils.windows.JniWindowsWindowUtil

import java.awt.Frame
import java.awt.Window
import java.beans.PropertyChangeListener

@Composable
public fun AwtDecoratedWindowScope.WindowsTitleBar(
    modifier: Modifier = Modifier,
    gradientStartColor: Color = Color.Unspecified,
    style: TitleBarStyle = LocalTitleBarStyle.current,
    controlButtonsDirection: ControlButtonsDirection = ControlButtonsDirection.Auto,
    layoutPolicy: TitleBarLayoutPolicy = TitleBarLayoutPolicy.Default,
    backgroundContent: @Composable () -> Unit = `ComposableSingletons$TitleBar_WindowsKt`.emptyBackgroundContent,
    content: @Composable TitleBarScope.(DecoratedWindowState) -> Unit = `ComposableSingletons$TitleBar_WindowsKt`.emptyContent,
) {
    // Auto is resolved to a concrete direction once, so both implementations and the controls side
    // agree: for example, Rtl puts the controls at Start and Ltr puts them at End.
    val direction = controlButtonsDirection.resolve()
    val isRtl = direction == LayoutDirection.Rtl
    val side = if (isRtl) WindowControlsSide.Start else WindowControlsSide.End

    // The native bridge is used only when its library reports it is loaded. Otherwise the fallback
    // draws the bar with Compose pointer handling and no native calls.
    if (JniWindowsDecorationBridge.isLoaded()) {
        NativeWindowsTitleBar(
            modifier = modifier,
            gradientStartColor = gradientStartColor,
            style = style,
            controlButtonsDirection = direction,
            layoutPolicy = layoutPolicy,
            controlsSide = side,
            backgroundContent = backgroundContent,
            content = content,
        )
    } else {
        FallbackWindowsTitleBar(
            modifier = modifier,
            gradientStartColor = gradientStartColor,
            style = style,
            controlButtonsDirection = direction,
            layoutPolicy = layoutPolicy,
            controlsSide = side,
            backgroundContent = backgroundContent,
            content = content,
        )
    }
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun AwtDecoratedWindowScope.NativeWindowsTitleBar(
    modifier: Modifier,
    gradientStartColor: Color,
    style: TitleBarStyle,
    controlButtonsDirection: LayoutDirection,
    layoutPolicy: TitleBarLayoutPolicy,
    controlsSide: WindowControlsSide,
    backgroundContent: @Composable () -> Unit,
    content: @Composable TitleBarScope.(DecoratedWindowState) -> Unit,
) {
    val density = LocalDensity.current
    val isNativeFullscreen = LocalNativeFullscreen.current
    val exitFullscreenCallback = LocalExitFullscreen.current
    val viewConfiguration = LocalViewConfiguration.current
    // This is the time of the previous qualifying primary press. It starts at 0, so the first
    // press always counts as a single press.
    var lastButtonClickTime = 0L

    // Register native decoration on mount
    DisposableEffect(window) {
        // A handle of 0 means there is no native window to decorate. In that case nothing is
        // installed, and the dispose block is empty.
        val hwnd = JniWindowsWindowUtil.getHwnd(window)
        if (hwnd != 0L) {
            // The style height is converted to pixels at install time. For example, 40.dp at
            // density 1.25 becomes 50 px.
            val heightPx = with(density) { style.metrics.height.roundToPx() }
            JniWindowsDecorationBridge.nativeInstallDecoration(hwnd, heightPx)
            onDispose {
                // Disposal reads the handle again instead of reusing the captured one, and
                // uninstalls only if the handle is still nonzero.
                val currentHwnd = JniWindowsWindowUtil.getHwnd(window)
                if (currentHwnd != 0L) {
                    JniWindowsDecorationBridge.nativeUninstallDecoration(currentHwnd)
                }
            }
        } else {
            onDispose { }
        }
    }

    // Sync title bar background color to the native decoration
    val titleBarBackground = style.colors.background
    // The effect is keyed on the window and the color, so changing the style's background
    // relaunches it and resends the ARGB value.
    LaunchedEffect(window, titleBarBackground) {
        val hwnd = JniWindowsWindowUtil.getHwnd(window)
        if (hwnd != 0L) {
            JniWindowsDecorationBridge.nativeSetBackgroundColor(hwnd, titleBarBackground.toArgb())
        }
    }

    SyncMinMaxSizeToNative(window)

    // Handle native fullscreen: zero out title bar height and hand the title bar to the fullscreen holder
    val useNewFullscreenControls = modifier.hasNewFullscreenControls()
    // Both conditions must hold. In native fullscreen without the new controls, execution falls
    // through to the normal in-place bar, with the fullscreen flag passed to the control area.
    if (isNativeFullscreen && useNewFullscreenControls) {
        // Tell native decoration to have zero top margin
        LaunchedEffect(window) {
            val hwnd = JniWindowsWindowUtil.getHwnd(window)
            if (hwnd != 0L) {
                JniWindowsDecorationBridge.nativeSetTitleBarHeight(hwnd, 0)
            }
        }

        // With no holder provided, this branch draws nothing and still returns early.
        val holder = LocalFullscreenTitleBarHolder.current
        if (holder != null) {
            // The current composition locals are captured so the holder can compose the bar
            // elsewhere with the same locals, height and controls side.
            holder.compositionLocalContext = currentCompositionLocalContext
            holder.titleBarHeight = style.metrics.height
            holder.content = {
                CompositionLocalProvider(LocalWindowControlsSide provides controlsSide) {
                    TitleBarImpl(
                        modifier,
                        gradientStartColor,
                        style,
                        controlButtonsDirection,
                        layoutPolicy,
                        { _, _ -> PaddingValues(0.dp) },
                    ) { state ->
                        WindowsWindowControlArea(window, state, style, isNativeFullscreen = true, onExitFullscreen = exitFullscreenCallback)
                        // In fullscreen, the padding lambda returns zero and never reports a
                        // height, so the native top margin set to 0 above is left unchanged.
                        content(state)
                    }
                }
            }
        }
        // Returning here skips the in-place bar, so the title bar appears only through the holder
        // while in fullscreen.
        return
    }

    CompositionLocalProvider(LocalWindowControlsSide provides controlsSide) {
        TitleBarImpl(
            modifier,
            gradientStartColor,
            style,
            controlButtonsDirection,
            layoutPolicy,
            { height, _ ->
                val hwnd = JniWindowsWindowUtil.getHwnd(window)
                if (hwnd != 0L) {
                    // Each time the bar reports its height, the native title bar height is updated
                    // in pixels, so the native hit area follows the laid-out bar.
                    JniWindowsDecorationBridge.nativeSetTitleBarHeight(hwnd, with(density) { height.roundToPx() })
                }
                PaddingValues(0.dp)
            },
            backgroundContent = {
                backgroundContent()
                // Primary press: double-click toggles maximize, a single press starts a native drag
                Spacer(
                    Modifier.fillMaxSize().onPointerEvent(PointerEventType.Press, PointerEventPass.Main) {
                        // Only primary presses that still have an unconsumed change are handled,
                        // so presses already consumed by other handlers do not drag or maximize.
                        if (currentEvent.button == PointerButton.Primary &&
                            currentEvent.changes.any { !it.isConsumed }
                        ) {
                            val now = System.currentTimeMillis()
                            val elapsed = now - lastButtonClickTime
                            // If the range were 40..300 ms, presses 250 ms apart would toggle
                            // maximize, while presses 500 ms or 20 ms apart would start a native
                            // drag.
                            if (elapsed in viewConfiguration.doubleTapMinTimeMillis..viewConfiguration.doubleTapTimeoutMillis) {
                                if (state.isMaximized) {
                                    window.extendedState = Frame.NORMAL
                                } else if (window.isResizable) {
                                    window.extendedState = Frame.MAXIMIZED_BOTH
                                }
                            } else {
                                val hwnd = JniWindowsWindowUtil.getHwnd(window)
                                if (hwnd != 0L) {
                                    JniWindowsDecorationBridge.nativeStartDrag(hwnd)
                                }
                            }
                            // The timestamp is updated after every handled press, including one
                            // that toggled. With presses at 0, 200 and 400 ms and the range above,
                            // the second and third presses both toggle.
                            lastButtonClickTime = now
                        }
                    }
                )
            },
        ) { state ->
            WindowsWindowControlArea(window, state, style, isNativeFullscreen, exitFullscreenCallback)
            content(state)
        }
    }
}

/**
 * Fallback Windows title bar used when the JNI decoration bridge is not loaded.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun AwtDecoratedWindowScope.FallbackWindowsTitleBar(
    modifier: Modifier,
    gradientStartColor: Color,
    style: TitleBarStyle,
    controlButtonsDirection: LayoutDirection,
    layoutPolicy: TitleBarLayoutPolicy,
    controlsSide: WindowControlsSide,
    backgroundContent: @Composable () -> Unit,
    content: @Composable TitleBarScope.(DecoratedWindowState) -> Unit,
) {
    val viewConfiguration = LocalViewConfiguration.current
    var lastButtonClickTime = 0L

    CompositionLocalProvider(LocalWindowControlsSide provides controlsSide) {
        // Here, double-click handling sits on the outer modifier, and dragging comes from the
        // window drag handler on the background spacer. A single press only records its time.
        TitleBarImpl(
            // Double-click with the primary button toggles maximize
            modifier.onPointerEvent(PointerEventType.Press, PointerEventPass.Main) {
                if (currentEvent.button == PointerButton.Primary &&
                    currentEvent.changes.any { !it.isConsumed }
                ) {
                    val now = System.currentTimeMillis()
                    val isDoubleClick =
                        (now - lastButtonClickTime) in viewConfiguration.doubleTapMinTimeMillis..viewConfiguration.doubleTapTimeoutMillis

                    if (isDoubleClick) {
                        if (state.isMaximized) {
                            window.extendedState = Frame.NORMAL
                        } else if (window.isResizable) {
                            window.extendedState = Frame.MAXIMIZED_BOTH
                        }
                    }

                    // As in the native path, this time is taken as the previous press for the next
                    // double-click check.
                    lastButtonClickTime = now
                }
            },
            gradientStartColor,
            style,
            controlButtonsDirection,
            layoutPolicy,
            { _, _ -> PaddingValues(0.dp) },
            backgroundContent = {
                backgroundContent()
                Spacer(Modifier.fillMaxSize().windowDragHandler(window))
            },
        ) { state ->
            WindowsWindowControlArea(window, state, style)
            content(state)
        }
    }
}

// region Min/Max size sync to native decoration

/**
 * Registers minimum and maximum size constraints with the native window decoration
 * and keeps them updated when the window's minimumSize / maximumSize change.
 *
 * When maximum size is unspecified (Short.MAX_VALUE), 0 is sent to the native layer
 * to indicate that "unbounded" maximize should be used.
 */
@Composable
private fun SyncMinMaxSizeToNative(window: Window) {
    // The effect is keyed on the window, so a new window instance removes the old listener and
    // registers sizes for the new one.
    DisposableEffect(window) {
        val hwnd = JniWindowsWindowUtil.getHwnd(window)
        if (hwnd == 0L) {
            return@DisposableEffect onDispose {}
        }

        // Each call reads the window's current AWT minimum and maximum sizes, so the initial call
        // and every later update send fresh values. For example, a maximum width of 1920 is sent
        // as 1920, and 32767 (Short.MAX_VALUE) is sent as 0.
        val updateSizes: () -> Unit = {
            val min = window.minimumSize
            JniWindowsDecorationBridge.nativeSetMinimumSize(hwnd, min.width, min.height)

            val max = window.maximumSize
            // Short.MAX_VALUE means "unspecified" — send 0 to native to use unbounded maximize
            val maxW = if (max.width < Short.MAX_VALUE) max.width else 0
            val maxH = if (max.height < Short.MAX_VALUE) max.height else 0
            JniWindowsDecorationBridge.nativeSetMaximumSize(hwnd, maxW, maxH)
        }

        // Apply initial values
        updateSizes()

        // Listen for dynamic changes to minimumSize / maximumSize
        val listener = PropertyChangeListener { event ->
            if (event.propertyName == "minimumSize" || event.propertyName == "maximumSize") {
                // Only the two size properties trigger a resend. Other property changes on the
                // window are ignored.
                updateSizes()
            }
        }
        window.addPropertyChangeListener(listener)

        // Disposal removes the listener first so no update follows. It then sends 0 for both
        // limits on the handle captured at registration.
        onDispose {
            window.removePropertyChangeListener(listener)
            JniWindowsDecorationBridge.nativeSetMinimumSize(hwnd, 0, 0)
            JniWindowsDecorationBridge.nativeSetMaximumSize(hwnd, 0, 0)
        }
    }
}

// endregion
