#!/usr/bin/env bash
# Builds the stand-in native library (stubs/native) with the machine's gcc into $1/native, which the
# tests put on java.library.path. Called by the pom (generate-resources): $1 = build dir, $2 = JDK home.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p "$1/native"
gcc -shared -fPIC -O2 -I"$2/include" -I"$2/include/linux" \
  -o "$1/native/libCreateCommonKey.so" stubs/native/CreateCommonKey.c
