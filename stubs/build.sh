#!/usr/bin/env bash
# Builds the two stand-in JNI libraries of stubs/ into target/native, installing Debian's libx11-dev
# where it is missing.
set -euo pipefail
cd "$(dirname "$0")/.."

if [ ! -f /usr/include/X11/Xlib.h ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y libx11-dev
fi
java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
flags=(-shared -fPIC -O2 -Wall -I"$java_home/include" -I"$java_home/include/linux")

mkdir -p target/native
gcc "${flags[@]}" stubs/linux_window.c -o target/native/libobriria_window_linux.so \
    -L"$java_home/lib" -Wl,-rpath,"$java_home/lib" -ljawt -lX11
gcc "${flags[@]}" stubs/windows_decoration.c -o target/native/libobriria_window_windows.so
