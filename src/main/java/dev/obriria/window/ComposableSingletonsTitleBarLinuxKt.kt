package dev.obriria.window

import androidx.compose.runtime.Composable

object `ComposableSingletons$TitleBar_LinuxKt` {
    /**
     * Empty slot for the window state; one instance shared by every caller.
     */
    internal val `lambda$_1516208515`: @Composable TitleBarScope.(DecoratedWindowState) -> Unit = { it -> }
    internal val `lambda$138814254`: @Composable () -> Unit = {  }
}
