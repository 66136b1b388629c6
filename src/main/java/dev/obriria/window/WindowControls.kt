/*
 * Draws and wires the window control buttons and the title bar drag. The public areas choose which
 * buttons a window or dialog gets, and which colour the close button shows on hover.
 * ControlButtons orders and aligns the buttons for the configured edge. Each ControlButton handles
 * its own hover, press and click, and paints its glyph with stroked paths. Minimize and maximize
 * act directly on the AWT frame's extended state, while close posts a closing event.
 * windowDragHandler moves the window by the pointer's movement in screen coordinates.
 */
package dev.obriria.window

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import dev.obriria.window.styling.TitleBarStyle
import java.awt.Frame
import java.awt.MouseInfo
import java.awt.Window
import java.awt.event.WindowEvent

/** Minimize, maximize/restore and close, as square Linux buttons at the [LocalWindowControlsSide] edge. */
@Composable
fun TitleBarScope.WindowControlArea(
    window: Frame,
    state: DecoratedWindowState,
    style: TitleBarStyle,
    isNativeFullscreen: Boolean = false,
    onExitFullscreen: (() -> Unit)? = null,
) = ControlArea(window, state, style, style.colors.buttonHoverBackground, isNativeFullscreen, onExitFullscreen)

/** Minimize, maximize/restore and close, as wide Windows buttons, the close button red on hover. */
@Composable
fun TitleBarScope.WindowsWindowControlArea(
    window: Frame,
    state: DecoratedWindowState,
    style: TitleBarStyle,
    isNativeFullscreen: Boolean = false,
    onExitFullscreen: (() -> Unit)? = null,
) = ControlArea(window, state, style, style.colors.closeButtonHoverBackground, isNativeFullscreen, onExitFullscreen)

/** The close button of a dialog alone, red on hover. */
@Composable
fun TitleBarScope.WindowsDialogCloseButton(
    window: Window,
    @Suppress("UNUSED_PARAMETER") state: DecoratedDialogState,
    style: TitleBarStyle,
) = ControlButtons(style, style.colors.closeButtonHoverBackground, listOf(Glyph.Close to { close(window) }))

/**
 * Minimize always comes first and close last. The middle button is exit-fullscreen only when
 * native fullscreen is on and a callback is given. Otherwise it is maximize or restore, and only
 * for a resizable frame; otherwise there is no middle button.
 */
@Composable
private fun TitleBarScope.ControlArea(
    window: Frame,
    state: DecoratedWindowState,
    style: TitleBarStyle,
    closeHoverBackground: Color,
    isNativeFullscreen: Boolean,
    onExitFullscreen: (() -> Unit)?,
) {
    val buttons = buildList {
        // ORs in ICONIFIED so any other bits, such as MAXIMIZED_BOTH, are kept.
        add(Glyph.Minimize to { window.extendedState = window.extendedState or Frame.ICONIFIED })
        if (isNativeFullscreen && onExitFullscreen != null) {
            add(Glyph.ExitFullscreen to onExitFullscreen)
        } else if (window.isResizable) {
            add(
                (if (state.isMaximized) Glyph.Restore else Glyph.Maximize) to {
                    // Replaces the whole extended state rather than toggling one bit, so any other
                    // bits are cleared.
                    window.extendedState = if (state.isMaximized) Frame.NORMAL else Frame.MAXIMIZED_BOTH
                },
            )
        }
        add(Glyph.Close to { close(window) })
    }
    ControlButtons(style, closeHoverBackground, buttons)
}

/**
 * Posts WINDOW_CLOSING to the window instead of disposing it, so the window's own closing
 * listeners decide what happens.
 */
private fun close(window: Window) = window.dispatchEvent(WindowEvent(window, WindowEvent.WINDOW_CLOSING))

private enum class Glyph { Minimize, Maximize, Restore, ExitFullscreen, Close }

/** [buttons] in a row at the controls' edge, ordered so that the last, close, is outermost. */
@Composable
private fun TitleBarScope.ControlButtons(
    style: TitleBarStyle,
    closeHoverBackground: Color,
    buttons: List<Pair<Glyph, () -> Unit>>,
) {
    // Start means the physical left edge here, whatever the layout direction.
    val onLeft = LocalWindowControlsSide.current == WindowControlsSide.Start
    Row(
        Modifier.align(if (onLeft) AbsoluteAlignment.Left else AbsoluteAlignment.Right),
        horizontalArrangement = Arrangement.Absolute.Left,
    ) {
        // Reversed on the left so that close, the last in the list, ends up leftmost. Minimize,
        // Maximize, Close becomes Close, Maximize, Minimize.
        for ((glyph, onClick) in if (onLeft) buttons.asReversed() else buttons) {
            // Only the close glyph uses the caller's hover colour; every other glyph uses the
            // style's buttonHoverBackground.
            val hover = if (glyph == Glyph.Close) closeHoverBackground else style.colors.buttonHoverBackground
            ControlButton(glyph, onClick, style, hover)
        }
    }
}

@Composable
private fun ControlButton(glyph: Glyph, onClick: () -> Unit, style: TitleBarStyle, hoverBackground: Color) {
    val interactionSource = remember { MutableInteractionSource() }
    val hovered by interactionSource.collectIsHoveredAsState()
    var pressed by remember { mutableStateOf(false) }
    // The pointerInput below is keyed on Unit and never restarts, so it reaches the latest onClick
    // through this updated state.
    val currentOnClick by rememberUpdatedState(onClick)
    // Pressed outranks hovered, so a held button keeps the press colour.
    val background = when {
        pressed -> style.colors.buttonPressBackground
        hovered -> hoverBackground
        else -> Color.Transparent
    }
    Box(
        Modifier.size(style.metrics.controlButtonWidth, style.metrics.height)
            .background(background)
            .hoverable(interactionSource)
            // The button consumes its presses, so the title bar's drag and double-click skip them.
            .pointerInput(Unit) {
                awaitEachGesture {
                    val down = awaitFirstDown()
                    // A non-primary press is left unconsumed and ends the gesture, so other
                    // handlers still receive it.
                    if (!currentEvent.buttons.isPrimaryPressed) return@awaitEachGesture
                    down.consume()
                    pressed = true
                    // Returns null when the gesture is cancelled or the pointer leaves the button.
                    // pressed is still cleared, but no click fires.
                    val up = waitForUpOrCancellation()
                    pressed = false
                    if (up != null) {
                        up.consume()
                        currentOnClick()
                    }
                }
            }
            .drawBehind { drawGlyph(glyph, style.colors.content) },
    )
}

private fun DrawScope.drawGlyph(glyph: Glyph, color: Color) {
    // Every glyph fits a 10 dp square centred in the button, and gap offsets the restore glyph's
    // second outline.
    val side = 10.dp.toPx()
    val gap = 2.dp.toPx()
    val stroke = Stroke(1.dp.toPx())
    // At density 1, a 46 by 40 box puts the square at l = 18 and t = 15.
    val l = (size.width - side) / 2
    val t = (size.height - side) / 2
    val r = l + side
    val b = t + side
    // Joins the points into one open, stroked polyline: the first point starts the path and each
    // later one extends it.
    fun lines(vararg points: Pair<Float, Float>) =
        drawPath(Path().apply { points.forEachIndexed { i, (x, y) -> if (i == 0) moveTo(x, y) else lineTo(x, y) } }, color, style = stroke)
    when (glyph) {
        Glyph.Minimize -> lines(l to t + side / 2, r to t + side / 2)
        Glyph.Maximize -> drawRect(color, Offset(l, t), Size(side, side), style = stroke)
        Glyph.Restore -> {
            drawRect(color, Offset(l, t + gap), Size(side - gap, side - gap), style = stroke)
            // Draws only the back outline's visible edges, starting on the front square's top edge
            // and going up, across and down, so the two outlines never cross.
            lines(l + gap to t + gap, l + gap to t, r to t, r to b - gap, r - gap to b - gap)
        }
        Glyph.ExitFullscreen -> {
            // Two L-shaped marks, each 4 dp long, sit in the top-left and bottom-right corners and
            // point inward.
            val m = side * 0.4f
            lines(l + m to t, l + m to t + m, l to t + m)
            lines(r - m to b, r - m to b - m, r to b - m)
        }
        Glyph.Close -> {
            lines(l to t, r to b)
            lines(r to t, l to b)
        }
    }
}

/**
 * A primary-button drag moves [window] by the pointer's screen movement. The press is not
 * consumed, so double-click handlers further up still see it.
 */
fun Modifier.windowDragHandler(window: Window): Modifier =
    pointerInput(window) {
        // The start pointer position and window origin are captured once, and each move sets
        // origin plus the total displacement, so errors do not build up step by step.
        awaitEachGesture {
            awaitFirstDown()
            if (!currentEvent.buttons.isPrimaryPressed) return@awaitEachGesture
            // Uses screen coordinates from MouseInfo rather than event positions, because the
            // window itself moves under the pointer. No reading at the press ends the gesture
            // without moving the window.
            val start = MouseInfo.getPointerInfo()?.location ?: return@awaitEachGesture
            val origin = window.location
            while (true) {
                val event = awaitPointerEvent()
                // The drag ends when the primary button is released.
                if (!event.buttons.isPrimaryPressed) break
                // A missing reading skips only that event.
                val pointer = MouseInfo.getPointerInfo()?.location ?: continue
                window.setLocation(origin.x + pointer.x - start.x, origin.y + pointer.y - start.y)
            }
        }
    }
