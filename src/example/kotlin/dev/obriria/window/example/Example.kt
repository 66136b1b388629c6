/*
 * Runs a demo application with one decorated window. Its title bar is either the Windows kind or
 * the Linux kind, and the window holds two text buttons: one toggles fullscreen and the other
 * opens a decorated dialog. The fullscreen button reads the window's WindowState and writes back
 * to it, so its label follows the placement on every recomposition. The dialog exists only while
 * dialogOpen is true; its close request resets the flag, which removes the dialog from
 * composition.
 */
package dev.obriria.window.example

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import dev.obriria.core.runtime.Platform
import dev.obriria.window.DecoratedDialog
import dev.obriria.window.DecoratedWindow
import dev.obriria.window.LinuxTitleBar
import dev.obriria.window.LocalTitleBarInfo
import dev.obriria.window.TitleBarScope
import dev.obriria.window.WindowsDialogTitleBar
import dev.obriria.window.WindowsTitleBar
import dev.obriria.window.newFullscreenControls
import dev.obriria.window.styling.LocalTitleBarStyle

/** Opens a decorated window; the argument `windows` or `linux` picks that title bar. */
fun main(args: Array<String>) = application {
    // A first argument overrides the platform check. "windows" gives true, and any other argument,
    // such as "linux", gives false. With no argument, only a Windows host gets the Windows bar.
    val windowsTitleBar = args.firstOrNull()?.let { it == "windows" } ?: (Platform.current == Platform.Windows)
    val state = rememberWindowState(size = DpSize(640.dp, 400.dp))
    DecoratedWindow(
        onCloseRequest = ::exitApplication,
        state = state,
        title = "DecoratedWindow example",
        minimumSize = DpSize(480.dp, 320.dp),
    ) {
        if (windowsTitleBar) {
            // Both bars carry newFullscreenControls and show the same TitleText, so only the bar's
            // own chrome differs between the two branches.
            WindowsTitleBar(Modifier.newFullscreenControls()) { TitleText() }
        } else {
            LinuxTitleBar(Modifier.newFullscreenControls(), style = LocalTitleBarStyle.current) { TitleText() }
        }
        Row(Modifier.fillMaxSize(), Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally), Alignment.CenterVertically) {
            val fullscreen = state.placement == WindowPlacement.Fullscreen
            // Remembered once, so it survives recomposition. Its first value is the placement at
            // first composition; after that it holds the placement from before the last entry into
            // fullscreen.
            var placementBefore by remember { mutableStateOf(state.placement) }
            ExampleButton(if (fullscreen) "Leave fullscreen" else "Fullscreen") {
                // Saved only on the way in. For example, Maximized, then Fullscreen, then Leave
                // fullscreen restores Maximized rather than Floating.
                if (!fullscreen) placementBefore = state.placement
                state.placement = if (fullscreen) placementBefore else WindowPlacement.Fullscreen
            }
            var dialogOpen by remember { mutableStateOf(false) }
            ExampleButton("Open dialog") { dialogOpen = true }
            if (dialogOpen) {
                DecoratedDialog(onCloseRequest = { dialogOpen = false }, title = "A decorated dialog") {
                    // The dialog always uses the Windows dialog title bar, whichever bar the main
                    // window picked.
                    WindowsDialogTitleBar { TitleText() }
                    BasicText("A line of text in the dialog.", Modifier.padding(16.dp))
                }
            }
        }
    }
}

@Composable
private fun TitleBarScope.TitleText() =
    BasicText(
        LocalTitleBarInfo.current.title,
        Modifier.align(Alignment.CenterHorizontally),
        style = TextStyle(color = LocalTitleBarStyle.current.colors.content),
    )

@Composable
private fun ExampleButton(text: String, onClick: () -> Unit) =
    BasicText(
        text,
        Modifier.background(Color(0xFF2F6FED)).clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        style = TextStyle(color = Color.White),
    )
