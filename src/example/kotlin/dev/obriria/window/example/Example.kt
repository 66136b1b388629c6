package dev.obriria.window.example

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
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
import dev.obriria.window.DecoratedWindow
import dev.obriria.window.DecoratedWindowState
import dev.obriria.window.LinuxTitleBar
import dev.obriria.window.LocalTitleBarInfo
import dev.obriria.window.TitleBarScope
import dev.obriria.window.WindowsTitleBar
import dev.obriria.window.newFullscreenControls
import dev.obriria.window.styling.LocalTitleBarStyle

/** Opens a decorated window; the argument `windows` or `linux` picks that title bar. */
fun main(args: Array<String>) = application {
    val windowsTitleBar = args.firstOrNull()?.let { it == "windows" } ?: (Platform.current == Platform.Windows)
    val state = rememberWindowState(size = DpSize(640.dp, 400.dp))
    DecoratedWindow(
        onCloseRequest = ::exitApplication,
        state = state,
        title = "DecoratedWindow example",
        minimumSize = DpSize(480.dp, 320.dp),
    ) {
        val style = LocalTitleBarStyle.current
        val titleBarContent: @Composable TitleBarScope.(DecoratedWindowState) -> Unit = {
            BasicText(
                LocalTitleBarInfo.current.title,
                Modifier.align(Alignment.CenterHorizontally),
                style = TextStyle(color = style.colors.content),
            )
        }
        if (windowsTitleBar) {
            WindowsTitleBar(Modifier.newFullscreenControls(), content = titleBarContent)
        } else {
            LinuxTitleBar(Modifier.newFullscreenControls(), style = style, content = titleBarContent)
        }
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            val fullscreen = state.placement == WindowPlacement.Fullscreen
            var placementBefore by remember { mutableStateOf(state.placement) }
            BasicText(
                if (fullscreen) "Leave fullscreen" else "Fullscreen",
                Modifier.background(Color(0xFF2F6FED)).clickable {
                    if (!fullscreen) placementBefore = state.placement
                    state.placement = if (fullscreen) placementBefore else WindowPlacement.Fullscreen
                }.padding(horizontal = 16.dp, vertical = 8.dp),
                style = TextStyle(color = Color.White),
            )
        }
    }
}
