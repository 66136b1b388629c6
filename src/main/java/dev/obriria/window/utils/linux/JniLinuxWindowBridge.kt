/*
 * Loads the native Linux window library once and exposes its window-move call; loadLibrary, which
 * the Windows bridge also uses, reports a failed load as false instead of throwing.
 */
package dev.obriria.window.utils.linux

import java.awt.Window

/**
 * Bridge to the native Linux window library (`libobriria_window_linux.so`), loaded from
 * `java.library.path` on first use.
 */
object JniLinuxWindowBridge {
    /**
     * lazy runs the load on the first read and caches the result, so a failed load stays false.
     */
    private val loaded: Boolean by lazy { loadLibrary("obriria_window_linux") }

    /** Whether the native library has been loaded; it is tried once. */
    fun isLoaded(): Boolean = loaded

    /**
     * Asks the window manager to start an interactive move of [window] from the screen point
     * [x], [y], with mouse [button] held.
     */
    @JvmStatic
    external fun nativeStartWindowMove(window: Window, x: Int, y: Int, button: Int)
}

/** Loads a JNI library by name; `false` when it is absent or does not link. */
internal fun loadLibrary(name: String): Boolean =
    try {
        System.loadLibrary(name)
        true
    } catch (_: UnsatisfiedLinkError) {
        false
    }
