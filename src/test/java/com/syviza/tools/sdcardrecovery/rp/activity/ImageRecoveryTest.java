/*
 * Robolectric tests for the image-recovery flow. SelectCategoryActivity creates the output folders
 * and routes to each recovery screen. ScanActivity walks STORAGE, fills the static
 * AppConstants.organizedByFolder map and hands off to ImageFolderListActivity, which fills the
 * static folderList. PhotoListActivity then picks a folder by its "position" extra and restores
 * selected photos into IMAGEDIRECTORY and the MediaStore. Because later screens read what earlier
 * ones left in static state, the restore test seeds organizedByFolder itself. It also opens the
 * folder list before PhotoListActivity so that folderList is filled.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import static com.syviza.tools.sdcardrecovery.rp.TestSupport.STORAGE;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.app;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.file;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.idle;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.playStoreUserOnline;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.tap;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.sdcardrecovery.rp.AppConstants;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.TestSupport;
import com.syviza.tools.sdcardrecovery.rp.classes.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ImageRecoveryTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call sees only activities
     * started since the last one. The method returns null when nothing was started.
     */
    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void categoryScreenMakesFoldersAndEachCardOpensItsScreen() {
        playStoreUserOnline();
        SelectCategoryActivity categories = Robolectric.buildActivity(SelectCategoryActivity.class).setup().get();
        idle();
        // Opening the category screen creates all four output folders; APP_DIRECTORY sits under
        // the downloads folder.
        for (File dir : new File[]{FileUtils.APP_DIRECTORY, FileUtils.IMAGEDIRECTORY, FileUtils.VIDEODIRECTORY, FileUtils.AUDIODIRECTORY}) {
            assertTrue(dir + " made", dir.isDirectory());
        }
        assertTrue(FileUtils.APP_DIRECTORY.getPath().startsWith(TestSupport.downloads().getPath()));

        int[] cards = {R.id.recover_image, R.id.recover_video, R.id.recover_audio, R.id.recover_contact, R.id.recover_Application};
        String[] screens = {".activity.ScanActivity", ".activity.VideoActivity", ".activity.AudioActivity",
                ".activity.ContactDeletedActivity", ".activity.AppBackupActivity"};
        // The cards are clicked in order, and each click must start the screen listed at the same
        // index.
        for (int i = 0; i < cards.length; i++) {
            categories.findViewById(cards[i]).performClick();
            assertEquals(screens[i], started(categories));
        }
        categories.findViewById(R.id.iv_back).performClick();
        assertTrue(categories.isFinishing());
    }

    @Test
    public void scanFindsImagesGroupsThemAndRestoresTheSelection() throws Exception {
        // The scan groups files by folder name, so DCIM/Camera and Backup/Camera both land under
        // "Camera" for a count of 3. The fixtures also check three cases: a hidden folder is
        // scanned, upper-case "SCAN.JPG" counts, and a .nomedia file in Pictures does not hide its
        // Thumbs subfolder. The .txt file is ignored.
        File a = file(new File(STORAGE, "DCIM/Camera"), "a.jpg", 10);
        file(new File(STORAGE, "DCIM/Camera"), "b.png", 20);
        file(new File(STORAGE, "Backup/Camera"), "c.jpeg", 30);
        file(new File(STORAGE, ".hidden"), "d.jpg", 40);
        file(new File(STORAGE, "Pictures"), ".nomedia", 0);
        file(new File(STORAGE, "Pictures/Thumbs"), "e.png", 50);
        file(new File(STORAGE, "Docs"), "notes.txt", 60);
        file(new File(STORAGE, "Docs"), "SCAN.JPG", 70);
        // Timestamps fall in listing order, one minute apart: the first file gets 1600000000000
        // and the second 1599999940000. A list that comes out oldest-first therefore proves the
        // scan sorted it.
        File[] met = new File(STORAGE, "DCIM/Camera").listFiles();
        for (int i = 0; i < met.length; i++) {
            // Newest first in the order the scan meets them.
            met[i].setLastModified(1600000000000L - i * 60000L);
        }

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The scan finishes itself once done and starts the folder list.
        waitFor(scan::isFinishing);
        assertEquals(".activity.ImageFolderListActivity", started(scan));

        Map<String, Integer> counts = new TreeMap<>();
        for (Map.Entry<String, ArrayList<File>> folder : AppConstants.organizedByFolder.entrySet()) {
            counts.put(folder.getKey(), folder.getValue().size());
        }
        // A TreeMap sorts the keys, so the comparison string does not depend on map order.
        assertEquals("{.hidden=1, Camera=3, Docs=1, Thumbs=1}", counts.toString());
        ArrayList<File> oldestFirst = AppConstants.organizedByFolder.get("Camera");
        for (int i = 1; i < oldestFirst.size(); i++) {
            assertTrue(oldestFirst.get(i - 1).lastModified() <= oldestFirst.get(i).lastModified());
        }

        ImageFolderListActivity folders = Robolectric.buildActivity(ImageFolderListActivity.class).setup().get();
        waitFor(() -> folders.loaderView.getVisibility() == View.GONE);
        assertEquals(View.GONE, folders.emptyLayout.getVisibility());
        // Four folder rows are shown. Their order is not asserted, so the Camera row is found by
        // its folder name.
        assertEquals(4, folders.folderRecycler.getAdapter().getItemCount());
        int camera = 0;
        while (!"Camera".equals(ImageFolderListActivity.folderList.get(camera).getStr_folder())) {
            camera++;
        }
        // Tapping a folder starts PhotoListActivity with that folder's index as the "position"
        // extra. The row shows its photo count as "(3)".
        tap(folders.folderRecycler, camera);
        TextView count = folders.folderRecycler.getLayoutManager().findViewByPosition(camera).findViewById(R.id.folder_count);
        assertEquals("(3)", count.getText().toString());
        Intent photosIntent = shadowOf(folders).getNextStartedActivity();
        assertEquals(camera, photosIntent.getIntExtra("position", -1));

        PhotoListActivity photos = Robolectric.buildActivity(PhotoListActivity.class, photosIntent).setup().get();
        waitFor(() -> photos.photoAdapter != null);
        assertEquals(3, photos.photoAdapter.getItemCount());
        // Row indexes follow photoFiles. The row after a is found with (first + 1) % 3, which
        // wraps to 0 when a is last. Tapping that row twice deselects it, leaving only a.
        int first = photos.photoFiles.indexOf(a);
        tap(photos.photoList, first);
        tap(photos.photoList, (first + 1) % 3);
        tap(photos.photoList, (first + 1) % 3);
        assertEquals("Restore Images (1)", photos.restoreText.getText().toString());

        // Restore first shows a confirmation dialog; the copy starts only after its positive
        // button.
        photos.recoverCard.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> photos.restoreText.getText().toString().equals("Restore Images (0)"));
        assertEquals("Photo Restored To " + FileUtils.IMAGEDIRECTORY + "/", ShadowToast.getTextOfLatestToast());

        // The copy keeps the source name and its 10 bytes. A MediaStore row records its path and
        // the image/jpeg mime type.
        String[] restored = FileUtils.IMAGEDIRECTORY.list();
        assertEquals(1, restored.length);
        File copy = new File(FileUtils.IMAGEDIRECTORY, restored[0]);
        assertEquals("a.jpg", copy.getName());
        assertEquals(10, copy.length());
        try (Cursor media = app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "mime_type"}, null, null, null)) {
            assertTrue(media.moveToFirst());
            assertEquals(copy.getAbsolutePath(), media.getString(0));
            assertEquals("image/jpeg", media.getString(1));
        }
    }

    @Test
    public void restoreAsksForASelectionAndSaysWhichPhotosItCouldNotCopy() throws Exception {
        // A single-photo folder is seeded into the static map. Opening the folder list then builds
        // folderList, which PhotoListActivity reads at position 0.
        File photo = file(STORAGE, "a.jpg", 1);
        AppConstants.organizedByFolder.clear();
        AppConstants.organizedByFolder.put("Camera", new ArrayList<>(Arrays.asList(photo)));
        Robolectric.buildActivity(ImageFolderListActivity.class).setup();
        waitFor(() -> ImageFolderListActivity.folderList.size() == 1);
        PhotoListActivity photos = Robolectric.buildActivity(PhotoListActivity.class,
                new Intent(app(), PhotoListActivity.class).putExtra("position", 0)).setup().get();
        waitFor(() -> photos.photoAdapter != null);

        // Confirming with nothing selected shows a toast and copies nothing. The image folder may
        // not exist yet, which the check allows for.
        photos.recoverCard.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Please select images to restore!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, FileUtils.IMAGEDIRECTORY.exists() ? FileUtils.IMAGEDIRECTORY.list().length : 0);

        // The photo is selected and then deleted, so the restore fails for it. The toast reports
        // the count and the selection is still cleared.
        tap(photos.photoList, 0);
        photo.delete();
        photos.recoverCard.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> photos.restoreText.getText().toString().equals("Restore Images (0)"));
        assertEquals("1 photo(s) could not be restored", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noScannedFolderShowsTheEmptyState() throws Exception {
        // With an empty folder map, the screen hides the list and shows the empty layout.
        AppConstants.organizedByFolder.clear();
        ImageFolderListActivity folders = Robolectric.buildActivity(ImageFolderListActivity.class).setup().get();
        waitFor(() -> folders.loaderView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, folders.emptyLayout.getVisibility());
        assertEquals(View.GONE, folders.folderRecycler.getVisibility());
    }
}
