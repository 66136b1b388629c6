/*
 * Runs gsettings for GNOME's button-layout key and parses its quoted output into the side the
 * window buttons go on. remember runs the process once per composition site, and any failure along
 * the way means the right side.
 */
package dev.obriria.window.utils.linux

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** Where the desktop puts the window buttons. */
data class LinuxButtonLayout(val controlsOnRight: Boolean)

/** The desktop's window-button layout, read once per composition site. */
@Composable
fun rememberLinuxButtonLayout(): LinuxButtonLayout = remember { parseLinuxButtonLayout(readGnomeButtonLayout()) }

/**
 * Parses GNOME's `button-layout` value, such as `'appmenu:minimize,maximize,close'`: the controls are
 * on the right unless `close` stands left of the `:`. An unreadable value puts them on the right.
 */
internal fun parseLinuxButtonLayout(value: String?): LinuxButtonLayout {
    // Output without surrounding quotes, such as error text merged in from stderr, gets the
    // right-side default.
    val layout = value?.trim()?.takeIf { it.length >= 2 && it.startsWith("'") && it.endsWith("'") }
        ?: return LinuxButtonLayout(controlsOnRight = true)
    // Example: 'close,minimize:appmenu' gives left [close, minimize], so the controls go left;
    // without a colon the whole list counts as left.
    val left = layout.trim('\'').substringBefore(':').split(',').map { it.trim() }
    return LinuxButtonLayout(controlsOnRight = "close" !in left)
}

private fun readGnomeButtonLayout(): String? =
    try {
        val process = ProcessBuilder("gsettings", "get", "org.gnome.desktop.wm.preferences", "button-layout")
            .redirectErrorStream(true)
            .start()
        val output = process.inputStream.bufferedReader().readText()
        if (process.waitFor() == 0) output else null
    } catch (_: Exception) {
        null
    }
