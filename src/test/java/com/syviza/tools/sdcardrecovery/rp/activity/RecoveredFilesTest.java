/*
 * Robolectric tests drive MyRecoverActivity through its images, video, audio and apps tabs, using
 * files each test writes under a SdCardBackupRecovery folder in downloads() before opening the
 * screen. open() and choose() both wait for the loader view to be GONE, and choose() also idles,
 * so that row() can read the first list item. Previews and shares are checked through the intents
 * the screen started, with sharedUri() taking the next one and requiring a FileProvider chooser.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import static com.syviza.tools.sdcardrecovery.rp.TestSupport.app;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.downloads;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.file;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.idle;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.playStoreUserOnline;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.tap;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.TestSupport;
import com.syviza.tools.sdcardrecovery.rp.adapter.AudioAdaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecoveredFilesTest {

    private File saved;

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
        saved = new File(downloads(), "SdCardBackupRecovery");
    }

    private static MyRecoverActivity open() throws InterruptedException {
        // setup() takes the activity through create, start and resume, but the loader can still be
        // showing then, so open() polls until loaderView is GONE before any caller reads the list.
        MyRecoverActivity screen = Robolectric.buildActivity(MyRecoverActivity.class).setup().get();
        waitFor(() -> screen.loaderView.getVisibility() == View.GONE);
        return screen;
    }

    private static void choose(MyRecoverActivity screen, View tab) throws InterruptedException {
        tab.performClick();
        waitFor(() -> screen.loaderView.getVisibility() == View.GONE);
        // Idling after the wait lets queued main-thread work run, so row() in the callers reads
        // the rows of the newly chosen tab.
        idle();
    }

    private static View row(MyRecoverActivity screen, int id) {
        // findViewByPosition(0) gives null when position 0 is not laid out, which would make this
        // throw; callers therefore idle first, and every list read here holds at least one item.
        return screen.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(id);
    }

    private static void assertChosen(MyRecoverActivity screen, TextView chosen) {
        int selected = ContextCompat.getColor(app(), R.color.tab_selected_textcolor);
        for (TextView tab : new TextView[]{screen.imagesTabText, screen.videoTabText, screen.audioTabText, screen.appTabText}) {
            // The chosen tab, and only it, must carry tab_selected_textcolor: for the other three
            // tabs the colour check must come out false.
            assertEquals(tab == chosen, tab.getCurrentTextColor() == selected);
        }
    }

    /** The shared file in the chooser the screen opened: a uri of the app's FileProvider. */
    private static Uri sharedUri(MyRecoverActivity screen) {
        // getNextStartedActivity() takes the oldest started intent not yet read, so any earlier
        // intent (the preview in the first test) must be read before the share click.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app().getPackageName() + ".provider", uri.getAuthority());
        return uri;
    }

    @Test
    public void imagesTabPreviewsAndSharesTheImage() throws Exception {
        File photo = file(new File(saved, "Images"), "photo.jpg", 10);
        MyRecoverActivity screen = open();
        assertChosen(screen, screen.imagesTabText);
        // One image was written, so the images tab, selected on opening, lists exactly one item.
        assertEquals(1, screen.recyclerView.getAdapter().getItemCount());
        idle();
        assertEquals(View.GONE, row(screen, R.id.ic_play).getVisibility());

        row(screen, R.id.item_card).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        // The card click starts the preview with the file's absolute path in the "filepath" extra,
        // and PreviewActivity is then built from that same intent.
        assertEquals(photo.getAbsolutePath(), preview.getStringExtra("filepath"));
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        assertEquals(View.VISIBLE, shown.imagePreview.getVisibility());
        assertEquals(View.GONE, shown.videoPreview.getVisibility());
        shown.findViewById(R.id.ivBack).performClick();
        assertTrue(shown.isFinishing());

        row(screen, R.id.ic_share).performClick();
        assertTrue(sharedUri(screen).getPath().endsWith("photo.jpg"));
    }

    @Test
    public void videoTabShowsThePlayMarkAndPreviewPlaysTheVideoWhileTheImagesListStaysWhole() throws Exception {
        File clip = file(new File(saved, "Video"), "12clip.mp4", 10);
        file(new File(saved, "Images"), "a.jpg", 10);
        file(new File(saved, "Images"), "b.jpg", 10);
        MyRecoverActivity screen = open();
        // The images adapter is kept so that, after the switch, its count of 2 shows the images
        // list was not cut down to the one video.
        RecyclerView.Adapter<?> images = screen.recyclerView.getAdapter();
        choose(screen, screen.videoTab);
        assertEquals(2, images.getItemCount());
        assertChosen(screen, screen.videoTabText);
        assertEquals(View.VISIBLE, row(screen, R.id.ic_play).getVisibility());

        row(screen, R.id.item_card).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        // Registers a 5000 ms duration with no preparation delay for the clip's path with
        // Robolectric's media player shadow, before the preview is built from the intent.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        PreviewActivity shown = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        assertEquals(View.GONE, shown.imagePreview.getVisibility());
        assertEquals(View.VISIBLE, shown.videoPreview.getVisibility());
        assertEquals(clip.getAbsolutePath(), shadowOf(shown.videoPreview).getVideoPath());
        assertTrue(shown.videoPreview.isPlaying());
    }

    @Test
    public void audioTabPlaysPausesAndShares() throws Exception {
        File song = file(new File(saved, "Audio"), "5song.mp3", 10);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.fromFile(song)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MyRecoverActivity screen = open();
        choose(screen, screen.audioTab);
        assertChosen(screen, screen.audioTabText);
        // The row shows the file name without its .mp3 extension.
        assertEquals("5song", ((TextView) row(screen, R.id.txtName)).getText().toString());

        // Three taps on row 0: the first starts playback, the second pauses the same player, the
        // third releases that paused player (END state) and leaves a different, playing instance
        // in the static AudioAdaper.audio_player.
        tap(screen.recyclerView, 0);
        assertTrue(AudioAdaper.audio_player.isPlaying());
        tap(screen.recyclerView, 0);
        MediaPlayer paused = AudioAdaper.audio_player;
        assertFalse(paused.isPlaying());
        tap(screen.recyclerView, 0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());
        assertTrue(AudioAdaper.audio_player.isPlaying());

        row(screen, R.id.img_share).performClick();
        assertTrue(sharedUri(screen).getPath().endsWith("5song.mp3"));
    }

    @Test
    public void appsTabListsSavedApksAndShares() throws Exception {
        File apk = file(new File(saved, "ApkBackup"), "Notes.apk", 10);
        // An empty PackageInfo with an ApplicationInfo is registered for the apk's path, so an
        // archive lookup on that path finds a package instead of null.
        PackageInfo archive = new PackageInfo();
        archive.applicationInfo = new ApplicationInfo();
        shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        MyRecoverActivity screen = open();
        choose(screen, screen.appTab);
        assertChosen(screen, screen.appTabText);
        assertEquals("Notes.apk", ((TextView) row(screen, R.id.application_label_text)).getText().toString());

        row(screen, R.id.img_share).performClick();
        assertTrue(sharedUri(screen).getPath().endsWith("Notes.apk"));
    }

    @Test
    public void missingFolderShowsTheEmptyTextAndBackCloses() throws Exception {
        // No file is written under saved here, so the screen has nothing to list.
        playStoreUserOnline();
        MyRecoverActivity screen = open();
        assertEquals(View.VISIBLE, screen.emptyText.getVisibility());
        assertEquals(View.GONE, screen.recyclerView.getVisibility());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
