/*
 * Holds title bar appearance as immutable data: colours and sizes grouped into TitleBarStyle, with
 * a light default provided through a static composition local. Variants are made with copy, as
 * createLinuxTitleBarStyle does for the button width.
 */
package dev.obriria.window.styling

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** How a title bar looks: its [colors] and its [metrics]. */
@Immutable
data class TitleBarStyle(
    val colors: TitleBarColors,
    val metrics: TitleBarMetrics,
)

/**
 * background applies while the window is active and inactiveBackground otherwise. Only the close
 * button uses closeButtonHoverBackground; every other control uses buttonHoverBackground.
 */
@Immutable
data class TitleBarColors(
    val background: Color,
    val inactiveBackground: Color,
    val content: Color,
    val buttonHoverBackground: Color,
    val buttonPressBackground: Color,
    val closeButtonHoverBackground: Color,
)

/**
 * height is both the bar's height and each control button's height, and controlButtonWidth is each
 * button's width.
 */
@Immutable
data class TitleBarMetrics(
    val height: Dp,
    val controlButtonWidth: Dp,
)

/** The title bar style of the composition; a light default. */
val LocalTitleBarStyle = staticCompositionLocalOf {
    /**
     * This is a static local, so providing a different style recomposes everything under the
     * provider, not just the readers.
     */
    TitleBarStyle(
        colors = TitleBarColors(
            background = Color(0xFFDDE3EA),
            inactiveBackground = Color(0xFFF3F4F6),
            content = Color(0xFF1B1F24),
            buttonHoverBackground = Color(0x22000000),
            buttonPressBackground = Color(0x44000000),
            closeButtonHoverBackground = Color(0xFFE81123),
        ),
        metrics = TitleBarMetrics(height = 40.dp, controlButtonWidth = 46.dp),
    )
}
