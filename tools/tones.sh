#!/bin/bash
# Makes the hearing test's tones, src/main/assets/audio_<hz>hz.mp3 for 200, 400, ... 20000 Hz (the names
# smart_assistant/ear/ActivityEar plays): one second of a plain sine of that pitch, mono, 44.1 kHz, 32 kbit/s.
# A second holds a whole number of cycles of each pitch, so the tone loops without a jump.
# Needs python3 and Debian's lame (apt-get install lame). Run from anywhere; rewrites the files.
set -e
cd "$(dirname "$0")/.."
OUT=src/main/assets
TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT
mkdir -p "$OUT"
python3 - "$TMP" <<'PY'
import math, struct, sys, wave
rate = 44100
for hz in range(200, 20001, 200):
    w = wave.open('%s/audio_%dhz.wav' % (sys.argv[1], hz), 'wb')
    w.setnchannels(1)
    w.setsampwidth(2)
    w.setframerate(rate)
    w.writeframes(b''.join(struct.pack('<h', int(16000 * math.sin(2 * math.pi * hz * i / rate))) for i in range(rate)))
    w.close()
PY
for f in "$TMP"/*.wav; do
  # --lowpass -1: keep the high tones, which lame would otherwise filter out at this bitrate
  lame --quiet -m m -b 32 --lowpass -1 "$f" "$OUT/$(basename "$f" .wav).mp3"
done
