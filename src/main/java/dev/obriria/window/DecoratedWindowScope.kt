/*
 * Defines the receivers and observable state that decorated windows and dialogs hand to their
 * content, plus the body both of them share. AWT window events flow through TrackWindow into
 * DecoratedWindowState or DecoratedDialogState. Their snapshot-backed fields make title bars
 * recompose when focus or maximize state changes. DecoratedBody then publishes the title and icon
 * through LocalTitleBarInfo and stacks the content in a full-size column, so a title bar composed
 * first lands at the top.
 */
package dev.obriria.window

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeDialog
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindowScope
import androidx.compose.ui.window.FrameWindowScope
import java.awt.Frame
import java.awt.Window
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent

/** Receiver of [DecoratedWindow]'s content and of its title bars. */
interface AwtDecoratedWindowScope : FrameWindowScope {
    override val window: ComposeWindow
    /**
     * Written only within this module, by TrackWindow's callback; content only reads it.
     */
    val state: DecoratedWindowState
}

/** Receiver of a decorated dialog's content and of its title bar. */
interface AwtDecoratedDialogScope : DialogWindowScope {
    override val window: ComposeDialog
    val state: DecoratedDialogState
}

/** What a title bar shows of its window, kept current from the AWT window. */
@Stable
class DecoratedWindowState internal constructor() {
    var isActive by mutableStateOf(false)
        internal set
    var isMaximized by mutableStateOf(false)
        internal set
}

/** What a dialog title bar shows of its dialog, kept current from the AWT dialog. */
@Stable
class DecoratedDialogState internal constructor() {
    var isActive by mutableStateOf(false)
        internal set
}

/** The title and icon of the window, for the title bar content to show. */
@Stable
class TitleBarInfo(title: String, icon: Painter?) {
    var title by mutableStateOf(title)
    var icon by mutableStateOf(icon)
}

/**
 * Outside a decorated body, this default gives an empty title and no icon.
 */
val LocalTitleBarInfo = compositionLocalOf { TitleBarInfo("", null) }

private val WindowBorderColor = Color(0xFF8A8F98)

private class DecoratedWindowScopeImpl(
    scope: FrameWindowScope,
    override val state: DecoratedWindowState,
) : AwtDecoratedWindowScope, FrameWindowScope by scope

/**
 * The body of a [DecoratedWindow]: creates its scope and state, and lays [content] out as a column
 * below [LocalTitleBarInfo], with a border round an [undecorated] window.
 */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun FrameWindowScope.DecoratedWindowBody(
    title: String,
    icon: Painter?,
    undecorated: Boolean,
    onCloseRequest: () -> Unit,
    content: @Composable AwtDecoratedWindowScope.() -> Unit,
) {
    // Remembered per AWT window, so a different window starts with isActive and isMaximized false
    // until the first update.
    val state = remember(window) { DecoratedWindowState() }
    TrackWindow(window) {
        state.isActive = window.isActive
        // The infix and binds tighter than ==, so both maximize bits must be set. A frame with
        // only MAXIMIZED_HORIZ reads as not maximized, while ICONIFIED together with
        // MAXIMIZED_BOTH reads as maximized.
        state.isMaximized = window.extendedState and Frame.MAXIMIZED_BOTH == Frame.MAXIMIZED_BOTH
    }
    val scope = remember(this, state) { DecoratedWindowScopeImpl(this, state) }
    DecoratedBody(title, icon, undecorated) { scope.content() }
}

/** Calls [update] now and whenever [window] is activated, deactivated or changes state. */
@Composable
internal fun TrackWindow(window: Window, update: () -> Unit) {
    // Keyed on window, so a new window disposes the old listeners before registering on the new
    // one.
    DisposableEffect(window) {
        val listener = object : WindowAdapter() {
            override fun windowActivated(e: WindowEvent) = update()

            override fun windowDeactivated(e: WindowEvent) = update()

            // One adapter serves both registrations below. State changes arrive through the
            // state-listener registration, and activation and deactivation through the
            // window-listener one.
            override fun windowStateChanged(e: WindowEvent) = update()
        }
        // Called before the listeners are added, so the state is correct even if no event ever
        // fires, for example for a window that is already active when composed.
        update()
        window.addWindowListener(listener)
        window.addWindowStateListener(listener)
        onDispose {
            window.removeWindowListener(listener)
            window.removeWindowStateListener(listener)
        }
    }
}

/** Provides [LocalTitleBarInfo] and lays [content] out as a column, bordered when [undecorated]. */
@Composable
internal fun DecoratedBody(
    title: String,
    icon: Painter?,
    undecorated: Boolean,
    content: @Composable () -> Unit,
) {
    // Created once with the first title and icon. Later values reach it only through the
    // SideEffect below, so readers of LocalTitleBarInfo keep the same object and recompose when
    // its fields change.
    val info = remember { TitleBarInfo(title, icon) }
    // Writes after each successful composition rather than during it, so a discarded composition
    // never changes the shared info.
    SideEffect {
        info.title = title
        info.icon = icon
    }
    CompositionLocalProvider(LocalTitleBarInfo provides info) {
        // A frameless window has no system edge, so a 1 dp line marks its outline. Decorated
        // windows get no border.
        val border = if (undecorated) Modifier.border(1.dp, WindowBorderColor) else Modifier
        Column(Modifier.fillMaxSize().then(border)) { content() }
    }
}
