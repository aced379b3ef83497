/* Stand-in for the platform runtime's native half of AmazonOsUtils.native_setenv: sets a variable
 * in the process's environment with setenv(3), or unsets it for a null value. */
#include <jni.h>
#include <stdlib.h>

JNIEXPORT void JNICALL Java_com_amazon_acos_util_AmazonOsUtils_native_1setenv(JNIEnv *env, jclass clazz,
        jstring key, jstring value) {
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    if (value == NULL) {
        unsetenv(k);
    } else {
        const char *v = (*env)->GetStringUTFChars(env, value, NULL);
        setenv(k, v, 1);
        (*env)->ReleaseStringUTFChars(env, value, v);
    }
    (*env)->ReleaseStringUTFChars(env, key, k);
}
