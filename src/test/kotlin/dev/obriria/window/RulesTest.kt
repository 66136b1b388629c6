/*
 * Checks the library's rules, mostly without a window: how TitleBarLayoutPolicy.Default places
 * start, centre and end groups, how TitleBarImpl pads content by its insets lambda, what
 * NativeFullscreenWindowState remembers from before fullscreen, how inflateToMinimumSize grows a
 * state, how GNOME layouts parse, and that the fullscreen-controls marker is found in a chain.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState
import dev.obriria.window.internal.inflateToMinimumSize
import dev.obriria.window.styling.LocalTitleBarStyle
import dev.obriria.window.utils.linux.parseLinuxButtonLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RulesTest {
    private val start = Alignment.Start
    private val centre = Alignment.CenterHorizontally
    private val end = Alignment.End

    @Test
    fun defaultLayoutPutsGroupsAtTheirEdgesInTheLayoutDirection() {
        val arrange = TitleBarLayoutPolicy.Default
        val widths = listOf(10, 20, 30, 40, 50)
        val alignments = listOf(start, start, centre, end, end)
        // Worked: the start items sit at 0 and 10. The 30-wide centre item is centred at (300 -
        // 30) / 2 = 135. The end items, 90 wide together, start at 210 and 250.
        assertEquals(listOf(0, 10, 135, 210, 250), arrange.arrange(300, widths, alignments, LayoutDirection.Ltr))
        // Right to left mirrors each offset as 300 - x - width: 300 - 0 - 10 = 290 and 300 - 10 -
        // 20 = 270, while the centred 135 stays.
        assertEquals(listOf(290, 270, 135, 50, 0), arrange.arrange(300, widths, alignments, LayoutDirection.Rtl))
    }

    @Test
    fun defaultLayoutMovesTheCentreGroupOnlyAsFarAsItMust() {
        // The centre group is pushed just clear of the neighbour it would overlap, not recentred
        // in the space that is left.
        val arrange = TitleBarLayoutPolicy.Default
        // Centred at 40..60 it would overlap the start group, which ends at 50.
        assertEquals(listOf(0, 50), arrange.arrange(100, listOf(50, 20), listOf(start, centre), LayoutDirection.Ltr))
        // Centred at 35..65 it would overlap the end group, which starts at 60.
        assertEquals(listOf(60, 30), arrange.arrange(100, listOf(40, 30), listOf(end, centre), LayoutDirection.Ltr))
    }

    @Test
    fun titleBarPadsItsContentByTheWindowInsets() {
        var calls = 0
        var height = 0.dp
        var left = -1f
        withWindow({
            DecoratedWindow(::exitApplication) {
                // The insets lambda receives the title bar height and the window state and returns
                // the padding; counting its calls proves it is used.
                TitleBarImpl(Modifier, Color.Unspecified, LocalTitleBarStyle.current, LayoutDirection.Ltr,
                    TitleBarLayoutPolicy.Default, { h: Dp, _: DecoratedWindowState ->
                        calls++
                        height = h
                        PaddingValues(start = 30.dp)
                    }) {
                    Box(
                        Modifier.size(10.dp).onGloballyPositioned { left = it.boundsInWindow().left },
                    )
                }
            }
        }) {
            waitUntil("the content placed") { left >= 0f }
            // The 30 dp start padding puts the box's left edge at 30, and the lambda was given a
            // 40 dp height.
            assertEquals(30f, left)
            assertTrue(calls > 0)
            assertEquals(40.dp, height)
        }
    }

    @Test
    fun placementBeforeFullscreenFollowsTheWrapperAndTheWrappedState() {
        val state = WindowState(placement = WindowPlacement.Floating)
        val wrapper = NativeFullscreenWindowState(state)
        // Maximized, set through the wrapper, is what the wrapper remembers on going fullscreen.
        wrapper.placement = WindowPlacement.Maximized
        wrapper.placement = WindowPlacement.Fullscreen
        assertEquals(WindowPlacement.Maximized, wrapper.placementBeforeFullscreen)
        // Changes made directly on the wrapped state are tracked too, so Floating replaces
        // Maximized.
        state.placement = WindowPlacement.Floating
        state.placement = WindowPlacement.Fullscreen
        assertEquals(WindowPlacement.Floating, wrapper.placementBeforeFullscreen)
        // onForgotten is the call a composition makes when a remembered object leaves it.
        wrapper.onForgotten()
    }

    @Test
    fun inflateToMinimumSizeGrowsOnlySpecifiedSmallerDimensions() {
        val state = WindowState(size = DpSize(300.dp, 500.dp))
        inflateToMinimumSize(state, null)
        assertEquals(DpSize(300.dp, 500.dp), state.size)
        // Only the width of 300 is below 400 and grows; the height of 500 already exceeds the
        // minimum.
        inflateToMinimumSize(state, DpSize(400.dp, 400.dp))
        assertEquals(DpSize(400.dp, 500.dp), state.size)
        // An unspecified width stays unspecified, while the 100 dp height grows to 400.
        state.size = DpSize(Dp.Unspecified, 100.dp)
        inflateToMinimumSize(state, DpSize(400.dp, 400.dp))
        assertEquals(DpSize(Dp.Unspecified, 400.dp), state.size)
    }

    @Test
    fun gnomeButtonLayoutPutsControlsLeftOnlyWhenCloseIsLeftOfTheColon() {
        // The trailing newline from gsettings is trimmed away. The unquoted error text and null
        // both give the right side.
        assertTrue(parseLinuxButtonLayout("'appmenu:minimize,maximize,close'\n").controlsOnRight)
        assertFalse(parseLinuxButtonLayout("'close,minimize,maximize:appmenu'\n").controlsOnRight)
        assertTrue(parseLinuxButtonLayout("No such schema \u201corg.gnome.desktop.wm.preferences\u201d").controlsOnRight)
        assertTrue(parseLinuxButtonLayout(null).controlsOnRight)
    }

    @Test
    fun newFullscreenControlsIsFoundInAChain() {
        // The marker is found even with other modifiers before and after it.
        assertTrue(Modifier.size(1.dp).newFullscreenControls().size(2.dp).hasNewFullscreenControls())
        assertFalse(Modifier.size(1.dp).hasNewFullscreenControls())
    }
}
