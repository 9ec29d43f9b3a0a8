#!/bin/sh
# Builds the C stand-ins for the vendor's native libraries (see breath.c and gps_adjust.c) into
# target/native, where java.library.path points: libBreath_V1_1_0.so and libGpsAdjust_V1_3_1.so.
# Uses gcc and the JNI headers of the JDK that provides javac; the same commands serve x86 and Arm.
set -e
cd "$(dirname "$0")/../.."
JDK=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
OUT=target/native
mkdir -p "$OUT"
CFLAGS="-O2 -fPIC -shared -Wall -I$JDK/include -I$JDK/include/linux"
gcc $CFLAGS -o "$OUT/libBreath_V1_1_0.so" stubs/native/breath.c -lm
gcc $CFLAGS -o "$OUT/libGpsAdjust_V1_3_1.so" stubs/native/gps_adjust.c -lm
