/*
 * Applies a window's minimum size in two steps. inflateToMinimumSize grows the Compose
 * WindowState, and InstallMinimumSizeAfterCentering sets the AWT minimum once the window is shown.
 * A null minimum makes the first a no-op and makes the second clear the AWT minimum.
 */
package dev.obriria.window.internal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowState
import java.awt.Dimension
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import kotlin.coroutines.resume
import kotlin.math.roundToInt
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Grows each specified dimension of [state]'s size that is smaller than [minimumSize]. Never
 * shrinks the window; a `null` minimum does nothing.
 */
fun inflateToMinimumSize(state: WindowState, minimumSize: DpSize?) {
    if (minimumSize == null) return
    val size = state.size
    // Each axis is checked on its own. 400 by 300 with a minimum of 480 by 320 becomes 480 by 320,
    // and 600 by 300 becomes 600 by 320. An unspecified dimension on either side leaves that axis
    // unchanged.
    val inflated = DpSize(inflate(size.width, minimumSize.width), inflate(size.height, minimumSize.height))
    // Writes only on a change, so a state that is already large enough gets no write.
    if (inflated != size) state.size = inflated
}

private fun inflate(value: Dp, minimum: Dp): Dp =
    if (value.isSpecified && minimum.isSpecified && value < minimum) minimum else value

/**
 * Once the window is shown, and so placed, sets its AWT minimum size to [minimumSize] (dp are AWT
 * units), or clears it for `null`. A changed minimum is set again.
 */
@Composable
fun FrameWindowScope.InstallMinimumSizeAfterCentering(minimumSize: DpSize?) {
    // Keyed on window and minimum, so a new minimum cancels a pending wait and starts over; the
    // cancellation handler removes the waiting listener.
    LaunchedEffect(window, minimumSize) {
        // Installed earlier, the minimum would take part in the window's first size and centering.
        if (!window.isShowing) {
            suspendCancellableCoroutine { continuation ->
                val listener = object : ComponentAdapter() {
                    override fun componentShown(e: ComponentEvent) {
                        // Removed before resuming, so the listener acts at most once.
                        window.removeComponentListener(this)
                        continuation.resume(Unit)
                    }
                }
                window.addComponentListener(listener)
                continuation.invokeOnCancellation { window.removeComponentListener(listener) }
            }
        }
        // Rounds dp to whole AWT units, so 480.4 dp becomes 480.
        window.minimumSize = minimumSize?.let { Dimension(it.width.value.roundToInt(), it.height.value.roundToInt()) }
    }
}
