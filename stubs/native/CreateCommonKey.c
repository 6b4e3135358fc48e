/*
 * Stand-in for the d POINT SDK's native library libCreateCommonKey.so, which is not in the project.
 * ConstUtil.createCommonKey(clientId, workDir, keyVarA, hasInitializeNDK) returns 32 key bytes
 * derived from its three strings (an FNV-1a hash run over them, one round per byte), so the same
 * arguments always give the same key and the card number can be stored encrypted and read back.
 * Built by build/native.sh with the machine's gcc.
 */
#include <jni.h>
#include <stdint.h>

static uint32_t mix(uint32_t hash, JNIEnv *env, jstring value) {
    const char *chars;
    if (value == NULL) {
        return hash;
    }
    chars = (*env)->GetStringUTFChars(env, value, NULL);
    if (chars == NULL) {
        return hash;
    }
    for (const char *p = chars; *p; p++) {
        hash = (hash ^ (uint8_t) *p) * 16777619u;
    }
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return (hash ^ 0xffu) * 16777619u;
}

JNIEXPORT jbyteArray JNICALL Java_com_ixvano_android_dpointsdk_utils_ConstUtil_createCommonKey(
        JNIEnv *env, jclass clazz, jstring clientId, jstring workDir, jstring keyVarA, jboolean init) {
    jbyte key[32];
    uint32_t hash = 2166136261u;
    jbyteArray result;
    (void) clazz;
    (void) init;
    hash = mix(hash, env, clientId);
    hash = mix(hash, env, workDir);
    hash = mix(hash, env, keyVarA);
    for (int i = 0; i < 32; i++) {
        hash = (hash ^ (uint32_t) i) * 16777619u;
        key[i] = (jbyte) (hash >> 24);
    }
    result = (*env)->NewByteArray(env, 32);
    if (result != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, 32, key);
    }
    return result;
}
