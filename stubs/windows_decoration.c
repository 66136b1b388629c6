/*
 * Stand-in for the native Windows decoration library (obriria_window_windows), which this project
 * does not hold and whose window manager is not on this machine: each function of
 * JniWindowsDecorationBridge prints one line to standard error, its name and arguments, and does
 * nothing else.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define BRIDGE(name) JNIEXPORT void JNICALL Java_dev_obriria_window_utils_windows_JniWindowsDecorationBridge_##name

static void say(const char *format, ...) {
    va_list args;
    va_start(args, format);
    vfprintf(stderr, format, args);
    va_end(args);
    fputc('\n', stderr);
    fflush(stderr);
}

BRIDGE(nativeInstallDecoration)(JNIEnv *env, jclass cls, jlong hwnd, jint heightPx) {
    say("nativeInstallDecoration hwnd=%lld heightPx=%d", (long long) hwnd, heightPx);
}

BRIDGE(nativeUninstallDecoration)(JNIEnv *env, jclass cls, jlong hwnd) {
    say("nativeUninstallDecoration hwnd=%lld", (long long) hwnd);
}

BRIDGE(nativeSetBackgroundColor)(JNIEnv *env, jclass cls, jlong hwnd, jint argb) {
    say("nativeSetBackgroundColor hwnd=%lld argb=0x%08X", (long long) hwnd, (unsigned) argb);
}

BRIDGE(nativeSetTitleBarHeight)(JNIEnv *env, jclass cls, jlong hwnd, jint heightPx) {
    say("nativeSetTitleBarHeight hwnd=%lld heightPx=%d", (long long) hwnd, heightPx);
}

BRIDGE(nativeStartDrag)(JNIEnv *env, jclass cls, jlong hwnd) {
    say("nativeStartDrag hwnd=%lld", (long long) hwnd);
}

BRIDGE(nativeSetMinimumSize)(JNIEnv *env, jclass cls, jlong hwnd, jint width, jint height) {
    say("nativeSetMinimumSize hwnd=%lld width=%d height=%d", (long long) hwnd, width, height);
}

BRIDGE(nativeSetMaximumSize)(JNIEnv *env, jclass cls, jlong hwnd, jint width, jint height) {
    say("nativeSetMaximumSize hwnd=%lld width=%d height=%d", (long long) hwnd, width, height);
}

BRIDGE(nativeApplyDialogStyle)(JNIEnv *env, jclass cls, jlong hwnd) {
    say("nativeApplyDialogStyle hwnd=%lld", (long long) hwnd);
}
