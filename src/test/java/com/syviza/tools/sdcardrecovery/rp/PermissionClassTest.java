/*
 * PermissionClass keeps the activity given to its constructor and answers static calls against it,
 * and each test builds a fresh StartActivity and hands it over. The checks cover which permission
 * list is checked, the request that is sent, the rationale test and the settings dialog.
 */
package com.syviza.tools.sdcardrecovery.rp;

import static com.syviza.tools.sdcardrecovery.rp.TestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.syviza.tools.sdcardrecovery.rp.activity.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionClassTest {

    private StartActivity screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The object is dropped at once: the constructor runs for the activity it stores, which
        // the static calls below use.
        new PermissionClass(screen);
    }

    @Test
    public void runningApiLevelUsesTheMediaPermissionList() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Granting the older storage, phone and contacts permissions leaves HasPermission false;
        // it turns true only once all_permissions_33 is granted.
        assertFalse(PermissionClass.HasPermission());
        shadowOf((Application) app()).grantPermissions(PermissionClass.all_permissions_33);
        assertTrue(PermissionClass.HasPermission());

        PermissionClass.RequestPermissions();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The request goes through this screen with request code 1 and exactly all_permissions_33,
        // in that order.
        assertEquals(1, asked.requestCode);
        assertArrayEquals(PermissionClass.all_permissions_33, asked.requestedPermissions);

        assertFalse(PermissionClass.checkRequestPermissionRationale());
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO, true);
        // One permission from the list, READ_MEDIA_AUDIO, needing a rationale is enough to turn
        // the answer true.
        assertTrue(PermissionClass.checkRequestPermissionRationale());
    }

    @Test
    public void settingsDialogOpensThisAppsDetailsPage() {
        PermissionClass.openSettingDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.lbl_permission_denied),
                ((TextView) dialog.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        assertEquals(app().getString(R.string.lbl_permission_denied_message),
                ((TextView) dialog.findViewById(R.id.dialog_conform_txt_message)).getText().toString());

        // "Yes" dismisses the dialog and opens this app's details page in Settings through a
        // package: URI.
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());

        PermissionClass.openSettingDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // "No" only dismisses the dialog. The settings intent from the first dialog was already
        // taken by getNextStartedActivity, so none is left here.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
