/*
 * Adapts the shared title bar style for Linux: control buttons are made as wide as the bar is
 * tall, and horizontal padding is chosen from XDG_CURRENT_DESKTOP.
 */
package dev.obriria.window

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import dev.obriria.window.styling.TitleBarStyle

/** [style] as the Linux title bar draws it: square control buttons. */
internal fun createLinuxTitleBarStyle(style: TitleBarStyle): TitleBarStyle =
    style.copy(metrics = style.metrics.copy(controlButtonWidth = style.metrics.height))

/** The Linux title bar's content padding: a little at the sides under KDE, else none. */
internal fun kdePaddingForButtonLayout(): PaddingValues =
    if (System.getenv("XDG_CURRENT_DESKTOP").orEmpty().contains("KDE", ignoreCase = true)) {
        // Matches any desktop value that contains KDE in any letter case. An unset variable counts
        // as empty and gets no padding.
        PaddingValues(horizontal = 8.dp)
    } else {
        PaddingValues(0.dp)
    }
