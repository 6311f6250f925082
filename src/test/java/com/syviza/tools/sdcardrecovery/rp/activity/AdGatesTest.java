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

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        TestSupport.device();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Object screen) {
        Class<? extends Activity> type = (Class<? extends Activity>) screen;
        Intent intent = new Intent(app(), type).putExtra("position", 0);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static AdView banner(Activity activity) {
        ViewGroup area = activity.findViewById(R.id.ad_layout);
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
            assertEquals(screen[0].toString(), View.GONE, activity.findViewById(R.id.ad_layout).getVisibility());
            assertNull(banner(activity));
        }
    }

    @Test
    public void playStoreInstallOnlineAsksEveryScreenForItsBanner() {
        playStoreUserOnline();
        for (Object[] screen : SCREENS) {
            Activity activity = open(screen[0]);
            assertEquals(screen[0].toString(), View.VISIBLE, activity.findViewById(R.id.ad_layout).getVisibility());
            assertEquals(screen[0].toString(), screen[1], banner(activity).getAdUnitId());
        }
    }

    @Test
    public void adsRemovedHideEveryAdArea() {
        playStoreUserOnline();
        PrefsManager.getInstance().saveBoolean("REMOVE_ADS", true);
        assertEveryAdAreaHidden();
    }

    @Test
    public void offlineHidesEveryAdArea() {
        playStoreUserOnline();
        offline();
        assertEveryAdAreaHidden();
    }

    @Test
    public void otherInstallSourceHidesEveryAdArea() {
        assertEveryAdAreaHidden();
    }

    @Test
    public void nonPersonalisedChoiceAddsTheExtraToBannerAndInterstitial() {
        playStoreUserOnline();
        SelectCategoryActivity personalised = (SelectCategoryActivity) open(SelectCategoryActivity.class);
        assertNull(personalised.bannerAdRequest.getNetworkExtrasBundle(AdMobAdapter.class));

        PrefsManager.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", true);
        SelectCategoryActivity screen = (SelectCategoryActivity) open(SelectCategoryActivity.class);
        assertEquals("1", screen.bannerAdRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals("1", screen.interstitialAdRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void eeaUserIsAskedForConsentAndTheAnswerIsKept() {
        playStoreUserOnline();
        PrefsManager.getInstance().saveBoolean("EEA_USER", true);
        VideoActivity video = (VideoActivity) open(VideoActivity.class);
        assertNull(banner(video));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals("Ads consent", ((TextView) consent.findViewById(R.id.dialog_conform_txt_header)).getText().toString());

        consent.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(consent.isShowing());
        assertTrue(PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertTrue(PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false));

        video = (VideoActivity) open(VideoActivity.class);
        assertNotNull(banner(video));
        assertEquals("1", video.adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void consentToPersonalisedAdsLoadsThemWithoutTheExtra() {
        playStoreUserOnline();
        PrefsManager.getInstance().saveBoolean("EEA_USER", true);
        open(MyRecoverActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false));
        assertFalse(PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", true));

        MyRecoverActivity screen = (MyRecoverActivity) open(MyRecoverActivity.class);
        assertNotNull(banner(screen));
        assertNull(screen.bannerAdRequest.getNetworkExtrasBundle(AdMobAdapter.class));
        assertNotNull(screen.interstitialAdRequest);
    }
}
