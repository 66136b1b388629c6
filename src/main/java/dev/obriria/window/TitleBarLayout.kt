/*
 * Lays out title bars. Children tag themselves with a horizontal alignment through TitleBarScope,
 * and a TitleBarLayoutPolicy turns their widths and alignments into x positions. TitleBarImpl and
 * DialogTitleBarImpl bind a window's or dialog's state and insets to the private TitleBarLayout.
 * That function draws the background, subtracts the insets, measures the children, asks the policy
 * for positions and centres each child vertically. The control side and direction settings let
 * control buttons pick their edge independently of text direction.
 */
package dev.obriria.window

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import dev.obriria.window.styling.TitleBarStyle

/** Receiver of title bar content. */
interface TitleBarScope {
    /** Puts this child at the start, centre or end of the bar. */
    fun Modifier.align(alignment: Alignment.Horizontal): Modifier = this then TitleBarAlignment(alignment)
}

private object TitleBarScopeImpl : TitleBarScope

/**
 * Ignores any incoming parent data and returns itself; TitleBarLayout reads it back to find the
 * child's alignment. As a data class, two instances with the same alignment compare equal.
 */
private data class TitleBarAlignment(val alignment: Alignment.Horizontal) : ParentDataModifier {
    override fun Density.modifyParentData(parentData: Any?): Any = this@TitleBarAlignment
}

/** The direction the window controls are laid out in. */
enum class ControlButtonsDirection {
    /** The composition's layout direction. */
    Auto,
    Ltr,
    Rtl;

    @Composable
    fun resolve(): LayoutDirection =
        when (this) {
            // Read where resolve is called, so Auto follows the layout direction at that point in
            // the composition.
            Auto -> LocalLayoutDirection.current
            Ltr -> LayoutDirection.Ltr
            Rtl -> LayoutDirection.Rtl
        }
}

/** The physical edge of the title bar that holds the window controls: [Start] left, [End] right. */
enum class WindowControlsSide { Start, End }

/**
 * Defaults to the right edge. ControlButtons reads this to choose both the edge and the button
 * order.
 */
val LocalWindowControlsSide = compositionLocalOf { WindowControlsSide.End }

/** How a title bar places its children along its width. */
fun interface TitleBarLayoutPolicy {
    /**
     * The x of each child in a bar [width] wide, from the children's widths and alignments, in
     * [layoutDirection].
     */
    fun arrange(
        width: Int,
        childWidths: List<Int>,
        alignments: List<Alignment.Horizontal>,
        layoutDirection: LayoutDirection,
    ): List<Int>

    companion object {
        /**
         * Start children from the start, end children from the end, each group in the layout
         * direction; centred children centred in the whole bar, moved only as far as needed to clear
         * the other two groups.
         */
        val Default = TitleBarLayoutPolicy { width, childWidths, alignments, layoutDirection ->
            // -1 for the left edge, 0 for the centre, 1 for the right edge.
            val sides = alignments.map { it.align(0, 2, layoutDirection) - 1 }
            // Lists child indices in visual left-to-right order: as given in Ltr, reversed in Rtl.
            // In the map above, Start gives 0 in Ltr but 2 in Rtl, so it becomes -1 or 1, while
            // absolute alignments ignore the direction.
            val order = if (layoutDirection == LayoutDirection.Ltr) childWidths.indices.toList() else childWidths.indices.reversed()
            val x = MutableList(childWidths.size) { 0 }
            var left = 0
            // Left-edge children pack rightwards from 0, so left ends as the first free x after
            // them.
            for (i in order.filter { sides[it] < 0 }) {
                x[i] = left
                left += childWidths[i]
            }
            var right = width
            // Reversed so the rightmost child is placed against the edge first. For example, width
            // 300 with widths 40 and 50 puts them at 210 and 250.
            for (i in order.filter { sides[it] > 0 }.reversed()) {
                right -= childWidths[i]
                x[i] = right
            }
            // Centred children keep their visual order and are laid end to end as one block.
            val centre = order.filter { sides[it] == 0 }
            val centreWidth = centre.sumOf { childWidths[it] }
            // The block starts centred in the whole bar, is pulled left so it ends by right, then
            // pushed right so it starts at left. The lower bound is applied last, so if the two
            // fail to fit together, clearing the left group wins. Example: width 300, left group
            // ending at 120, centre width 80 gives (300-80)/2 = 110, which is raised to 120.
            var next = ((width - centreWidth) / 2).coerceAtMost(right - centreWidth).coerceAtLeast(left)
            for (i in centre) {
                x[i] = next
                next += childWidths[i]
            }
            x
        }
    }
}

/**
 * The title bar of a window: [style]'s height across the full width, its background (inactive while
 * the window is) drawn as a gradient from [gradientStartColor] when that is specified,
 * [backgroundContent] behind [content], which is padded by [windowInsets] and laid out by
 * [layoutPolicy] in [controlButtonsDirection].
 */
@Composable
internal fun AwtDecoratedWindowScope.TitleBarImpl(
    modifier: Modifier,
    gradientStartColor: Color,
    style: TitleBarStyle,
    controlButtonsDirection: LayoutDirection,
    layoutPolicy: TitleBarLayoutPolicy,
    windowInsets: (Dp, DecoratedWindowState) -> PaddingValues,
    backgroundContent: @Composable () -> Unit = `ComposableSingletons$TitleBarKt`.emptyBackgroundContent,
    content: @Composable TitleBarScope.(DecoratedWindowState) -> Unit,
) {
    // The insets lambda receives the bar height and this window's live state; the content receives
    // the state too.
    TitleBarLayout(modifier, gradientStartColor, style, state.isActive, controlButtonsDirection, layoutPolicy,
        { windowInsets(it, state) }, backgroundContent) { content(state) }
}

/** [TitleBarImpl] for a dialog. */
@Composable
internal fun AwtDecoratedDialogScope.DialogTitleBarImpl(
    modifier: Modifier,
    gradientStartColor: Color,
    style: TitleBarStyle,
    controlButtonsDirection: LayoutDirection,
    layoutPolicy: TitleBarLayoutPolicy,
    captionButtonHitRects: (Dp, DecoratedDialogState) -> PaddingValues,
    background: @Composable () -> Unit,
    content: @Composable TitleBarScope.(DecoratedDialogState) -> Unit,
) {
    TitleBarLayout(modifier, gradientStartColor, style, state.isActive, controlButtonsDirection, layoutPolicy,
        { captionButtonHitRects(it, state) }, background) { content(state) }
}

@Composable
private fun TitleBarLayout(
    modifier: Modifier,
    gradientStartColor: Color,
    style: TitleBarStyle,
    isActive: Boolean,
    controlButtonsDirection: LayoutDirection,
    layoutPolicy: TitleBarLayoutPolicy,
    insets: (Dp) -> PaddingValues,
    backgroundContent: @Composable () -> Unit,
    content: @Composable TitleBarScope.() -> Unit,
) {
    val height = style.metrics.height
    // Uses the inactive colour whenever the window is not focused, following the isActive value
    // tracked from AWT.
    val background = if (isActive) style.colors.background else style.colors.inactiveBackground
    // An unspecified start colour gives a flat fill. Otherwise the gradient runs left to right,
    // from the start colour to the state colour.
    val brush = if (gradientStartColor.isSpecified) {
        Brush.horizontalGradient(listOf(gradientStartColor, background))
    } else {
        SolidColor(background)
    }
    Box(modifier.fillMaxWidth().height(height).background(brush)) {
        // Drawn first, so it sits beneath the laid-out children in the Box.
        backgroundContent()
        Layout({ TitleBarScopeImpl.content() }, Modifier.fillMaxSize()) { measurables, constraints ->
            val padding = insets(height)
            // Left and right are resolved in the controls' direction, not the composition's, so
            // Start and End insets follow the control layout.
            val left = padding.calculateLeftPadding(controlButtonsDirection).roundToPx()
            val top = padding.calculateTopPadding().roundToPx()
            // The inner width never goes negative. A 100 px bar with 60 px insets on each side
            // gives 0, and the children then measure at zero width.
            val width = (constraints.maxWidth - left - padding.calculateRightPadding(controlButtonsDirection).roundToPx()).coerceAtLeast(0)
            val innerHeight = (constraints.maxHeight - top - padding.calculateBottomPadding().roundToPx()).coerceAtLeast(0)
            // Only maxima are given, so each child takes its natural size, capped by the inner
            // box.
            val placeables = measurables.map { it.measure(Constraints(maxWidth = width, maxHeight = innerHeight)) }
            // Children without an align modifier default to Start.
            val alignments = measurables.map { (it.parentData as? TitleBarAlignment)?.alignment ?: Alignment.Start }
            val xs = layoutPolicy.arrange(width, placeables.map { it.width }, alignments, controlButtonsDirection)
            layout(constraints.maxWidth, constraints.maxHeight) {
                // Children are offset by the left and top insets and centred in the inner height.
                // For example, an inner height of 40 and a child height of 16 put the child at top
                // + 12.
                placeables.forEachIndexed { i, placeable ->
                    placeable.place(left + xs[i], top + (innerHeight - placeable.height) / 2)
                }
            }
        }
    }
}
