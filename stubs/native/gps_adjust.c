/*
 * Stand-in for the vendor's native GPS library (libGpsAdjust_V1_3_1), which cannot be had.
 * Written from what com.lanriren.algo.gps.GPSAdjust.gpsAdjust and its caller expect: it takes
 * a track of GPSInfo points and the fix before it, and returns a new, cleaned track.
 *
 *  - Jumps are dropped: a point that lies farther from the last kept point than 30 m/s over
 *    the time between them (or 100 m when the points carry no times) is dropped when the next
 *    point agrees with the last kept one, or when it is the last point. If the next point
 *    agrees with it instead, the track really moved and the point is kept.
 *  - Every kept point between two kept neighbours is then smoothed to
 *    1/4 previous + 1/2 itself + 1/4 next. Speed, accuracy and time are copied unchanged.
 *  - Points without a real position (latitude beyond +-90, longitude beyond +-180, or 0,0,
 *    such as pause markers) are passed through unchanged and split the smoothing.
 *
 * gpsAdjustWithPredication is not provided: nothing in the app calls it.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>

/* Fastest believable movement, metres per second. */
#define MAX_SPEED 30.0
/* Largest believable step when the points carry no times, metres. */
#define MAX_STEP 100.0
/* Steps shorter than this are never jumps, metres. */
#define MIN_JUMP 20.0

#define EARTH_RADIUS 6371000.0

#ifndef M_PI
#define M_PI 3.14159265358979323846
#endif

typedef struct {
    double latitude, longitude, speed, accuracy;
    jlong time;
} Point;

static int has_position(const Point *p) {
    return fabs(p->latitude) <= 90 && fabs(p->longitude) <= 180 && !(p->latitude == 0 && p->longitude == 0);
}

static double distance(const Point *a, const Point *b) {
    double lat1 = a->latitude * M_PI / 180, lat2 = b->latitude * M_PI / 180;
    double dlat = lat2 - lat1, dlng = (b->longitude - a->longitude) * M_PI / 180;
    double h = sin(dlat / 2) * sin(dlat / 2) + cos(lat1) * cos(lat2) * sin(dlng / 2) * sin(dlng / 2);
    return 2 * EARTH_RADIUS * asin(sqrt(h < 1 ? h : 1));
}

/* Whether going from a to b is faster (or, without times, farther) than a person can move. */
static int is_jump(const Point *a, const Point *b) {
    double seconds = (b->time - a->time) / 1000.0;
    double limit = seconds > 0 ? MAX_SPEED * seconds : MAX_STEP;
    if (limit < MIN_JUMP) {
        limit = MIN_JUMP;
    }
    return distance(a, b) > limit;
}

typedef struct {
    jclass clazz;
    jmethodID init;
    jfieldID latitude, longitude, speed, accuracy, time;
} Fields;

static int find_fields(JNIEnv *env, Fields *f) {
    f->clazz = (*env)->FindClass(env, "com/lanriren/algo/gps/GPSInfo");
    if (f->clazz == NULL) {
        return 0;
    }
    f->init = (*env)->GetMethodID(env, f->clazz, "<init>", "()V");
    f->latitude = (*env)->GetFieldID(env, f->clazz, "latitude", "D");
    f->longitude = (*env)->GetFieldID(env, f->clazz, "longitude", "D");
    f->speed = (*env)->GetFieldID(env, f->clazz, "speed", "D");
    f->accuracy = (*env)->GetFieldID(env, f->clazz, "accuracy", "D");
    f->time = (*env)->GetFieldID(env, f->clazz, "time", "J");
    return f->init && f->latitude && f->longitude && f->speed && f->accuracy && f->time;
}

static void read_point(JNIEnv *env, const Fields *f, jobject object, Point *p) {
    p->latitude = (*env)->GetDoubleField(env, object, f->latitude);
    p->longitude = (*env)->GetDoubleField(env, object, f->longitude);
    p->speed = (*env)->GetDoubleField(env, object, f->speed);
    p->accuracy = (*env)->GetDoubleField(env, object, f->accuracy);
    p->time = (*env)->GetLongField(env, object, f->time);
}

static jobject new_point(JNIEnv *env, const Fields *f, const Point *p) {
    jobject object = (*env)->NewObject(env, f->clazz, f->init);
    if (object == NULL) {
        return NULL;
    }
    (*env)->SetDoubleField(env, object, f->latitude, p->latitude);
    (*env)->SetDoubleField(env, object, f->longitude, p->longitude);
    (*env)->SetDoubleField(env, object, f->speed, p->speed);
    (*env)->SetDoubleField(env, object, f->accuracy, p->accuracy);
    (*env)->SetLongField(env, object, f->time, p->time);
    return object;
}

/* Drops jumps and smooths the rest; returns the number of points written to out. */
static int adjust(const Point *in, int n, const Point *prior, Point *out) {
    const Point *last = (prior != NULL && has_position(prior)) ? prior : NULL;
    Point *kept = malloc(sizeof(Point) * (n > 0 ? n : 1));
    int count = 0, i;

    for (i = 0; i < n; i++) {
        const Point *p = &in[i];
        int keep = 1;
        if (has_position(p) && last != NULL && is_jump(last, p)) {
            const Point *next = NULL;
            int j;
            for (j = i + 1; j < n; j++) {
                if (has_position(&in[j])) {
                    next = &in[j];
                    break;
                }
            }
            /* Kept only when the next point confirms the new place. */
            keep = next != NULL && is_jump(last, next) && !is_jump(p, next);
        }
        if (keep) {
            kept[count++] = *p;
            if (has_position(p)) {
                last = p;
            }
        }
    }

    for (i = 0; i < count; i++) {
        out[i] = kept[i];
        if (i > 0 && i < count - 1 && has_position(&kept[i - 1]) && has_position(&kept[i])
                && has_position(&kept[i + 1])) {
            out[i].latitude = 0.25 * kept[i - 1].latitude + 0.5 * kept[i].latitude + 0.25 * kept[i + 1].latitude;
            out[i].longitude = 0.25 * kept[i - 1].longitude + 0.5 * kept[i].longitude + 0.25 * kept[i + 1].longitude;
        }
    }
    free(kept);
    return count;
}

JNIEXPORT jobjectArray JNICALL Java_com_lanriren_algo_gps_GPSAdjust_gpsAdjust(JNIEnv *env, jclass clazz, jobjectArray infos, jobject priorGps) {
    Fields f;
    Point *in, *out, prior;
    jobjectArray result;
    int n, count, i;
    (void) clazz;

    if (!find_fields(env, &f)) {
        return NULL;
    }
    n = infos == NULL ? 0 : (*env)->GetArrayLength(env, infos);
    in = malloc(sizeof(Point) * (n > 0 ? n : 1));
    out = malloc(sizeof(Point) * (n > 0 ? n : 1));
    for (i = 0; i < n; i++) {
        jobject object = (*env)->GetObjectArrayElement(env, infos, i);
        if (object == NULL) {
            /* A missing entry has no position and is passed through as an empty point. */
            in[i].latitude = in[i].longitude = in[i].speed = in[i].accuracy = 0;
            in[i].time = 0;
        } else {
            read_point(env, &f, object, &in[i]);
            (*env)->DeleteLocalRef(env, object);
        }
    }
    if (priorGps != NULL) {
        read_point(env, &f, priorGps, &prior);
    }
    count = adjust(in, n, priorGps != NULL ? &prior : NULL, out);

    result = (*env)->NewObjectArray(env, count, f.clazz, NULL);
    for (i = 0; result != NULL && i < count; i++) {
        jobject object = new_point(env, &f, &out[i]);
        if (object == NULL) {
            result = NULL;
            break;
        }
        (*env)->SetObjectArrayElement(env, result, i, object);
        (*env)->DeleteLocalRef(env, object);
    }
    free(in);
    free(out);
    return result;
}
