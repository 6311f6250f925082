package com.syviza.tools.sdcardrecovery.rp;

/**
 * Ad unit ids and ad flags shared by every screen. FireBaseInitializeApp fills the unit ids from
 * the native library at start.
 */
public class EUGeneralHelper {

    // Product id of the one in-app purchase, which removes all ads.
    public static String REMOVE_ADS_SKU = "remove_ads";

    public static String bannerAdUnitId;
    public static String interstitialAdUnitId;
    public static String ADMOB_NATIVE_ADVANCED;
    public static String rectangleAdUnitId;
    public static String nativeHomeAdCode;
    public static String rewardedAdCode;
    public static String appOpenAdCode;

    public static boolean resumeFlag = true;
    public static boolean canShowAd = true;
    public static boolean is_show_open_ad = true;
}
