/* Stand-in for the app's native library "signature-lib" (ServiceCreator.signature() and netkey()).
 * The real keys are not known here and none is written: both methods return empty strings. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_alrovo_fanjiaolive_data_net_ServiceCreator_signature(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_alrovo_fanjiaolive_data_net_ServiceCreator_netkey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}
