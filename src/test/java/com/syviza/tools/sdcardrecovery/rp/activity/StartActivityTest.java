/*
 * Robolectric tests drive StartActivity: its recover and recovered-files buttons with and without
 * permissions and write-settings access, the info screen, the remove-ads purchase flow with its
 * REMOVE_ADS preference, and the back-press paths including the exit list screen. Each test sets
 * the environment (permissions, app-op mode, TestSupport online or offline helpers, preferences)
 * before open(), which builds the activity and keeps it in start for later assertions.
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

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.karumi.dexter.DexterActivity;
import com.syviza.tools.sdcardrecovery.rp.InfoActivity;
import com.syviza.tools.sdcardrecovery.rp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import ads.mediation.PrefsManager;
import ads.mediation.ou;
import ads.mediation.tu;
import ads.mediation.uu;
import rb.exit.nativelibrary.Exit_ListActivity;
import rb.exit.nativelibrary.MyExitView;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private StartActivity start;

    @Before
    public void launch() {
        // backPressedOnce is static and keeps its value across tests in one run, so it is reset
        // before each one; otherwise a test's first back press could count as the second.
        MyExitView.backPressedOnce = false;
    }

    private StartActivity open() {
        // Each call builds a new activity through resume, idles, and stores it in start, which the
        // tests and assertAdsHidden read afterwards.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return start;
    }

    private static void grantStorageAndContacts() {
        // Storage and contacts permissions are granted up front; without them a recover click
        // starts DexterActivity instead of the category screen.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
    }

    private static void writeSettingsAllowed(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // Sets the write-settings app-op for this app's uid: with MODE_ERRORED a recover click
        // opens the write-settings screen first, with MODE_ALLOWED it goes straight on.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private static Purchase removeAdsPurchase(boolean acknowledged) throws Exception {
        // A purchase of the remove_ads product built from its JSON; a purchaseState of 0 reads as
        // purchased, and acknowledged tells a purchase still to be acknowledged from one already
        // done.
        return new Purchase("{\"productId\":\"remove_ads\",\"purchaseState\":0,\"purchaseToken\":\"token-1\","
                + "\"acknowledged\":" + acknowledged + "}", "signature");
    }

    private void assertAdsHidden(boolean hidden) {
        // The ad container and the ad-free button move together: both GONE once ads are removed,
        // both VISIBLE otherwise.
        int expected = hidden ? View.GONE : View.VISIBLE;
        assertEquals(expected, start.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(expected, start.findViewById(R.id.img_ad_free).getVisibility());
    }

    @Test
    public void recoverWithPermissionsAndWriteSettingsOpensCategories() {
        grantStorageAndContacts();
        open().findViewById(R.id.rel_recover).performClick();
        idle();
        assertEquals(SelectCategoryActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recoverWithoutWriteSettingsAsksForItThenOpensCategories() {
        grantStorageAndContacts();
        writeSettingsAllowed(false);
        open().findViewById(R.id.rel_recover).performClick();
        idle();
        Intent asked = shadowOf(start).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());
        assertEquals("package:" + app().getPackageName(), asked.getDataString());

        writeSettingsAllowed(true);
        // receiveResult answers the settings request; since the op is now allowed, the activity
        // goes on to the category screen without another click.
        shadowOf(start).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals(SelectCategoryActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionLeavesUserOnStartScreen() {
        open().findViewById(R.id.rel_recover).performClick();
        idle();
        Intent dexter = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());

        DexterActivity request = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Every permission DexterActivity asked for is answered as denied, through its own result
        // callback.
        request.onRequestPermissionsResult(42, asked, denied);
        idle();

        // Every intent started afterwards is drained; none may open the category screen, and the
        // start screen must stay open.
        for (Intent started; (started = shadowOf(start).getNextStartedActivity()) != null; ) {
            assertFalse(started.toString().contains("SelectCategoryActivity"));
        }
        assertFalse(start.isFinishing());
    }

    @Test
    public void recoveredFilesWithPermissionsOpensRecoveredList() {
        grantStorageAndContacts();
        open().findViewById(R.id.rel_recovered_files).performClick();
        idle();
        assertEquals(MyRecoverActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoOpensNameAndVersionAndBackReturns() {
        open().findViewById(R.id.img_info).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
        assertEquals("SD Card Backup Recovery", ((TextView) info.findViewById(R.id.txt_app_name)).getText().toString());
        assertEquals("Version 1.6", ((TextView) info.findViewById(R.id.txt_version)).getText().toString());
        info.findViewById(R.id.ivBack).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void adFreePurchaseAgainstUnpaidBillingBuysNothing() {
        playStoreUserOnline();
        open().findViewById(R.id.img_ad_free).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Confirm Your In-App Purchase",
                ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        // No closes the confirm dialog; the same button then opens a fresh dialog, which is read
        // again from getLatestDialog().
        dialog.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(dialog.isShowing());

        start.findViewById(R.id.img_ad_free).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Yes closes the dialog, but with no purchase delivered back the flag stays false and the
        // ads stay on screen.
        assertFalse(PrefsManager.getInstance().getBoolean("REMOVE_ADS", false));
        assertAdsHidden(false);
    }

    @Test
    public void billingResponsesThatRemoveAds() throws Exception {
        playStoreUserOnline();
        open();
        // The test expects the calls with 1 and 0 and a null purchase list to leave the flag false
        // and the ads shown, and the call with 7 to set the flag and hide them.
        start.e(new tu(1, "cancelled"), null);
        start.e(new tu(0, ""), null);
        assertFalse(PrefsManager.getInstance().getBoolean("REMOVE_ADS", false));
        assertAdsHidden(false);

        start.e(new tu(7, "already owned"), null);
        assertTrue(PrefsManager.getInstance().getBoolean("REMOVE_ADS", false));
        assertAdsHidden(true);
    }

    @Test
    public void boughtPurchaseIsAcknowledgedThenRemovesAds() throws Exception {
        playStoreUserOnline();
        open();
        start.e(new tu(0, ""), Collections.singletonList(removeAdsPurchase(false)));
        // Right after e() returns the flag is still false; it is true only after idle(), so it is
        // set by work queued during the call, not within it.
        assertFalse(PrefsManager.getInstance().getBoolean("REMOVE_ADS", false));
        idle();
        assertTrue(PrefsManager.getInstance().getBoolean("REMOVE_ADS", false));
        assertAdsHidden(true);
    }

    @Test
    public void purchaseRestoredAtStartRemovesAds() throws Exception {
        playStoreUserOnline();
        open();
        final List<Purchase> owned = Collections.singletonList(removeAdsPurchase(true));
        // The replacement in billingClient answers any d() call at once with a 0 result and the
        // acknowledged purchase, so restorePurchases completes before it returns.
        start.billingClient = new ou(start, start) {
            @Override
            public void d(String type, uu listener) {
                listener.a(new tu(0, ""), owned);
            }
        };
        start.restorePurchases();
        assertTrue(PrefsManager.getInstance().getBoolean("REMOVE_ADS", false));
        // onResume() runs before the view check; the ad views are expected to follow the stored
        // flag from there.
        start.onResume();
        assertAdsHidden(true);
    }

    @Test
    public void adsAskedForOnlyForOnlinePlayStoreInstallWithAds() {
        open();
        // Before playStoreUserOnline() is called, no ad is requested and both ad views stay
        // hidden.
        assertNull(start.adRequest);
        assertAdsHidden(true);

        playStoreUserOnline();
        open();
        assertNotNull(start.adRequest);
        assertAdsHidden(false);
        start.findViewById(R.id.img_info).performClick();
        assertNotNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        PrefsManager.getInstance().saveBoolean("REMOVE_ADS", true);
        open().onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(start.isFinishing());
        // Two seconds of main-looper time pass, so the next press counts as a first press again
        // and only shows the toast; the press after that, with no time passed, finishes.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        start.onBackPressed();
        assertFalse(start.isFinishing());
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }

    @Test
    public void backChoices() {
        playStoreUserOnline();
        // With the device offline, back keeps to the toast flow even after the Play Store user
        // setup.
        offline();
        open().onBackPressed();
        assertFalse(start.isFinishing());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());

        MyExitView.backPressedOnce = false;
        // With the Play Store flag cleared, back neither finishes nor starts another screen.
        PrefsManager.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        open().onBackPressed();
        assertFalse(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void backOnlineFromPlayStoreOpensExitScreen() {
        playStoreUserOnline();
        open().onBackPressed();
        // Online, a single back both finishes the start screen and starts Exit_ListActivity.
        assertTrue(start.isFinishing());
        Intent exit = shadowOf(start).getNextStartedActivity();
        assertEquals(Exit_ListActivity.class.getName(), exit.getComponent().getClassName());

        Exit_ListActivity stay = Robolectric.buildActivity(Exit_ListActivity.class, exit).setup().get();
        idle();
        assertEquals("stub-native-unit", rb.exit.nativelibrary.Exit_CommonHelper.nativeAdUnitId);
        assertNotNull(stay.adRequest);
        // Stay finishes the exit screen and reopens StartActivity; Exit, below, finishes it and
        // starts nothing.
        stay.findViewById(R.id.btn_stay).performClick();
        assertTrue(stay.isFinishing());
        assertEquals(StartActivity.class.getName(),
                shadowOf(stay).getNextStartedActivity().getComponent().getClassName());

        Exit_ListActivity leave = Robolectric.buildActivity(Exit_ListActivity.class, exit).setup().get();
        leave.findViewById(R.id.btn_exit).performClick();
        assertTrue(leave.isFinishing());
        assertNull(shadowOf(leave).getNextStartedActivity());
    }
}
