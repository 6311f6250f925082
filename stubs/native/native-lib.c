/*
 * Stand-in for the app's native library "native-lib". The real one returns the app's AdMob unit
 * ids; this one returns seven placeholder ids, joined by "::" in the order FireBaseInitializeApp
 * reads them: banner, native, interstitial, native home, extra banner, rewarded, app open.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_syviza_tools_sdcardrecovery_rp_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env,
            "stub-banner-unit::stub-native-unit::stub-interstitial-unit::stub-native-home-unit::"
            "stub-extra-banner-unit::stub-rewarded-unit::stub-app-open-unit");
}
