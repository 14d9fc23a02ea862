#include <jni.h>

/* The key of the app's stored format: DataUtils.decodeFile XORs each byte with its length. */
JNIEXPORT jstring JNICALL
Java_com_developer_ted_gamecenter_DataUtils_stringFromJNI(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "game-center");
}
