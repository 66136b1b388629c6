/*
 * Stand-in for the native Linux window library (libobriria_window_linux.so), which this project does
 * not hold: a small working replacement of JniLinuxWindowBridge.nativeStartWindowMove. It finds the
 * window's X11 top-level window through JAWT and asks the window manager, with the EWMH
 * _NET_WM_MOVERESIZE client message, to move it interactively. With no window manager nothing moves.
 */
#include <jni.h>
#include <jawt.h>
#include <jawt_md.h>
#include <X11/Xlib.h>
#include <X11/Xatom.h>

#define NET_WM_MOVERESIZE_MOVE 8

/* The client top-level: the first ancestor the window manager marked with WM_STATE, else the child of the root. */
static Window top_level(Display *display, Window window) {
    Atom wm_state = XInternAtom(display, "WM_STATE", False);
    for (;;) {
        Window root, parent, *children = NULL;
        unsigned int count;
        Atom type;
        int format;
        unsigned long items, after;
        unsigned char *data = NULL;
        if (XGetWindowProperty(display, window, wm_state, 0, 0, False, AnyPropertyType, &type, &format,
                               &items, &after, &data) == Success) {
            if (data) XFree(data);
            if (type != None) return window;
        }
        if (!XQueryTree(display, window, &root, &parent, &children, &count)) return window;
        if (children) XFree(children);
        if (parent == root || parent == None) return window;
        window = parent;
    }
}

JNIEXPORT void JNICALL Java_dev_obriria_window_utils_linux_JniLinuxWindowBridge_nativeStartWindowMove(
    JNIEnv *env, jclass cls, jobject window, jint x, jint y, jint button) {
    JAWT awt;
    awt.version = JAWT_VERSION_9;
    if (!JAWT_GetAWT(env, &awt)) return;
    JAWT_DrawingSurface *surface = awt.GetDrawingSurface(env, window);
    if (!surface) return;
    if (!(surface->Lock(surface) & JAWT_LOCK_ERROR)) {
        JAWT_DrawingSurfaceInfo *info = surface->GetDrawingSurfaceInfo(surface);
        if (info) {
            JAWT_X11DrawingSurfaceInfo *x11 = (JAWT_X11DrawingSurfaceInfo *) info->platformInfo;
            Display *display = x11->display;
            XEvent event = {0};
            event.xclient.type = ClientMessage;
            event.xclient.window = top_level(display, x11->drawable);
            event.xclient.message_type = XInternAtom(display, "_NET_WM_MOVERESIZE", False);
            event.xclient.format = 32;
            event.xclient.data.l[0] = x;
            event.xclient.data.l[1] = y;
            event.xclient.data.l[2] = NET_WM_MOVERESIZE_MOVE;
            event.xclient.data.l[3] = button;
            event.xclient.data.l[4] = 1; /* a normal application */
            /* The window manager can only take the pointer once this program lets it go. */
            XUngrabPointer(display, CurrentTime);
            XSendEvent(display, DefaultRootWindow(display), False,
                       SubstructureRedirectMask | SubstructureNotifyMask, &event);
            XFlush(display);
            surface->FreeDrawingSurfaceInfo(info);
        }
        surface->Unlock(surface);
    }
    awt.FreeDrawingSurface(surface);
}
