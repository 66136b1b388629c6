/*
 * Wraps Compose's DialogWindow so its content gets a scope that carries a DecoratedDialogState and
 * the shared title bar body. The dialog is created undecorated wherever the app draws its own
 * frame. Inside it, TrackWindow keeps the state in step with the AWT dialog's focus, and
 * DecoratedBody supplies the title info and column layout that WindowsDialogTitleBar and other
 * content read.
 */
package dev.obriria.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.DialogWindowScope
import androidx.compose.ui.window.rememberDialogState
import dev.obriria.core.runtime.Platform
import dev.obriria.window.utils.windows.JniWindowsDecorationBridge

/**
 * Passes every DialogWindowScope member through to the scope Compose provides, adding only the
 * dialog state.
 */
private class DecoratedDialogScopeImpl(
    scope: DialogWindowScope,
    override val state: DecoratedDialogState,
) : AwtDecoratedDialogScope, DialogWindowScope by scope

/**
 * A dialog with its own title bar, such as [WindowsDialogTitleBar]: undecorated on Linux, and on
 * Windows unless its native decoration bridge is loaded, as [DecoratedWindow] is. The content is laid
 * out as a column, the title bar first.
 */
@Composable
fun DecoratedDialog(
    onCloseRequest: () -> Unit,
    state: DialogState = rememberDialogState(),
    visible: Boolean = true,
    title: String = "",
    icon: Painter? = null,
    resizable: Boolean = true,
    content: @Composable AwtDecoratedDialogScope.() -> Unit,
) {
    // && binds tighter than ||, so this reads as Linux, or Windows without the bridge. macOS and
    // Other keep native decoration.
    val undecorated = Platform.current == Platform.Linux ||
        Platform.current == Platform.Windows && !JniWindowsDecorationBridge.isLoaded()
    DialogWindow(
        onCloseRequest = onCloseRequest,
        state = state,
        visible = visible,
        title = title,
        icon = icon,
        undecorated = undecorated,
        resizable = resizable,
    ) {
        // Keyed on window, so a new AWT dialog gets fresh state instead of one carrying the old
        // dialog's active flag.
        val dialogState = remember(window) { DecoratedDialogState() }
        TrackWindow(window) { dialogState.isActive = window.isActive }
        val scope = remember(this, dialogState) { DecoratedDialogScopeImpl(this, dialogState) }
        DecoratedBody(title, icon, undecorated) { scope.content() }
    }
}
