/*
 * Robolectric starts the manifest's Application before each test, so these checks see what its
 * start-up work left behind: the ad unit ids copied into EUGeneralHelper and the Play store flag
 * in PrefsManager. The second test reruns onCreate after changing the recorded installer.
 */
package com.syviza.tools.sdcardrecovery.rp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.syviza.tools.sdcardrecovery.rp.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.mediation.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationTakesAdCodesAndLauncherShowsStartScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FireBaseInitializeApp);
        assertEquals("stub-banner-unit", EUGeneralHelper.bannerAdUnitId);
        assertEquals("stub-native-unit", EUGeneralHelper.ADMOB_NATIVE_ADVANCED);
        assertEquals("stub-interstitial-unit", EUGeneralHelper.interstitialAdUnitId);
        assertEquals("stub-extra-banner-unit", EUGeneralHelper.rectangleAdUnitId);
        // The default of true can only be beaten by a stored false: with no installer set,
        // start-up records that the app did not come from the Play store.
        assertFalse(PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the launch intent through create, start and resume, so the three controls'
        // visibility is what a user first sees.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.rel_recover, R.id.rel_recovered_files, R.id.img_info}) {
            assertEquals(View.VISIBLE, start.findViewById(id).getVisibility());
        }
    }

    @Test
    public void playStoreInstallIsRecordedAtStart() {
        FireBaseInitializeApp app = (FireBaseInitializeApp) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        // Calling onCreate again reruns start-up with the new installer and overwrites the flag;
        // another installer package turns it back to false.
        app.onCreate();
        assertTrue(PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false));

        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.example.store", "com.example.store");
        app.onCreate();
        assertFalse(PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", true));
    }
}
