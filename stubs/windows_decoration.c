/*
 * Stand-in for the native Windows decoration library (obriria_window_windows), which this project
 * does not hold and whose window manager is not on this machine: each function of
 * JniWindowsDecorationBridge prints one line to standard error, its name and arguments, and does
 * nothing else.
 */
#include <jni.h>
#include <stdio.h>

#define BRIDGE(name) JNIEXPORT void JNICALL Java_dev_obriria_window_utils_windows_JniWindowsDecorationBridge_##name

static void say(const char *line) {
    fputs(line, stderr);
    fputc('\n', stderr);
    fflush(stderr);
}

static char buffer[160];

BRIDGE(nativeInstallDecoration)(JNIEnv *env, jclass cls, jlong hwnd, jint heightPx) {
    snprintf(buffer, sizeof buffer, "nativeInstallDecoration hwnd=%lld heightPx=%d", (long long) hwnd, heightPx);
    say(buffer);
}

BRIDGE(nativeUninstallDecoration)(JNIEnv *env, jclass cls, jlong hwnd) {
    snprintf(buffer, sizeof buffer, "nativeUninstallDecoration hwnd=%lld", (long long) hwnd);
    say(buffer);
}

BRIDGE(nativeSetBackgroundColor)(JNIEnv *env, jclass cls, jlong hwnd, jint argb) {
    snprintf(buffer, sizeof buffer, "nativeSetBackgroundColor hwnd=%lld argb=0x%08X", (long long) hwnd, (unsigned) argb);
    say(buffer);
}

BRIDGE(nativeSetTitleBarHeight)(JNIEnv *env, jclass cls, jlong hwnd, jint heightPx) {
    snprintf(buffer, sizeof buffer, "nativeSetTitleBarHeight hwnd=%lld heightPx=%d", (long long) hwnd, heightPx);
    say(buffer);
}

BRIDGE(nativeStartDrag)(JNIEnv *env, jclass cls, jlong hwnd) {
    snprintf(buffer, sizeof buffer, "nativeStartDrag hwnd=%lld", (long long) hwnd);
    say(buffer);
}

BRIDGE(nativeSetMinimumSize)(JNIEnv *env, jclass cls, jlong hwnd, jint width, jint height) {
    snprintf(buffer, sizeof buffer, "nativeSetMinimumSize hwnd=%lld width=%d height=%d", (long long) hwnd, width, height);
    say(buffer);
}

BRIDGE(nativeSetMaximumSize)(JNIEnv *env, jclass cls, jlong hwnd, jint width, jint height) {
    snprintf(buffer, sizeof buffer, "nativeSetMaximumSize hwnd=%lld width=%d height=%d", (long long) hwnd, width, height);
    say(buffer);
}

BRIDGE(nativeApplyDialogStyle)(JNIEnv *env, jclass cls, jlong hwnd) {
    snprintf(buffer, sizeof buffer, "nativeApplyDialogStyle hwnd=%lld", (long long) hwnd);
    say(buffer);
}
