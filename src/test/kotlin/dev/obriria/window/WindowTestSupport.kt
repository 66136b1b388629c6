/*
 * Runs a Compose application on its own thread, waits for its first showing window of the wanted
 * type, and hands that window to a test block through WindowDriver, whose Robot moves the real
 * pointer. waitFor and waitUntil poll on the event thread. The open flag ends the application
 * afterwards, even when the test throws.
 */
package dev.obriria.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.application
import java.awt.Robot
import java.awt.Window
import java.awt.event.InputEvent
import javax.swing.SwingUtilities
import kotlin.concurrent.thread

/** Runs [content] as a Compose application while [test] drives its window, then ends it. */
fun withWindow(content: @Composable ApplicationScope.() -> Unit, test: WindowDriver<ComposeWindow>.() -> Unit) =
    withWindowOf(ComposeWindow::class.java, content, test)

fun <W : Window> withWindowOf(type: Class<W>, content: @Composable ApplicationScope.() -> Unit, test: WindowDriver<W>.() -> Unit) {
    val open = mutableStateOf(true)
    // application blocks until it exits, so it runs on its own thread; exitProcessOnExit = false
    // keeps the test JVM running.
    val app = thread { application(exitProcessOnExit = false) { if (open.value) content() } }
    try {
        val window = waitFor("a window") { Window.getWindows().firstOrNull { it.isShowing && type.isInstance(it) } }
        WindowDriver(type.cast(window)).test()
    } finally {
        // Clearing open removes the content and its windows, which lets application return; join
        // waits at most ten seconds.
        open.value = false
        app.join(10_000)
    }
}

/** Waits up to five seconds for [value] to give a non-null result. */
fun <T : Any> waitFor(what: String, value: () -> T?): T {
    val end = System.currentTimeMillis() + 5_000
    while (System.currentTimeMillis() < end) {
        var result: T? = null
        // invokeAndWait runs the check on the event thread, so window and Compose state are read
        // there.
        SwingUtilities.invokeAndWait { result = value() }
        result?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("timed out waiting for $what")
}

/**
 * true.takeIf maps a false condition to null, which waitFor treats as not yet.
 */
fun waitUntil(what: String, condition: () -> Boolean) = waitFor(what) { true.takeIf { condition() } }

/** Moves the real pointer over [window], x and y from its top-left corner. */
class WindowDriver<W : Window>(val window: W) {
    /**
     * autoDelay pauses 20 ms after each Robot event.
     */
    val robot = Robot().apply { autoDelay = 20 }

    fun move(x: Int, y: Int) {
        // Asked of the X server: AWT's own idea of a maximized window's origin can be out of date.
        val origin = window.locationOnScreen
        robot.mouseMove(origin.x + x, origin.y + y)
        robot.waitForIdle()
    }

    fun click(x: Int, y: Int) {
        move(x, y)
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK)
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK)
        robot.waitForIdle()
    }

    fun doubleClick(x: Int, y: Int) {
        // Apart from any press before it, which would otherwise count as the first of this pair.
        Thread.sleep(400)
        click(x, y)
        Thread.sleep(80)
        click(x, y)
    }

    fun drag(x: Int, y: Int, dx: Int, dy: Int) {
        move(x, y)
        val startX = window.locationOnScreen.x + x
        val startY = window.locationOnScreen.y + y
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK)
        // The pointer moves in ten equal steps; for example, dx 60 gives 6, 12 and so on up to 60.
        // Because step 10 computes dx * 10 / 10, the last step lands exactly on the target.
        for (step in 1..10) robot.mouseMove(startX + dx * step / 10, startY + dy * step / 10)
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK)
        robot.waitForIdle()
    }
}
