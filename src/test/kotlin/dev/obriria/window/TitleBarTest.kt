/*
 * Exercises the title bars without the native libraries, using a Robot to click and drag at fixed
 * points in a 400 by 300 dp window. onCloseRequest only counts into closeRequests, so clicking
 * close leaves the window open for the next steps. JUnit creates a new instance for each test, so
 * the count starts at zero every time.
 */
package dev.obriria.window

import androidx.compose.ui.awt.ComposeDialog
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.rememberDialogState
import dev.obriria.window.styling.LocalTitleBarStyle
import java.awt.Frame
import java.awt.Point
import org.junit.Assert.assertEquals
import org.junit.Test

/** The fallback title bars, as this machine runs them without the native libraries. */
class TitleBarTest {
    private val state = WindowState(size = DpSize(400.dp, 300.dp))
    private var closeRequests = 0

    @Test
    fun linuxTitleBarButtonsDragAndDoubleClick() =
        withWindow({
            DecoratedWindow({ closeRequests++ }, state) { LinuxTitleBar(style = LocalTitleBarStyle.current) }
        }) {
            // Square 40 dp buttons at the right: minimize, maximize, close.
            click(380, 20)
            // In a 400-wide window the close button spans 360 to 400, so 380 is its middle.
            assertEquals(1, closeRequests)

            val start = window.location
            drag(100, 20, 60, 30)
            // The drag moves the window by exactly the pointer's offset.
            waitUntil("the window moved") { window.location == Point(start.x + 60, start.y + 30) }

            doubleClick(100, 20)
            // A double-click on an empty part of the bar toggles maximize, and the second one
            // restores.
            waitUntil("maximized") { window.extendedState == Frame.MAXIMIZED_BOTH }
            doubleClick(100, 20)
            waitUntil("restored") { window.extendedState == Frame.NORMAL }

            // width - 100 lands on minimize, the third 40-wide button from the right, at 280 to
            // 320 when the width is 400.
            click(window.width - 100, 20)
            waitUntil("iconified") { window.extendedState and Frame.ICONIFIED != 0 }
        }

    @Test
    fun windowsTitleBarPutsCloseOutermostOnTheLeftInRightToLeft() =
        withWindow({
            DecoratedWindow({ closeRequests++ }, state) {
                WindowsTitleBar(controlButtonsDirection = ControlButtonsDirection.Rtl)
            }
        }) {
            // Wide 46 dp buttons from the left: close, maximize, minimize.
            click(23, 20)
            // Each 46-wide button's middle is 23 + 46k: 23 is close, 69 is maximize and 115 is
            // minimize.
            assertEquals(1, closeRequests)
            click(69, 20)
            waitUntil("maximized") { window.extendedState == Frame.MAXIMIZED_BOTH }
            click(69, 20)
            waitUntil("restored") { window.extendedState == Frame.NORMAL }
            click(115, 20)
            waitUntil("iconified") { window.extendedState and Frame.ICONIFIED != 0 }
        }

    @Test
    fun windowsTitleBarPutsCloseAtTheRightInLeftToRight() =
        withWindow({ DecoratedWindow({ closeRequests++ }, state) { WindowsTitleBar() } }) {
            // 377 is 400 - 23, the middle of the rightmost 46-wide close button.
            click(377, 20)
            assertEquals(1, closeRequests)
        }

    @Test
    fun windowsDialogTitleBarClosesAndDrags() =
        withWindowOf(ComposeDialog::class.java, {
            DecoratedDialog({ closeRequests++ }, rememberDialogState(size = DpSize(400.dp, 300.dp))) { WindowsDialogTitleBar() }
        }) {
            // The dialog is found by its ComposeDialog type, and its move is checked in screen
            // coordinates.
            val start = window.locationOnScreen
            drag(100, 20, 60, 30)
            waitUntil("the dialog moved") { window.locationOnScreen == Point(start.x + 60, start.y + 30) }
            click(377, 20)
            assertEquals(1, closeRequests)
        }
}
