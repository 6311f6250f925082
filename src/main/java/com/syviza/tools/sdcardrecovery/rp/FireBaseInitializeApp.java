/*
 * Sets up the app process: multidex is installed when the base context attaches, then onCreate
 * starts the Mobile Ads SDK, initializes PrefsManager, fills EUGeneralHelper's static ad unit
 * fields from a native-library string and saves whether the Play Store installed the app. The
 * static install-source helpers take any Context.
 */
package com.syviza.tools.sdcardrecovery.rp;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import ads.mediation.PrefsManager;

public class FireBaseInitializeApp extends MultiDexApplication {

    /**
     * Uses InstallSourceInfo on Android R and later, falling back to getInstallerPackageName on
     * older releases or when that info is null; an unknown package name yields an empty string,
     * and the installer itself may still come back null.
     */
    public static String getInstallerPackage(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo installSourceInfo = packageManager.getInstallSourceInfo(packageName);
                if (installSourceInfo != null) {
                    return installSourceInfo.getInstallingPackageName();
                }
            }
            return packageManager.getInstallerPackageName(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isInstalledFrom(Context context, String installerPackageName) {
        // Calls equals on the expected name, so a null installer compares false instead of
        // throwing.
        return installerPackageName.equals(getInstallerPackage(context));
    }

    public static boolean isFromPlayStore(Context context) {
        return isInstalledFrom(context, "com.android.vending");
    }

    static {
        // Runs once at class initialization, so the native method is bound before onCreate calls
        // StringADMobCode.
        System.loadLibrary("native-lib");
    }

    public native String StringADMobCode();

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {

        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.e("Mobile Ads :", "Mobile Ads initialize complete!");
            }
        });
        // PrefsManager is initialized here, before getInstance is used further down in this
        // method.
        PrefsManager.init(this.getApplicationContext());
        // The native library returns the ad unit codes joined by "::"
        String[] adUnitIds = StringADMobCode().split("::");
        EUGeneralHelper.bannerAdUnitId = adUnitIds[0];
        EUGeneralHelper.ADMOB_NATIVE_ADVANCED = adUnitIds[1];
        EUGeneralHelper.interstitialAdUnitId = adUnitIds[2];
        EUGeneralHelper.nativeHomeAdCode = adUnitIds[3];
        EUGeneralHelper.rectangleAdUnitId = adUnitIds[4];
        EUGeneralHelper.rewardedAdCode = adUnitIds[5];
        EUGeneralHelper.appOpenAdCode = adUnitIds[6];

        // Starts as true so the log reports true when the install check throws, matching the value
        // saved in the catch.
        boolean isAppInstalledFromPlayStore = true;
        try {
            boolean installedFromPlayStore = isFromPlayStore(FireBaseInitializeApp.this.getApplicationContext());

            PrefsManager.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", installedFromPlayStore);

            isAppInstalledFromPlayStore = installedFromPlayStore;
        } catch (Exception e) {
            e.printStackTrace();
            PrefsManager.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true);
        }
        Log.e("Play Store :", "App Install from PlayStore: " + isAppInstalledFromPlayStore);
    }

}
