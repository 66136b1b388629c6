/*
 * Supports native fullscreen with three pieces: a holder for the title bar shown in the fullscreen
 * overlay, a WindowState wrapper that remembers the placement to return to, and a modifier marker
 * that opts a title bar into the overlay. The wrapper watches every global snapshot write, so
 * placementBeforeFullscreen stays correct even when the wrapped state is changed directly. It must
 * be remembered, so that composition disposes its observer when it is forgotten or abandoned.
 */
package dev.obriria.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalContext
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState

/** Holds the title bar that native fullscreen shows in its overlay, with the locals it needs. */
@Stable
class FullscreenTitleBarHolder {
    var content by mutableStateOf<(@Composable () -> Unit)?>(null)
    /**
     * Stays at 0.dp until a caller sets it.
     */
    var titleBarHeight by mutableStateOf(0.dp)
    var compositionLocalContext by mutableStateOf<CompositionLocalContext?>(null)
}

/**
 * A [WindowState] that delegates to [state] and knows [placementBeforeFullscreen], whether the
 * placement is set through this wrapper or on [state] itself.
 */
class NativeFullscreenWindowState(private val state: WindowState) : WindowState by state, RememberObserver {
    /** The last placement other than [WindowPlacement.Fullscreen] before the window went fullscreen. */
    var placementBeforeFullscreen: WindowPlacement = WindowPlacement.Floating
        /**
         * Starts as Floating. At construction it becomes the wrapped state's placement, unless
         * that placement is already Fullscreen.
         */
        private set

    // Every write to the global snapshot, the wrapped state's placement among them, is followed by
    // a look at the placement.
    private val writeObserver = Snapshot.registerGlobalWriteObserver { track() }

    init {
        track()
    }

    override var placement: WindowPlacement
        get() = state.placement
        set(value) {
            // Read before the write, so the placement being left is kept. Setting Fullscreen from
            // Maximized stores Maximized first; the write observer then sees Fullscreen and leaves
            // the stored value alone.
            track()
            state.placement = value
        }

    private fun track() {
        val current = state.placement
        // Fullscreen is never stored, so entering it keeps the last other placement. For example,
        // Floating, then Maximized, then Fullscreen leaves Maximized.
        if (current != WindowPlacement.Fullscreen) placementBeforeFullscreen = current
    }

    override fun onRemembered() = Unit

    /**
     * Ends the global write callbacks when composition drops or abandons this object. onRemembered
     * needs nothing, because the observer already starts in the constructor.
     */
    override fun onForgotten() = writeObserver.dispose()

    override fun onAbandoned() = writeObserver.dispose()
}

/**
 * A singleton marker with no behaviour of its own; it is recognised by identity.
 */
private object NewFullscreenControls : Modifier.Element

/** Asks the title bar to move into the overlay at the top of the screen in native fullscreen. */
fun Modifier.newFullscreenControls(): Modifier = this then NewFullscreenControls

/** Whether [newFullscreenControls] is part of this modifier. */
fun Modifier.hasNewFullscreenControls(): Boolean = any { it === NewFullscreenControls }
