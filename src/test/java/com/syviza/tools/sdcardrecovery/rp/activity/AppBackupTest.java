/*
 * Robolectric tests for the two app-backup screens, AppBackupActivity and the older
 * AppBackupsActivity. Before each test, installApps registers three packages with the shadow
 * PackageManager, each backed by a file under STORAGE/apps, and flags one of them as a system app.
 * Each test opens a screen, waits for its list to load, selects rows by tapping and presses
 * backup. It then checks the screen's fields, the latest toast and the contents of
 * FileUtils.APKBACKUPDIRECTORY. Storage permission must be granted before the screen opens,
 * because the backup either asks for it or copies depending on that state.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import static com.syviza.tools.sdcardrecovery.rp.TestSupport.STORAGE;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.app;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.file;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.idle;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.tap;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.TestSupport;
import com.syviza.tools.sdcardrecovery.rp.classes.FileUtils;
import com.syviza.tools.sdcardrecovery.rp.classes.SelectedApk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppBackupTest {

    /**
     * The Settings package carries FLAG_SYSTEM, so the screens are expected to leave it out; the
     * other two, including the app's own package, count as user apps.
     */
    @Before
    public void installApps() throws Exception {
        TestSupport.device();
        install(app().getPackageName(), "SD Card Backup Recovery", 0, 3000);
        install("com.example.notes", "Notes: Pro", 0, 2048);
        install("com.android.settings", "Settings", ApplicationInfo.FLAG_SYSTEM, 4096);
    }

    /**
     * Makes an APK file of apkSize bytes and points the package's sourceDir and publicSourceDir at
     * it. The label and flags are applied only when the package is new; an entry the package
     * manager already holds keeps its own. Tests that need a different APK path or system flag
     * edit the stored entry afterwards.
     */
    private static void install(String packageName, String label, int flags, int apkSize) throws Exception {
        File apk = file(new File(STORAGE, "apps"), packageName + ".apk", apkSize);
        PackageManager pm = app().getPackageManager();
        PackageInfo info = shadowOf(pm).getInternalMutablePackageInfo(packageName);
        if (info == null) {
            info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            info.applicationInfo.flags = flags;
            shadowOf(pm).installPackage(info);
            // Re-reads the stored entry so that the path edits below change what the package
            // manager returns.
            info = shadowOf(pm).getInternalMutablePackageInfo(packageName);
        }
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        // Registering archive info for the APK path lets the package manager parse that file. A
        // path with no archive info acts as an unparseable APK, which the last older-screen test
        // relies on.
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.applicationInfo = new ApplicationInfo();
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
    }

    /**
     * Tests that skip this call exercise the branch where backup asks for the permissions instead
     * of copying.
     */
    private static void grantStorage() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static List<String> labels(List<SelectedApk> apps) {
        List<String> labels = new ArrayList<>();
        for (SelectedApk apk : apps) {
            labels.add(apk.getLabel());
        }
        return labels;
    }

    /**
     * Returns -1 when the label is absent. Row order on screen is not fixed, so tests find rows by
     * label rather than by index.
     */
    private static int rowOf(List<SelectedApk> apps, String label) {
        return labels(apps).indexOf(label);
    }

    /**
     * findViewByPosition returns null for a row that has not been laid out, so callers run idle()
     * before reading text.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /**
     * setup() runs the create, start and resume steps. The adapter appears only once the app list
     * has loaded, so the helper waits for it before any row is touched.
     */
    private static AppBackupActivity openBackup() throws InterruptedException {
        AppBackupActivity screen = Robolectric.buildActivity(AppBackupActivity.class).setup().get();
        waitFor(() -> screen.adapter != null);
        return screen;
    }

    @Test
    public void listsUserAppsAndCopiesTheSelectedApk() throws Exception {
        grantStorage();
        AppBackupActivity screen = openBackup();
        // Compared as sets because the listing order is not asserted; Settings is missing because
        // of its system flag.
        assertEquals(new HashSet<>(Arrays.asList("SD Card Backup Recovery", "Notes: Pro")), new HashSet<>(labels(screen.apps)));
        int notes = rowOf(screen.apps, "Notes: Pro");
        idle();
        assertEquals("Notes: Pro", text(screen.appList, notes, R.id.application_label_text));
        // The 2048-byte APK is shown as "2 KB".
        assertEquals("2 KB", text(screen.appList, notes, R.id.txt_apk_size));

        tap(screen.appList, notes);
        CheckBox box = screen.appList.getLayoutManager().findViewByPosition(notes).findViewById(R.id.cb_select);
        assertTrue(box.isChecked());
        // The selection count is read from a static label on the activity class, not from this
        // instance.
        assertEquals("Applications (1)", AppBackupActivity.countLabel.getText().toString());

        screen.backupButton.performClick();
        // The copy finishes asynchronously, so the success toast is the signal to stop waiting.
        waitFor(() -> ("File copied Successfully to " + FileUtils.APKBACKUPDIRECTORY.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        // The copy is named after the app label plus ".apk", with the colon kept as is.
        assertEquals(Arrays.asList("Notes: Pro.apk"), Arrays.asList(FileUtils.APKBACKUPDIRECTORY.list()));
        assertEquals(2048, new File(FileUtils.APKBACKUPDIRECTORY, "Notes: Pro.apk").length());
        // A finished backup clears the selection back to zero.
        assertEquals("Applications (0)", AppBackupActivity.countLabel.getText().toString());
    }

    @Test
    public void selectAllSelectsAndClearsEveryApp() throws Exception {
        // A third user app means select-all covers three rows: the two from installApps plus Maps.
        install("com.example.maps", "Maps", 0, 1024);
        AppBackupActivity screen = openBackup();
        screen.selectAllCheck.performClick();
        assertEquals(3, screen.adapter.selectedApk().size());
        // Unticking one row after select-all also unticks the select-all box, leaving 3 - 1 = 2
        // selected.
        tap(screen.appList, 0);
        assertFalse(screen.selectAllCheck.isChecked());
        assertEquals(2, screen.adapter.selectedApk().size());
        assertEquals("Applications (2)", AppBackupActivity.countLabel.getText().toString());
        // The first click ticks select-all again, selecting all 3. The second unticks it and
        // clears every row, so the count ends at 0.
        screen.selectAllCheck.performClick();
        screen.selectAllCheck.performClick();
        assertEquals(0, screen.adapter.selectedApk().size());

        tap(screen.appList, 0);
        tap(screen.appList, 1);
        assertFalse(screen.selectAllCheck.isChecked());
        // Ticking the last of the three rows by hand re-checks select-all.
        tap(screen.appList, 2);
        assertTrue(screen.selectAllCheck.isChecked());
        assertEquals("Applications (3)", AppBackupActivity.countLabel.getText().toString());
    }

    @Test
    public void backupWithoutStoragePermissionAsksForItAndCopiesNothing() throws Exception {
        AppBackupActivity screen = openBackup();
        tap(screen.appList, 0);
        screen.backupButton.performClick();
        // Without storage permission, backup asks for both permissions with request code 101
        // instead of copying.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));
        // Lets any queued work run so an unexpected copy would show up in the directory listing.
        idle();
        assertEquals(0, FileUtils.APKBACKUPDIRECTORY.list().length);
    }

    @Test
    public void backupWithNothingSelectedDoesNothing() throws Exception {
        grantStorage();
        AppBackupActivity screen = openBackup();
        // With no row selected and permission granted, backup neither shows the progress dialog
        // nor writes a file.
        screen.backupButton.performClick();
        idle();
        assertFalse(screen.progressDialog.isShowing());
        assertEquals(0, FileUtils.APKBACKUPDIRECTORY.list().length);
    }

    @Test
    public void olderBackupScreenCopiesTheSelectedApkWithColonsAsSpaces() throws Exception {
        // Maps gets a 0-byte APK at sourceDir. Its publicSourceDir is then moved to a 1024-byte
        // file with no archive info, and the "1 KB" check below shows that the older screen sizes
        // the APK from publicSourceDir.
        install("com.example.maps", "Maps", 0, 0);
        // An APK the package manager cannot parse: it has no archive info.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("com.example.maps").applicationInfo.publicSourceDir =
                file(new File(STORAGE, "apps"), "unparsed.apk", 1024).getPath();
        AppBackupsActivity screen = Robolectric.buildActivity(AppBackupsActivity.class).setup().get();
        waitFor(() -> screen.apkBackupAdapter != null);
        assertEquals(new HashSet<>(Arrays.asList("SD Card Backup Recovery", "Notes: Pro", "Maps")), new HashSet<>(labels(screen.installedApps)));
        idle();
        assertEquals("1 KB", text(screen.rvBackupApk, rowOf(screen.installedApps, "Maps"), R.id.txt_apk_size));
        // checkAll selects all three apps. The two taps then deselect the app itself and Maps,
        // leaving only Notes: Pro.
        screen.checkAll.performClick();
        tap(screen.rvBackupApk, rowOf(screen.installedApps, "SD Card Backup Recovery"));
        tap(screen.rvBackupApk, rowOf(screen.installedApps, "Maps"));
        assertEquals("Applications (1)", screen.txt_backup.getText().toString());

        screen.backup_apps.performClick();
        waitFor(() -> screen.txt_backup.getText().toString().equals("Applications (0)"));
        assertEquals("File copied Successfully to " + FileUtils.APKBACKUPDIRECTORY.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // The older screen turns the colon into a space, so "Notes: Pro" becomes "Notes  Pro.apk"
        // with two spaces.
        assertEquals(Arrays.asList("Notes  Pro.apk"), Arrays.asList(FileUtils.APKBACKUPDIRECTORY.list()));
    }

    @Test
    public void olderBackupScreenReportsAnApkItCouldNotCopyAndIgnoresABackupTapWithNoAppListed() throws Exception {
        AppBackupsActivity screen = Robolectric.buildActivity(AppBackupsActivity.class).setup().get();
        waitFor(() -> screen.apkBackupAdapter != null);
        tap(screen.rvBackupApk, rowOf(screen.installedApps, "Notes: Pro"));
        // Deleting the APK after it is selected makes its copy fail, which the toast reports as a
        // count.
        new File(new File(STORAGE, "apps"), "com.example.notes.apk").delete();
        screen.backup_apps.performClick();
        waitFor(() -> screen.txt_backup.getText().toString().equals("Applications (0)"));
        assertEquals("1 APK(s) could not be copied", ShadowToast.getTextOfLatestToast());

        // Flagging both user apps as system leaves the new screen with no app to list.
        for (String packageName : Arrays.asList(app().getPackageName(), "com.example.notes")) {
            shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(packageName).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        }
        AppBackupsActivity empty = Robolectric.buildActivity(AppBackupsActivity.class).setup().get();
        // No adapter is checked here; the closing progress dialog marks the end of loading.
        waitFor(() -> !empty.dialog_progress.isShowing());
        assertEquals(View.VISIBLE, empty.empty_layout.getVisibility());
        // A backup tap with an empty list does not open the progress dialog.
        empty.backup_apps.performClick();
        assertFalse(empty.dialog_progress.isShowing());
    }
}
