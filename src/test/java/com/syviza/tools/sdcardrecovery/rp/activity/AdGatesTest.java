/*
 * Opens every screen with a banner area under each ad gate and checks what it shows. A Play store
 * install that is online loads each screen's banner once, with that screen's unit id. Removed ads,
 * no network or another install source each hide the area and leave no AdView in it.
 * FilledInterstitial is put into a screen's interstitial field, so back and navigation can be
 * driven through its callbacks. The EEA tests answer the consent dialog, then check that the
 * answer is stored and that the next visit loads ads with or without the non-personalised extra.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import static com.syviza.tools.sdcardrecovery.rp.TestSupport.app;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.idle;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.offline;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.playStoreUserOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ads.mediation.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class AdGatesTest {

    /** Every screen with a banner area, and the unit its banner asks for. */
    private static final Object[][] SCREENS = {
            {SelectCategoryActivity.class, "stub-banner-unit"},
            {ScanActivity.class, "stub-extra-banner-unit"},
            {ImageFolderListActivity.class, "stub-banner-unit"},
            {PhotoListActivity.class, "stub-banner-unit"},
            {VideoActivity.class, "stub-banner-unit"},
            {AudioActivity.class, "stub-banner-unit"},
            {ContactDeletedActivity.class, "stub-banner-unit"},
            {AppBackupActivity.class, "stub-banner-unit"},
            {AppBackupsActivity.class, "stub-banner-unit"},
            {MyRecoverActivity.class, "stub-banner-unit"},
    };

    @Before
    public void setUp() throws Exception {
        // Empties the shared storage folder and registers the media, contacts and startup
        // providers before each test, since the screens may read them as they open.
        TestSupport.device();
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Object screen) {
        Class<? extends Activity> type = (Class<? extends Activity>) screen;
        // Every screen gets a position of 0, so a screen that reads the extra finds it set.
        Intent intent = new Intent(app(), type).putExtra("position", 0);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // setup alone may leave posted work on the main looper; idling runs it, so banners added
        // there are in place before the checks.
        idle();
        return controller;
    }

    private static Activity open(Object screen) {
        return start(screen).get();
    }

    /** An interstitial the network has filled; showing it either puts it on screen or fails. */
    private static class FilledInterstitial extends InterstitialAd {
        private final boolean shows;
        /**
         * The field is package-visible, so a test can fire onAdDismissedFullScreenContent itself.
         */
        FullScreenContentCallback callback;

        FilledInterstitial(boolean shows) {
            this.shows = shows;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            // show calls the stored callback at once, so the screen must set its callback before
            // it calls show.
            if (shows) {
                callback.onAdShowedFullScreenContent();
            } else {
                callback.onAdFailedToShowFullScreenContent(new AdError());
            }
        }
    }

    private static AdView banner(Activity activity) {
        ViewGroup area = activity.findViewById(R.id.ad_layout);
        // Returns the first AdView child of ad_layout, or null when the area holds none.
        for (int i = 0; i < area.getChildCount(); i++) {
            if (area.getChildAt(i) instanceof AdView) {
                return (AdView) area.getChildAt(i);
            }
        }
        return null;
    }

    private static void assertEveryAdAreaHidden() {
        for (Object[] screen : SCREENS) {
            Activity activity = open(screen[0]);
            // The class name in the message tells which screen failed.
            assertEquals(screen[0].toString(), View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
            // A hidden area must also hold no AdView, which shows that no banner was built for it.
            assertNull(banner(activity));
        }
    }

    @Test
    public void playStoreInstallOnlineAsksEveryScreenForItsBanner() {
        playStoreUserOnline();
        for (Object[] screen : SCREENS) {
            Activity activity = open(screen[0]);
            assertEquals(screen[0].toString(), View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
            // ScanActivity is the one screen that asks for stub-extra-banner-unit, the value
            // AppStartTest checks in rectangleAdUnitId; the others use the banner unit.
            assertEquals(screen[0].toString(), screen[1], banner(activity).getAdUnitId());
        }
    }

    @Test
    public void returningToAScreenKeepsOneBanner() {
        playStoreUserOnline();
        for (Object[] screen : SCREENS) {
            ActivityController<? extends Activity> controller = start(screen[0]);
            // Pausing and resuming runs the screen's resume path again; one child in the area
            // means the banner was not added a second time.
            controller.pause().resume();
            idle();
            ViewGroup area = controller.get().findViewById(R.id.ad_layout);
            assertEquals(screen[0].toString(), 1, area.getChildCount());
        }
    }

    @Test
    public void backWaitsUntilTheInterstitialIsClosedAndAnAdThatFailsToShowStopsNothing() {
        playStoreUserOnline();
        MyRecoverActivity files = (MyRecoverActivity) open(MyRecoverActivity.class);
        FilledInterstitial ad = new FilledInterstitial(true);
        // Replaces the screen's interstitial directly, so back uses this object without any load.
        files.interstitialAd = ad;
        files.onBackPressed();
        // With the ad on screen, back does not finish the screen yet; the finish comes from the
        // dismissal callback.
        assertFalse(files.isFinishing());
        ad.callback.onAdDismissedFullScreenContent();
        assertTrue(files.isFinishing());

        SelectCategoryActivity categories = (SelectCategoryActivity) open(SelectCategoryActivity.class);
        ad = new FilledInterstitial(true);
        categories.interstitialAd = ad;
        categories.onBackPressed();
        assertFalse(categories.isFinishing());
        ad.callback.onAdDismissedFullScreenContent();
        assertTrue(categories.isFinishing());

        categories = (SelectCategoryActivity) open(SelectCategoryActivity.class);
        // The show of this interstitial fails, and the click must still reach the video screen
        // through the failure callback.
        categories.interstitialAd = new FilledInterstitial(false);
        categories.findViewById(R.id.recover_video).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsRemovedHideEveryAdArea() {
        playStoreUserOnline();
        // Every other gate stays open, so REMOVE_ADS alone must hide the areas.
        PrefsManager.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEveryAdAreaHidden();
    }

    @Test
    public void offlineHidesEveryAdArea() {
        playStoreUserOnline();
        // With no active network, AdUtils.isOnline returns false.
        offline();
        assertEveryAdAreaHidden();
    }

    @Test
    public void otherInstallSourceHidesEveryAdArea() {
        // The Play store flag is left as start-up stored it, which AppStartTest shows is false.
        assertEveryAdAreaHidden();
    }

    @Test
    public void nonPersonalisedChoiceAddsTheExtraToBannerAndInterstitial() {
        playStoreUserOnline();
        SelectCategoryActivity personalised = (SelectCategoryActivity) open(SelectCategoryActivity.class);
        // With the flag unset, the request carries no AdMob extras bundle at all.
        assertNull(personalised.bannerAdRequest.getNetworkExtrasBundle(AdMobAdapter.class));

        PrefsManager.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
        SelectCategoryActivity screen = (SelectCategoryActivity) open(SelectCategoryActivity.class);
        // After the choice, both the banner request and the interstitial request carry "npa" set
        // to "1".
        assertEquals("1", screen.bannerAdRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals("1", screen.interstitialAdRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void eeaUserIsAskedForConsentAndTheAnswerIsKept() {
        playStoreUserOnline();
        PrefsManager.getInstance().saveBoolean("EEA_USER", true);
        VideoActivity video = (VideoActivity) open(VideoActivity.class);
        // An EEA user with no stored answer gets the consent dialog in place of a banner.
        assertNull(banner(video));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("Ads consent", ((TextView) consent.findViewById(R.id.dialog_conform_txt_header)).getText().toString());

        // "No" stores both ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS as true and closes the
        // dialog.
        consent.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(consent.isShowing());
        assertTrue(PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        // A fresh visit now finds the answer stored, so the banner loads and its request carries
        // the non-personalised extra.
        video = (VideoActivity) open(VideoActivity.class);
        assertNotNull(banner(video));
        assertEquals("1", video.adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void consentToPersonalisedAdsLoadsThemWithoutTheExtra() {
        playStoreUserOnline();
        PrefsManager.getInstance().saveBoolean("EEA_USER", true);
        open(MyRecoverActivity.class);
        // "Yes" stores consent with SHOW_NON_PERSONALIZE_ADS set to false.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertFalse(PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));

        MyRecoverActivity screen = (MyRecoverActivity) open(MyRecoverActivity.class);
        assertNotNull(banner(screen));
        // Consent to personalised ads gives a banner request without extras, and the interstitial
        // request is still made.
        assertNull(screen.bannerAdRequest.getNetworkExtrasBundle(AdMobAdapter.class));
        assertNotNull(screen.interstitialAdRequest);
    }
}
