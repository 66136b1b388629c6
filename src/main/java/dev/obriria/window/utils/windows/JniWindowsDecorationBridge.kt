/*
 * Declares the JNI entry points of the Windows decoration library and works out the native handle
 * they all take. getHwnd reads the handle from a Compose window or dialog and remembers each
 * nonzero one, so calls made while a window is being disposed still reach it.
 */
package dev.obriria.window.utils.windows

import androidx.compose.ui.awt.ComposeDialog
import androidx.compose.ui.awt.ComposeWindow
import dev.obriria.window.utils.linux.loadLibrary
import java.awt.Window
import java.util.Collections
import java.util.WeakHashMap

/**
 * Bridge to the native Windows decoration library (`obriria_window_windows`), loaded from
 * `java.library.path` on first use. Every call takes the window's native handle.
 */
object JniWindowsDecorationBridge {
    private val loaded: Boolean by lazy { loadLibrary("obriria_window_windows") }

    /** Whether the native library has been loaded; it is tried once. */
    fun isLoaded(): Boolean = loaded

    /**
     * Calling any of these externals before the library has loaded throws UnsatisfiedLinkError, so
     * check isLoaded first.
     */
    @JvmStatic external fun nativeInstallDecoration(hwnd: Long, heightPx: Int)

    @JvmStatic external fun nativeUninstallDecoration(hwnd: Long)

    @JvmStatic external fun nativeSetBackgroundColor(hwnd: Long, argb: Int)

    @JvmStatic external fun nativeSetTitleBarHeight(hwnd: Long, heightPx: Int)

    @JvmStatic external fun nativeStartDrag(hwnd: Long)

    @JvmStatic external fun nativeSetMinimumSize(hwnd: Long, width: Int, height: Int)

    @JvmStatic external fun nativeSetMaximumSize(hwnd: Long, width: Int, height: Int)

    @JvmStatic external fun nativeApplyDialogStyle(hwnd: Long)
}

object JniWindowsWindowUtil {
    /**
     * Weak keys let an entry go once its window is collected; the synchronized wrapper allows
     * calls from more than one thread.
     */
    private val lastHandles = Collections.synchronizedMap(WeakHashMap<Window, Long>())

    /**
     * The native handle of a Compose window or dialog; `0L` for any other window, or one that has
     * had none yet. While a window is being disposed its drawing surface can't be locked, and the
     * last handle it had is given.
     */
    fun getHwnd(window: Window): Long {
        val handle = try {
            when (window) {
                is ComposeWindow -> window.windowHandle
                is ComposeDialog -> window.windowHandle
                else -> 0L
            }
        } catch (_: IllegalStateException) {
            0L
        }
        if (handle != 0L) lastHandles[window] = handle
        // Example: a first call that stores 1234 and a later call that throws both return 1234; a
        // window never seen with a handle gets 0L.
        return if (handle != 0L) handle else lastHandles[window] ?: 0L
    }
}
