/*
 * Checks the native Linux path. Fullscreen must become a true AWT full-screen window, the title
 * bar must slide away and return as the pointer leaves and nears the top, and its exit button must
 * restore the earlier bounds. A press on the title bar must hand the move to the window manager.
 * JUnit creates the shared state field anew for each test.
 */
package dev.obriria.window

import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState
import dev.obriria.window.styling.LocalTitleBarStyle
import dev.obriria.window.utils.linux.JniLinuxWindowBridge
import java.awt.Point
import org.junit.Assert.assertTrue
import org.junit.Test

/** Run with the stand-in libraries of stubs/ on java.library.path, and openbox as the window manager. */
class NativeFullscreenTest {
    private val state = WindowState(size = DpSize(400.dp, 300.dp))

    @Test
    fun fullscreenRevealsTheTitleBarAtTheTopAndItsExitButtonRestoresThePlacement() {
        // The test depends on the native library and fails here at once without it.
        assertTrue(JniLinuxWindowBridge.isLoaded())
        var nativeFullscreen = false
        var titleTop = Float.NaN
        withWindow({
            DecoratedWindow(::exitApplication, state) {
                nativeFullscreen = LocalNativeFullscreen.current
                LinuxTitleBar(Modifier.newFullscreenControls(), style = LocalTitleBarStyle.current) {
                    BasicText("Title", Modifier.onGloballyPositioned { titleTop = it.positionInWindow().y })
                }
            }
        }) {
            val before = window.bounds
            state.placement = WindowPlacement.Fullscreen
            // The device's full-screen window and the LocalNativeFullscreen value must both agree
            // before the pointer moves.
            waitUntil("native fullscreen") { window.graphicsConfiguration.device.fullScreenWindow == window && nativeFullscreen }

            move(300, 200)
            // A negative title y means the bar sits above the window's top edge.
            waitUntil("the title bar hidden above the top") { titleTop < 0f }
            move(300, 10)
            waitUntil("the title bar revealed") { titleTop >= 0f }

            // Square buttons from the right: close, then exit fullscreen in place of maximize.
            click(window.width - 60, 20)
            // With 40-unit square buttons, width - 60 is the middle of the second button from the
            // right. Success needs floating placement, no full-screen window and the old bounds,
            // all at once.
            waitUntil("the placement from before") {
                state.placement == WindowPlacement.Floating && window.graphicsConfiguration.device.fullScreenWindow == null &&
                    window.bounds == before
            }
            assertTrue(!nativeFullscreen)
        }
    }

    @Test
    fun pressOnTheLinuxTitleBarHandsTheMoveToTheWindowManager() =
        withWindow({
            DecoratedWindow(::exitApplication, state) { LinuxTitleBar(style = LocalTitleBarStyle.current) }
        }) {
            val start = window.locationOnScreen
            drag(100, 20, 60, 30)
            // The on-screen location must be offset by exactly the 60 by 30 drag.
            waitUntil("the window moved") { window.locationOnScreen == Point(start.x + 60, start.y + 30) }
        }
}
