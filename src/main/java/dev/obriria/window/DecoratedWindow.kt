package dev.obriria.window

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.rememberWindowState
import dev.obriria.core.runtime.Platform
import dev.obriria.window.internal.InstallMinimumSizeAfterCentering
import dev.obriria.window.internal.inflateToMinimumSize
import dev.obriria.window.utils.linux.JniLinuxWindowBridge
import dev.obriria.window.utils.windows.JniWindowsDecorationBridge
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent

/**
 * CompositionLocal that is `true` when the window is using OS-level native fullscreen.
 * Use this to hide custom title bar chrome when the OS manages the fullscreen experience.
 *
 * Default is `false` (safe when used outside of [DecoratedWindow]).
 */
val LocalNativeFullscreen = compositionLocalOf { false }

/**
 * CompositionLocal providing a callback to exit native fullscreen.
 * `null` when native fullscreen is not active or not supported.
 */
val LocalExitFullscreen = compositionLocalOf<(() -> Unit)?> { null }

/**
 * CompositionLocal providing access to the fullscreen title bar holder.
 * `null` when not inside a [DecoratedWindow].
 */
val LocalFullscreenTitleBarHolder = compositionLocalOf<FullscreenTitleBarHolder?> { null }

/**
 * A drop-in replacement for [androidx.compose.ui.window.Window] that adds native window decoration.
 *
 * On Linux, and on Windows when the native decoration bridge is not loaded, the window is
 * undecorated and the title bar is drawn by Compose. Native fullscreen is used on Windows
 * and Linux when the respective native bridge is loaded.
 */
@Composable
fun DecoratedWindow(
    onCloseRequest: () -> Unit,
    state: WindowState = rememberWindowState(),
    visible: Boolean = true,
    title: String = "",
    icon: Painter? = null,
    resizable: Boolean = true,
    enabled: Boolean = true,
    focusable: Boolean = true,
    alwaysOnTop: Boolean = false,
    /**
     * Minimum size for the window.
     *
     * If `null`, no minimum is enforced.
     */
    minimumSize: DpSize? = null,
    onPreviewKeyEvent: (KeyEvent) -> Boolean = { false },
    onKeyEvent: (KeyEvent) -> Boolean = { false },
    content: @Composable AwtDecoratedWindowScope.() -> Unit,
) {
    // Linux is always undecorated. Windows is undecorated only without its bridge, and other
    // platforms keep the OS frame.
    val undecorated = when (Platform.current) {
        Platform.Windows -> !JniWindowsDecorationBridge.isLoaded()
        Platform.Linux -> true
        else -> false
    }

    // macOS never takes this path, so its fullscreen is not driven by these effects.
    val useNativeFullscreen =
        Platform.current == Platform.Windows && JniWindowsDecorationBridge.isLoaded() ||
            Platform.current == Platform.Linux && JniLinuxWindowBridge.isLoaded()

    // Wrap the state so the placement before fullscreen is tracked.
    val windowState = if (useNativeFullscreen) {
        // The wrapper is kept across recompositions so its placementBeforeFullscreen survives. A
        // new wrapper is made only when state is a different instance.
        remember(state) { NativeFullscreenWindowState(state) }
    } else {
        state
    }

    // Grow the initial size up to the minimum size, if one is given.
    inflateToMinimumSize(state, minimumSize)

    // Size a maximized window to the usable area of the default screen.
    remember(state) {
        // This runs once per state instance, so only a window that starts Maximized is resized
        // here.
        if (state.placement == WindowPlacement.Maximized) {
            val gc = GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration
            val bounds = gc.bounds
            val insets = Toolkit.getDefaultToolkit().getScreenInsets(gc)
            // Bounds and insets are already scaled to the units of dp. For example, a 2560x1440
            // screen with an 80px bottom inset at scale 2.0 gives 1280x680 dp.
            state.size = DpSize(
                width = (bounds.width - insets.left - insets.right).dp,
                height = (bounds.height - insets.top - insets.bottom).dp,
            )
        }
    }

    // The wrapper is passed, not state, so placement changes made by the window go through it.
    Window(
        onCloseRequest = onCloseRequest,
        state = windowState,
        visible = visible,
        title = title,
        icon = icon,
        undecorated = undecorated,
        transparent = false,
        resizable = resizable,
        enabled = enabled,
        focusable = focusable,
        alwaysOnTop = alwaysOnTop,
        onPreviewKeyEvent = onPreviewKeyEvent,
        onKeyEvent = onKeyEvent,
    ) {
        // Install the minimum size once the window has been centered
        InstallMinimumSizeAfterCentering(minimumSize)

        // Native OS fullscreen management (Windows + Linux)
        if (useNativeFullscreen) {
            NativeFullscreenEffect(state, windowState)
            if (Platform.current == Platform.Windows) {
                // The bounds listener is only installed on Windows.
                NativeFullscreenSyncEffect(state, windowState)
            }
        }

        // Whether native fullscreen is currently active
        val isNativeFullscreen = useNativeFullscreen && state.placement == WindowPlacement.Fullscreen

        // This is null outside native fullscreen, matching what LocalExitFullscreen promises.
        val exitFullscreen = if (isNativeFullscreen) {
            remember(windowState, state) {
                {
                    // Falls back to Floating when no wrapper tracks the earlier placement.
                    val restore = (windowState as? NativeFullscreenWindowState)
                        ?.placementBeforeFullscreen ?: WindowPlacement.Floating
                    state.placement = restore
                }
            }
        } else null

        val fullscreenTitleBarHolder = remember { FullscreenTitleBarHolder() }
        // Keep the fullscreen title bar content while in macOS fullscreen as well.
        val isMacNativeFullscreen =
            Platform.current == Platform.MacOS && state.placement == WindowPlacement.Fullscreen
        // Holder content is kept only while some fullscreen is active. Otherwise it is dropped, so
        // the branch after the overlay renders nothing.
        if (!isNativeFullscreen && !isMacNativeFullscreen) {
            fullscreenTitleBarHolder.content = null
        }
        var fullscreenTitleBarVisible by remember { mutableStateOf(false) }
        val density = LocalDensity.current

        // Hide the revealed title bar whenever native fullscreen is left.
        LaunchedEffect(isNativeFullscreen) {
            if (!isNativeFullscreen) {
                fullscreenTitleBarVisible = false
            }
        }
        val contentModifier = if (isNativeFullscreen) {
            // Reveal the title bar while the pointer is within its height from the top edge.
            val onPointer = remember(density) {
                PointerInputEventHandler {
                    awaitPointerEventScope {
                        while (true) {
                            val event = awaitPointerEvent()
                            // Events with no pointer changes are skipped and leave visibility
                            // unchanged.
                            val y = event.changes.firstOrNull()?.position?.y ?: continue
                            val titleBarHeightPx = with(density) { fullscreenTitleBarHolder.titleBarHeight.toPx() }
                            // For example, a 40.dp title bar at density 2 gives 80px. A pointer at
                            // y=80 reveals the bar and one at y=81 hides it.
                            fullscreenTitleBarVisible = y <= titleBarHeightPx
                        }
                    }
                }
            }
            // Keying on the height restarts the handler when the title bar height changes.
            Modifier.pointerInput(fullscreenTitleBarHolder.titleBarHeight, onPointer)
        } else {
            Modifier
        }
        Box(contentModifier) {
            CompositionLocalProvider(
                LocalNativeFullscreen provides isNativeFullscreen,
                LocalExitFullscreen provides exitFullscreen,
                LocalFullscreenTitleBarHolder provides fullscreenTitleBarHolder,
            ) {
                DecoratedWindowBody(title, icon, undecorated, onCloseRequest, content)
                FullscreenTitleBarRenderers(
                    fullscreenTitleBarHolder = fullscreenTitleBarHolder,
                    isNativeFullscreen = isNativeFullscreen,
                    fullscreenTitleBarVisible = fullscreenTitleBarVisible,
                    title = title,
                    icon = icon,
                )
            }
        }
    }
}

/**
 * Renders the fullscreen title-bar overlay (hover-reveal) and the normal
 * titlebar slot wrapped with [TitleBarInfo]. Both are wrapped in the holder's
 * captured composition locals when available.
 */
@Composable
private fun BoxScope.FullscreenTitleBarRenderers(
    fullscreenTitleBarHolder: FullscreenTitleBarHolder,
    isNativeFullscreen: Boolean,
    fullscreenTitleBarVisible: Boolean,
    title: String,
    icon: Painter?,
) {
    val capturedLocals = fullscreenTitleBarHolder.compositionLocalContext

    // Both renderers reuse the locals the holder captured, so title bar content composes with its
    // original environment.
    val wrap: @Composable (@Composable () -> Unit) -> Unit = if (capturedLocals != null) {
        { content -> CompositionLocalProvider(capturedLocals) { content() } }
    } else {
        `ComposableSingletons$DecoratedWindowKt`.passThrough
    }

    // The object is kept across recompositions. Title and icon are copied into it by the effects
    // below when they change.
    val titleBarInfo = remember { TitleBarInfo(title, icon) }
    LaunchedEffect(title) { titleBarInfo.title = title }
    LaunchedEffect(icon) { titleBarInfo.icon = icon }

    if (isNativeFullscreen) {
        wrap {
            CompositionLocalProvider(LocalTitleBarInfo provides titleBarInfo) {
                FullscreenTitleBarOverlay(
                    holder = fullscreenTitleBarHolder,
                    visible = fullscreenTitleBarVisible,
                    modifier = Modifier.align(Alignment.TopCenter),
                )
            }
        }
    }

    // This renders only when content survived the clearing above, which leaves macOS fullscreen.
    if (!isNativeFullscreen && fullscreenTitleBarHolder.content != null) {
        wrap {
            CompositionLocalProvider(LocalTitleBarInfo provides titleBarInfo) {
                Box(Modifier.align(Alignment.TopCenter)) {
                    fullscreenTitleBarHolder.content?.invoke()
                }
            }
        }
    }
}

/**
 * Hover-reveal title bar overlay for native fullscreen.
 * Slides in/out by the title bar's height via `animateDpAsState`.
 */
@Composable
private fun FullscreenTitleBarOverlay(
    holder: FullscreenTitleBarHolder,
    visible: Boolean,
    modifier: Modifier = Modifier,
) {
    // With no content, nothing is drawn, not even an empty box.
    val content = holder.content ?: return
    val titleBarHeightDp = holder.titleBarHeight

    // Slide out by the titlebar's full height when hidden, so nothing peeks past the top.
    val offsetY by animateDpAsState(
        targetValue = if (visible) 0.dp else -titleBarHeightDp,
        animationSpec = tween(200),
    )

    Box(
        modifier = modifier
            .fillMaxWidth()
            .offset(y = offsetY),
    ) {
        content()
    }
}

/**
 * Follows the placement of [state] and moves the window in and out of
 * fullscreen accordingly.
 */
@Composable
private fun FrameWindowScope.NativeFullscreenEffect(
    state: WindowState,
    windowState: WindowState,
) {
    // Both flags are reset whenever state or window changes, because the effect restarts.
    LaunchedEffect(state, window) {
        var isNativeFullscreen = false
        // If the window starts in Fullscreen, Floating is the placement to return to.
        var lastNonFullscreenPlacement =
            state.placement.takeIf { it != WindowPlacement.Fullscreen } ?: WindowPlacement.Floating

        snapshotFlow { state.placement }.collect { placement ->
            if (placement == WindowPlacement.Fullscreen) {
                // The flag keeps fullScreenWindow from being set more than once while fullscreen
                // lasts. It starts false, so an initial Fullscreen placement does enter
                // fullscreen.
                if (!isNativeFullscreen) {
                    isNativeFullscreen = true
                    window.graphicsConfiguration?.device?.fullScreenWindow = window
                }
            } else {
                lastNonFullscreenPlacement = placement
                if (isNativeFullscreen) {
                    isNativeFullscreen = false
                    window.graphicsConfiguration?.device?.fullScreenWindow = null
                    // After the device releases the window, the placement is applied again through
                    // windowState, not state.
                    windowState.placement = lastNonFullscreenPlacement
                }
            }
        }
    }
}

/**
 * Keeps the placement in sync with the window's bounds while native
 * fullscreen is in use, since the placement can lag behind the window.
 */
@Composable
private fun FrameWindowScope.NativeFullscreenSyncEffect(
    state: WindowState,
    windowState: WindowState,
) {
    DisposableEffect(window) {
        val listener = object : ComponentAdapter() {
            // A window can move onto the full screen without resizing, so moves also trigger a
            // sync.
            override fun componentResized(e: ComponentEvent?) = sync()

            override fun componentMoved(e: ComponentEvent?) = sync()

            private fun sync() {
                // Without a graphics configuration the placement is left unchanged.
                val screenBounds = window.graphicsConfiguration?.bounds ?: return
                // Bounds must match exactly, origin included. On a 1920x1080 screen at 0,0, a
                // 1920x1080 window at 0,0 counts as fullscreen, and the same window at 1,0 does
                // not.
                val coversScreen = window.bounds == screenBounds
                // Placement is written only when it differs from what the bounds imply. Repeated
                // resize or move events therefore cause no extra writes.
                if (coversScreen && state.placement != WindowPlacement.Fullscreen) {
                    state.placement = WindowPlacement.Fullscreen
                } else if (!coversScreen && state.placement == WindowPlacement.Fullscreen) {
                    // When the window stops covering the screen, the placement from before
                    // fullscreen is restored. Floating is used if the wrapper is not a
                    // NativeFullscreenWindowState.
                    state.placement = (windowState as? NativeFullscreenWindowState)
                        ?.placementBeforeFullscreen ?: WindowPlacement.Floating
                }
            }
        }

        window.addComponentListener(listener)
        // The listener is removed when the window changes or the composable leaves, so a stale
        // window never updates state.
        onDispose {
            window.removeComponentListener(listener)
        }
    }
}
