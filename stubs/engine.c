/*
 * The engine stand-in: not the game's native engine, which this project does not hold.
 * Every native method of Ew3Activity and ecRenderer prints its name and arguments, one line a
 * call, through Java's System.out, and does nothing more (no game logic). nativeRender prints
 * nothing: it runs each frame. The build compiles it under the name that Ew3Activity's
 * System.loadLibrary asks for.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...) {
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* String.valueOf(object), copied into buffer. */
static const char *text(JNIEnv *env, jobject object, char *buffer, size_t size) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jstring value = (*env)->CallStaticObjectMethod(env, string,
            (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;"), object);
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(buffer, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return buffer;
}

#define TEXT(object, buffer) text(env, object, buffer, sizeof buffer)

JNIEXPORT void JNICALL Java_com_lanmerix_ew3_Ew3Activity_PurchaseSuccess(JNIEnv *env, jobject self, jint idx, jstring purchaseToken) {
    char token[256];
    say(env, "PurchaseSuccess(%d, %s)", idx, TEXT(purchaseToken, token));
}

JNIEXPORT void JNICALL Java_com_lanmerix_ew3_Ew3Activity_nativeBackPressed(JNIEnv *env, jobject self) {
    say(env, "nativeBackPressed()");
}

JNIEXPORT void JNICALL Java_com_lanmerix_ew3_Ew3Activity_nativeSetProductPrice(JNIEnv *env, jobject self, jint idx, jstring sku) {
    char price[256];
    say(env, "nativeSetProductPrice(%d, %s)", idx, TEXT(sku, price));
}

JNIEXPORT void JNICALL Java_com_lanmerix_ew3_Ew3Activity_AddMedal(JNIEnv *env, jobject self, jint i) {
    say(env, "AddMedal(%d)", i);
}

JNIEXPORT void JNICALL Java_com_lanmerix_ew3_Ew3Activity_nativeSetPaths(JNIEnv *env, jobject self, jobject context,
        jobject assets, jstring dataDir, jstring language) {
    char c[256], a[256], d[512], l[64];
    say(env, "nativeSetPaths(%s, %s, %s, %s)", TEXT(context, c), TEXT(assets, a), TEXT(dataDir, d), TEXT(language, l));
}

JNIEXPORT void JNICALL Java_com_lanmerix_ew3_Ew3Activity_nativeDone(JNIEnv *env, jobject self) {
    say(env, "nativeDone()");
}

JNIEXPORT void JNICALL Java_com_lanmerix_ew3_Ew3Activity_nativePause(JNIEnv *env, jobject self) {
    say(env, "nativePause()");
}

JNIEXPORT void JNICALL Java_com_lanmerix_ew3_Ew3Activity_nativeResume(JNIEnv *env, jobject self) {
    say(env, "nativeResume()");
}

JNIEXPORT void JNICALL Java_com_lanmerix_ew3_ecRenderer_nativeInit(JNIEnv *env, jobject self, jint w, jint h,
        jint versionHD, jint localId) {
    say(env, "nativeInit(%d, %d, %d, %d)", w, h, versionHD, localId);
}

JNIEXPORT void JNICALL Java_com_lanmerix_ew3_ecRenderer_nativeResize(JNIEnv *env, jobject self, jint w, jint h) {
    say(env, "nativeResize(%d, %d)", w, h);
}

JNIEXPORT void JNICALL Java_com_lanmerix_ew3_ecRenderer_nativeRender(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_lanmerix_ew3_ecRenderer_nativeTouch(JNIEnv *env, jobject self, jint action, jfloat x,
        jfloat y, jint tag) {
    say(env, "nativeTouch(%d, %.1f, %.1f, %d)", action, x, y, tag);
}
