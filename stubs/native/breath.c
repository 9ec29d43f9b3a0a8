/*
 * Stand-in for the vendor's native breath library (libBreath_V1_1_0), which cannot be had.
 * Written from what com.lanriren.algo.breath.BreathAnalyzer and the breath and lung screens
 * expect: both functions read a PCM WAV recording and return a whole number.
 *
 *  - breathRateFromWavFile: breaths per minute. The sound of each breath raises the loudness
 *    envelope; every rise through the upper threshold after a fall below the lower one counts
 *    as one breath, and at most one per second is counted.
 *  - pulmonaryFromWavFile: lung capacity in millilitres, estimated from one forced exhalation
 *    into the microphone: the loudness above the noise floor, summed over time.
 *
 * Both return 0 when the file cannot be read or holds no sound above its noise floor.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Loudness envelope window, seconds. */
#define WINDOW_SECONDS 0.05
/* Moving average over the envelope for the breath rate, seconds. */
#define SMOOTH_SECONDS 0.4
/* Shortest time between two counted breaths, seconds (60 per minute at most). */
#define MIN_BREATH_GAP 1.0
/* Millilitres per second of exhalation at full-scale loudness (RMS 1.0). */
#define ML_PER_RMS_SECOND 4500.0
/* Largest lung capacity reported, millilitres. */
#define MAX_CAPACITY_ML 7000

typedef struct {
    float *samples;   /* mono, -1..1 */
    long count;
    int rate;
} Wav;

static uint32_t le32(const unsigned char *p) {
    return (uint32_t) p[0] | ((uint32_t) p[1] << 8) | ((uint32_t) p[2] << 16) | ((uint32_t) p[3] << 24);
}

static uint16_t le16(const unsigned char *p) {
    return (uint16_t) (p[0] | (p[1] << 8));
}

/* One sample of the given format as -1..1. */
static float decode_sample(const unsigned char *p, int format, int bits) {
    if (format == 3 && bits == 32) {
        float f;
        uint32_t v = le32(p);
        memcpy(&f, &v, sizeof f);
        return f;
    }
    switch (bits) {
        case 8:
            return (p[0] - 128) / 128.0f;
        case 16:
            return (int16_t) le16(p) / 32768.0f;
        case 24: {
            int32_t v = (int32_t) (p[0] | (p[1] << 8) | (p[2] << 16));
            if (v & 0x800000) {
                v -= 0x1000000;
            }
            return v / 8388608.0f;
        }
        case 32:
            return (int32_t) le32(p) / 2147483648.0f;
        default:
            return 0;
    }
}

/* Reads a RIFF/WAVE PCM (or 32-bit float) file and mixes its channels to mono. */
static int read_wav(const char *path, Wav *wav) {
    FILE *file = fopen(path, "rb");
    unsigned char header[12];
    unsigned char chunk[8];
    int format = 0, channels = 0, bits = 0, rate = 0;
    int ok = 0;

    memset(wav, 0, sizeof *wav);
    if (file == NULL) {
        return 0;
    }
    if (fread(header, 1, 12, file) != 12 || memcmp(header, "RIFF", 4) != 0 || memcmp(header + 8, "WAVE", 4) != 0) {
        fclose(file);
        return 0;
    }
    while (fread(chunk, 1, 8, file) == 8) {
        uint32_t size = le32(chunk + 4);
        if (memcmp(chunk, "fmt ", 4) == 0) {
            unsigned char fmt[16];
            if (size < 16 || fread(fmt, 1, 16, file) != 16) {
                break;
            }
            format = le16(fmt);
            channels = le16(fmt + 2);
            rate = (int) le32(fmt + 4);
            bits = le16(fmt + 14);
            if (fseek(file, (long) (size - 16 + (size & 1)), SEEK_CUR) != 0) {
                break;
            }
        } else if (memcmp(chunk, "data", 4) == 0) {
            int bytes = bits / 8;
            long frames;
            unsigned char *data;
            long i;
            if ((format != 1 && format != 3 && format != 0xFFFE) || channels <= 0 || rate <= 0 || bytes <= 0) {
                break;
            }
            data = malloc(size > 0 ? size : 1);
            if (data == NULL) {
                break;
            }
            /* A recording cut short keeps the frames that were written. */
            size = (uint32_t) fread(data, 1, size, file);
            frames = size / (bytes * channels);
            wav->samples = malloc(sizeof(float) * (frames > 0 ? frames : 1));
            if (wav->samples == NULL) {
                free(data);
                break;
            }
            for (i = 0; i < frames; i++) {
                float sum = 0;
                int c;
                for (c = 0; c < channels; c++) {
                    sum += decode_sample(data + (i * channels + c) * bytes, format == 0xFFFE ? 1 : format, bits);
                }
                wav->samples[i] = sum / channels;
            }
            free(data);
            wav->count = frames;
            wav->rate = rate;
            ok = frames > 0;
            break;
        } else if (fseek(file, (long) (size + (size & 1)), SEEK_CUR) != 0) {
            break;
        }
    }
    fclose(file);
    if (!ok) {
        free(wav->samples);
        wav->samples = NULL;
    }
    return ok;
}

/* RMS loudness of consecutive windows; returns the number of windows. */
static long envelope(const Wav *wav, double **out, double *window_seconds) {
    long window = (long) (wav->rate * WINDOW_SECONDS);
    long n, i, j;
    double *env;
    if (window < 1) {
        window = 1;
    }
    n = wav->count / window;
    env = malloc(sizeof(double) * (n > 0 ? n : 1));
    for (i = 0; i < n; i++) {
        double sum = 0;
        for (j = 0; j < window; j++) {
            double s = wav->samples[i * window + j];
            sum += s * s;
        }
        env[i] = sqrt(sum / window);
    }
    *out = env;
    *window_seconds = (double) window / wav->rate;
    return n;
}

static int compare_double(const void *a, const void *b) {
    double x = *(const double *) a, y = *(const double *) b;
    return x < y ? -1 : x > y;
}

/* The value below which the given fraction of the envelope lies. */
static double percentile(const double *env, long n, double fraction) {
    double *sorted = malloc(sizeof(double) * n);
    double value;
    long index = (long) (fraction * (n - 1));
    memcpy(sorted, env, sizeof(double) * n);
    qsort(sorted, n, sizeof(double), compare_double);
    value = sorted[index];
    free(sorted);
    return value;
}

static int breath_rate(const char *path) {
    Wav wav;
    double *env, *smooth, window_seconds, floor_level, peak, high, low, last = -1e9;
    long n, i, half;
    int below = 1, breaths = 0;

    if (!read_wav(path, &wav)) {
        return 0;
    }
    n = envelope(&wav, &env, &window_seconds);
    free(wav.samples);
    if (n < 2) {
        free(env);
        return 0;
    }
    half = (long) (SMOOTH_SECONDS / window_seconds / 2);
    smooth = malloc(sizeof(double) * n);
    for (i = 0; i < n; i++) {
        long from = i - half < 0 ? 0 : i - half;
        long to = i + half >= n ? n - 1 : i + half;
        double sum = 0;
        long k;
        for (k = from; k <= to; k++) {
            sum += env[k];
        }
        smooth[i] = sum / (to - from + 1);
    }
    floor_level = percentile(smooth, n, 0.2);
    peak = percentile(smooth, n, 0.95);
    if (peak <= floor_level * 1.5 || peak < 1e-4) {
        free(env);
        free(smooth);
        return 0;
    }
    high = floor_level + 0.5 * (peak - floor_level);
    low = floor_level + 0.25 * (peak - floor_level);
    for (i = 0; i < n; i++) {
        double t = i * window_seconds;
        if (below && smooth[i] > high) {
            below = 0;
            if (t - last >= MIN_BREATH_GAP) {
                breaths++;
                last = t;
            }
        } else if (!below && smooth[i] < low) {
            below = 1;
        }
    }
    free(env);
    free(smooth);
    return (int) lround(breaths * 60.0 / (n * window_seconds));
}

static int pulmonary(const char *path) {
    Wav wav;
    double *env, window_seconds, floor_level, peak, threshold, volume = 0;
    long n, i;

    if (!read_wav(path, &wav)) {
        return 0;
    }
    n = envelope(&wav, &env, &window_seconds);
    free(wav.samples);
    if (n < 2) {
        free(env);
        return 0;
    }
    floor_level = percentile(env, n, 0.1);
    peak = percentile(env, n, 0.99);
    if (peak <= floor_level * 1.5 || peak < 1e-4) {
        free(env);
        return 0;
    }
    /* Only the exhalation counts: windows clearly above the noise floor. */
    threshold = floor_level + 0.2 * (peak - floor_level);
    for (i = 0; i < n; i++) {
        if (env[i] > threshold) {
            volume += (env[i] - floor_level) * window_seconds * ML_PER_RMS_SECOND;
        }
    }
    free(env);
    if (volume > MAX_CAPACITY_ML) {
        volume = MAX_CAPACITY_ML;
    }
    return (int) lround(volume);
}

static int with_path(JNIEnv *env, jstring path, int (*analyze)(const char *)) {
    const char *chars;
    int result;
    if (path == NULL) {
        return 0;
    }
    chars = (*env)->GetStringUTFChars(env, path, NULL);
    if (chars == NULL) {
        return 0;
    }
    result = analyze(chars);
    (*env)->ReleaseStringUTFChars(env, path, chars);
    return result;
}

JNIEXPORT jint JNICALL Java_com_lanriren_algo_breath_BreathAnalyzer_breathRateFromWavFile(JNIEnv *env, jclass clazz, jstring path) {
    (void) clazz;
    return with_path(env, path, breath_rate);
}

JNIEXPORT jint JNICALL Java_com_lanriren_algo_breath_BreathAnalyzer_pulmonaryFromWavFile(JNIEnv *env, jclass clazz, jstring path) {
    (void) clazz;
    return with_path(env, path, pulmonary);
}
