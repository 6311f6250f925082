/*
 * Robolectric tests for VideoActivity and AudioActivity, which list media files and copy the
 * selected ones into VIDEODIRECTORY and AUDIODIRECTORY. indexed() makes a file and a MediaStore
 * row pointing at it. The cases show that files are listed from folders the MediaStore knows
 * about, not only the indexed files themselves. Durations and tags come from ShadowMediaPlayer and
 * ShadowMediaMetadataRetriever entries registered before the screen opens. Restored copies get a
 * one- or two-digit prefix, so files with the same name from different folders are both kept. A
 * missing source counts as a failure without stopping the rest.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import static com.syviza.tools.sdcardrecovery.rp.TestSupport.STORAGE;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.app;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.file;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.tap;
import static com.syviza.tools.sdcardrecovery.rp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.TestSupport;
import com.syviza.tools.sdcardrecovery.rp.classes.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MediaRecoveryTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.device();
    }

    /** A file the device's MediaStore knows, as the media scanner would add it. */
    private static File indexed(Uri table, File dir, String name, int size) throws Exception {
        // Only the _data path is written to the row.
        File media = file(dir, name, size);
        ContentValues row = new ContentValues();
        row.put("_data", media.getAbsolutePath());
        app().getContentResolver().insert(table, row);
        return media;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the row's drawable was built from, which tells the ticked icon from
     * the unticked one.
     */
    private static int imageOf(RecyclerView list, int position, int id) {
        ImageView view = list.getLayoutManager().findViewByPosition(position).findViewById(id);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void videoListsFoldersMediaStoreKnowsAndRestoresTheSelection() throws Exception {
        File movies = new File(STORAGE, "Movies");
        File clip = indexed(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, movies, "clip.mp4", 100);
        // Files with no MediaStore row in the same folder are listed when their extension matches.
        // "CAM.3GP" is accepted, but "notes.txt" and the mixed-case "mixed.Mp4" are not, nor is
        // "other.mp4" in a folder with no indexed file.
        file(movies, "CAM.3GP", 10);
        file(movies, "notes.txt", 10);
        file(movies, "mixed.Mp4", 10);
        file(new File(STORAGE, "Unindexed"), "other.mp4", 10);
        // The 5000 ms duration is keyed to the data source built from the plain path. It shows as
        // "00:00:05" in hours, minutes and seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(clip.getPath())), new ShadowMediaPlayer.MediaInfo(5000, 0));

        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        assertEquals(new HashSet<>(Arrays.asList(clip.getPath(), new File(movies, "CAM.3GP").getPath())), new HashSet<>(video.videoPaths));
        // There are exactly two rows, so 1 - position is the index of the other one.
        int position = video.videoPaths.indexOf(clip.getPath());
        tap(video.videoList, position);
        assertEquals("Restore Video (1)", video.restoreText.getText().toString());
        assertEquals("00:00:05", text(video.videoList, position, R.id.txt_duration));
        // A selected row shows tick_ and an unselected one shows tick.
        assertEquals(R.drawable.tick_, imageOf(video.videoList, position, R.id.vidCheck));
        assertEquals(R.drawable.tick, imageOf(video.videoList, 1 - position, R.id.vidCheck));

        video.restoreCard.performClick();
        waitFor(() -> video.restoreText.getText().toString().equals("Restore Video (0)"));
        assertEquals("Videos Restored To " + FileUtils.VIDEODIRECTORY + "/", ShadowToast.getTextOfLatestToast());
        String[] restored = FileUtils.VIDEODIRECTORY.list();
        assertEquals(1, restored.length);
        // The copy is the source name behind a one- or two-digit prefix, with the original 100
        // bytes.
        assertTrue(restored[0], restored[0].matches("\\d{1,2}clip\\.mp4"));
        assertEquals(100, new File(FileUtils.VIDEODIRECTORY, restored[0]).length());
    }

    @Test
    public void videoRestoreGoesPastAVideoItCannotReadKeepsSameNamedOnesApartAndSaysWhatFailed() throws Exception {
        // Three indexed videos: one that will go missing and two both named clip.mp4 in folders B
        // and C, each with a different size.
        File gone = indexed(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(STORAGE, "A"), "gone.mp4", 10);
        indexed(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(STORAGE, "B"), "clip.mp4", 20);
        indexed(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(STORAGE, "C"), "clip.mp4", 30);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            tap(video.videoList, i);
        }
        // The file is deleted after selection, so its copy fails while the other two still go
        // through.
        gone.delete();

        video.restoreCard.performClick();
        waitFor(() -> video.restoreText.getText().toString().equals("Restore Video (0)"));
        assertEquals("1 video(s) could not be restored", ShadowToast.getTextOfLatestToast());
        // Both clip.mp4 copies survive, as the two distinct sizes show.
        assertEquals(new HashSet<>(Arrays.asList(20L, 30L)), sizes(FileUtils.VIDEODIRECTORY));
    }

    /**
     * Collects file lengths into a set, so equal sizes would merge; the callers give each file a
     * different size.
     */
    private static HashSet<Long> sizes(File dir) {
        HashSet<Long> sizes = new HashSet<>();
        for (File file : dir.listFiles()) {
            sizes.add(file.length());
        }
        return sizes;
    }

    @Test
    public void videoRestoreWithNothingSelectedAsksForASelection() {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        // With no media, the empty layout shows and restore only toasts.
        assertEquals(View.VISIBLE, video.emptyLayout.getVisibility());
        video.restoreCard.performClick();
        assertEquals("Please select files to restore !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void audioListsRowsWithTagsOrPlaceholdersAndRestoresTheSelection() throws Exception {
        File music = new File(STORAGE, "Music");
        // song.mp3 is indexed with an artist and a 185000 ms duration. broken.ogg shares its
        // folder, so it is listed, and its metadata read throws. cover.jpg is not audio and is not
        // listed.
        File song = indexed(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music, "song.mp3", 2048);
        File broken = file(music, "broken.ogg", 10);
        file(music, "cover.jpg", 10);
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "The Band");
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "185000");
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()), new IllegalArgumentException("unreadable"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.fromFile(song)), new ShadowMediaPlayer.MediaInfo(185000, 0));

        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class).setup().get();
        assertEquals(2, audio.audioPaths.size());
        int songRow = audio.audioPaths.indexOf(song.getPath());
        TestSupport.idle();
        // The name is shown without its extension. 185000 ms is 3 min 5 s, giving "00:03:05", and
        // the 2048-byte size gives "2 KB".
        assertEquals("song", text(audio.audioList, songRow, R.id.txtName));
        assertEquals("The Band", text(audio.audioList, songRow, R.id.txtArtist));
        assertEquals("00:03:05", text(audio.audioList, songRow, R.id.txtDuration));
        assertEquals("2 KB", text(audio.audioList, songRow, R.id.txtSize));
        // The row whose metadata cannot be read shows placeholders for artist, duration and size.
        assertEquals("Unknown Artist", text(audio.audioList, 1 - songRow, R.id.txtArtist));
        assertEquals("00:00:00", text(audio.audioList, 1 - songRow, R.id.txtDuration));
        assertEquals("00", text(audio.audioList, 1 - songRow, R.id.txtSize));

        tap(audio.audioList, songRow);
        assertEquals("Restore Audio (1)", audio.restoreLabel.getText().toString());
        // A selected audio row shows the ic_check_green icon.
        assertEquals(R.drawable.ic_check_green, imageOf(audio.audioList, songRow, R.id.audioCheck));

        audio.restoreButton.performClick();
        waitFor(() -> audio.restoreLabel.getText().toString().equals("Restore Audio (0)"));
        assertEquals("Audio Restore To " + FileUtils.AUDIODIRECTORY + "/", ShadowToast.getTextOfLatestToast());
        String[] restored = FileUtils.AUDIODIRECTORY.list();
        assertEquals(1, restored.length);
        // As with video, the copy is the source name behind a one- or two-digit prefix.
        assertTrue(restored[0], restored[0].matches("\\d{1,2}song\\.mp3"));
    }

    @Test
    public void audioRestoreGoesPastAFileItCannotReadKeepsSameNamedOnesApartAndSaysWhatFailed() throws Exception {
        // Same setup as the video case: one file to delete and two song.mp3 files of different
        // sizes in separate folders.
        File gone = indexed(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new File(STORAGE, "A"), "gone.mp3", 10);
        indexed(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new File(STORAGE, "B"), "song.mp3", 20);
        indexed(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new File(STORAGE, "C"), "song.mp3", 30);
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            tap(audio.audioList, i);
        }
        gone.delete();

        audio.restoreButton.performClick();
        waitFor(() -> audio.restoreLabel.getText().toString().equals("Restore Audio (0)"));
        assertEquals("1 audio file(s) could not be restored", ShadowToast.getTextOfLatestToast());
        // One failure is reported, and both same-named songs are copied without one overwriting
        // the other.
        assertEquals(new HashSet<>(Arrays.asList(20L, 30L)), sizes(FileUtils.AUDIODIRECTORY));
    }

    @Test
    public void noAudioShowsTheEmptyStateAndRestoreAsksForASelection() {
        // With no audio, the empty layout shows and restore only toasts.
        AudioActivity audio = Robolectric.buildActivity(AudioActivity.class).setup().get();
        assertEquals(View.VISIBLE, audio.emptyLayout.getVisibility());
        audio.restoreButton.performClick();
        assertEquals("Please select files to restore !", ShadowToast.getTextOfLatestToast());
    }
}
