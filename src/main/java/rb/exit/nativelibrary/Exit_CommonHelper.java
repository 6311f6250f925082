package rb.exit.nativelibrary;

import android.content.Context;

/**
 * What MyExitView hands to the exit screen: the screen that asked to exit, the user's ad flags
 * and the native ad unit to ask for.
 */
public class Exit_CommonHelper {
    public static Context context;
    public static boolean adsRemoved;
    public static boolean eeaUser;
    public static boolean consentSet;
    public static boolean nonPersonalizedAds;
    public static String nativeAdUnitId;
}
