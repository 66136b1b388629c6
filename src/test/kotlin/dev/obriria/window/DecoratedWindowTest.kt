/*
 * Drives real DecoratedWindow instances through withWindow and checks what they produce: an
 * undecorated frame grown to its minimum size, the body placed directly under the title bar, the
 * size a maximized start gets, title changes reaching the title bar, and the bounds restored after
 * fullscreen. Positions are caught into local vars by onGloballyPositioned, and the driver block
 * polls those vars with waitUntil.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState
import dev.obriria.window.styling.LocalTitleBarStyle
import java.awt.Dimension
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DecoratedWindowTest {
    @Test
    fun opensUndecoratedWithTitleBarAboveBodyAndGrowsToMinimumSize() {
        // These start at -1, which no laid-out edge here takes, so the checks below fail if layout
        // has not run.
        var titleBarBottom = -1f
        var bodyTop = -1f
        val state = WindowState(size = DpSize(300.dp, 200.dp))
        withWindow({
            DecoratedWindow(::exitApplication, state, minimumSize = DpSize(420.dp, 260.dp)) {
                LinuxTitleBar(
                    Modifier.onGloballyPositioned { titleBarBottom = it.boundsInWindow().bottom },
                    style = LocalTitleBarStyle.current,
                )
                Box(Modifier.fillMaxSize().onGloballyPositioned { bodyTop = it.boundsInWindow().top })
            }
        }) {
            assertTrue(window.isUndecorated)
            // The state starts at 300 by 200 dp. It is already grown to the 420 by 260 minimum by
            // the time the window is showing, because this check runs without waiting.
            assertEquals(DpSize(420.dp, 260.dp), state.size)
            // The AWT minimum size can arrive later, so it is polled.
            waitUntil("the minimum size") { window.isMinimumSizeSet }
            assertEquals(Dimension(420, 260), window.minimumSize)
            // The title bar ends 40 units down, and the body begins exactly there, with no gap or
            // overlap.
            assertEquals(40f, titleBarBottom)
            assertEquals(titleBarBottom, bodyTop)
        }
    }

    @Test
    fun maximizedStartGetsTheUsableScreenSize() {
        val state = WindowState(placement = WindowPlacement.Maximized)
        var startSize = DpSize.Unspecified
        withWindow({
            DecoratedWindow(::exitApplication, state) {}
            // The size set for the window, before the window manager maximizes it.
            startSize = remember { state.size }
        }) {
            // The expected size is the default screen's bounds less its insets, such as panels,
            // read in pixels and compared as dp. For example, a 1920 by 1080 screen with a 40
            // pixel bottom panel expects 1920 by 1040. Because startSize is remembered from the
            // first composition, later changes to state.size do not alter it.
            val gc = GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration
            val insets = Toolkit.getDefaultToolkit().getScreenInsets(gc)
            val width = (gc.bounds.width - insets.left - insets.right).dp
            val height = (gc.bounds.height - insets.top - insets.bottom).dp
            assertEquals(DpSize(width, height), startSize)
            assertEquals(DpSize(width, height), state.size)
        }
    }

    @Test
    fun titleBarContentShowsTheTitleAndFollowsItsChanges() {
        // mutableStateOf makes the write below recompose the window content, so the title bar
        // receives the new title.
        var title by mutableStateOf("First")
        var shown = ""
        withWindow({
            DecoratedWindow(::exitApplication, title = title) {
                WindowsTitleBar {
                    // shown records what the title bar content last read, so the driver can see
                    // each recomposition.
                    shown = LocalTitleBarInfo.current.title
                    BasicText(shown)
                }
            }
        }) {
            waitUntil("the first title") { shown == "First" }
            title = "Second"
            waitUntil("the changed title") { shown == "Second" }
        }
    }

    @Test
    fun fullscreenAndBackRestoresTheEarlierPlacement() {
        val state = WindowState(size = DpSize(400.dp, 300.dp))
        withWindow({ DecoratedWindow(::exitApplication, state) { WindowsTitleBar() } }) {
            // These are the floating bounds that leaving fullscreen must bring back.
            val before = window.bounds
            state.placement = WindowPlacement.Fullscreen
            // Fullscreen counts as reached once the window covers its screen's whole bounds.
            waitUntil("fullscreen") { window.bounds == window.graphicsConfiguration.bounds }
            // The window manager's own report of fullscreen would otherwise overwrite the next placement.
            Thread.sleep(500)
            state.placement = WindowPlacement.Floating
            waitUntil("the earlier bounds") { window.bounds == before }
        }
    }
}
