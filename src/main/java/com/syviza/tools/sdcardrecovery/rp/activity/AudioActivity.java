/*
 * Builds a list of audio file paths on the main thread in onCreate and lets the user pick entries
 * to copy out. findAudioFiles asks MediaStore for audio paths and keeps each parent folder once.
 * It then lists those folders itself, so audioPaths holds paths matched by name rather than
 * MediaStore rows. Taps toggle list positions in the static selectedIndices, which index
 * audioPaths. The restore button starts RestoreAudioTask, which copies each selected path with
 * copyFile under a numeric prefix, then clears the selection and refreshes the list and count
 * label.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.syviza.tools.sdcardrecovery.rp.EUGeneralHelper;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.adapter.AudioAdaper;
import com.syviza.tools.sdcardrecovery.rp.classes.FileUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Random;
import java.util.TreeSet;

import ads.mediation.AdUtils;
import ads.mediation.PrefsManager;
import ads.mediation.RecyclerItemTouchListener;

/**
 * Finds audio files in the folders MediaStore knows about and copies the selected ones into
 * FileUtils.AUDIODIRECTORY.
 */
public class AudioActivity extends AppCompatActivity {

    /**
     * Filled once in onCreate by findAudioFiles; selectedIndices holds positions into this list.
     */
    public ArrayList<String> audioPaths;

    public RecyclerView audioList;
    public AudioAdaper adapter;

    public RelativeLayout adLayout;

    public Animation button_animation;
    public RelativeLayout emptyLayout;

    public ImageView backButton;
    public TextView restoreLabel;

    /**
     * Static and replaced with a new list in each onCreate, so a new screen starts with nothing
     * selected; its values are positions in audioPaths, not paths.
     */
    public static ArrayList<Integer> selectedIndices;

    public CardView restoreButton;

    public Dialog progressDialog;

    /**
     * No banner when REMOVE_ADS is set or the device is offline, a consent request for EEA users
     * without ADS_CONSENT_SET, and setupAdsForUser otherwise.
     */
    public final void setupAds() {
        if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (AdUtils.isOnline(AudioActivity.this)) {
                if (PrefsManager.getInstance().getBoolean("EEA_USER", false)) {
                    if (PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        setupAdsForUser();
                    } else {
                        AdUtils.requestConsent(AudioActivity.this, AudioActivity.this);
                    }
                } else {
                    setupAdsForUser();
                }
            } else {
                hideAdLayout();
            }
        } else {
            hideAdLayout();
        }
    }

    public final void setupAdsForUser() {
        if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            loadBannerAd();
        } else {
            hideAdLayout();
        }
    }

    public final void closeActivity() {
        finish();
    }

    public final void hideAdLayout() {
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    public AdRequest adRequest;

    @SuppressLint("MissingPermission")
    public final void loadBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(
                            AdMobAdapter.class,
                            extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        // Looked up here because onCreate never binds adLayout.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(AudioActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
        adView.loadAd(adRequest);
        // onResume calls this each time, so the previous banner is removed before the new one is
        // added.
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    public final AdSize getAdSize() {
        // Adaptive banner sized to the current screen width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                AudioActivity.this, getResources().getConfiguration().screenWidthDp);
    }

    public ArrayList<String> findAudioFiles() {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        final String[] projection = new String[]{MediaStore.Audio.Media.DATA};
        String folder = "";

        // TreeSet drops duplicate folders and sorts them, so a folder holding many tracks is
        // listed once.
        TreeSet<String> folder_path_list = new TreeSet<>();
        Cursor cursorAudio = this.getContentResolver().query(uri, projection, null, null, null);
        if (cursorAudio != null) {
            while (cursorAudio.moveToNext()) {
                String path = cursorAudio.getString(0);
                // Example: "/storage/emulated/0/Music/a.mp3" gives the folder
                // "/storage/emulated/0/Music".
                folder = path.substring(0, path.lastIndexOf("/"));
                try {
                    folder_path_list.add(folder);
                    Log.d("folder=", folder + "");
                } catch (Exception ex) {
                }
            }
            cursorAudio.close();
        }

        String[] sub_folder_path_list = new String[folder_path_list.size()];
        folder_path_list.toArray(sub_folder_path_list);


        ArrayList<String> files = new ArrayList<>();

        for (int b = 0; b < folder_path_list.size(); b++) {

            File audioFolder = new File(sub_folder_path_list[b]);

            // listFiles returns null for a path that is not a readable directory, and the next
            // check skips it.
            File[] folderFiles = audioFolder.listFiles();

            if (folderFiles != null) {

                // Only the entries of each folder are tested, not the contents of its subfolders.
                for (File file : folderFiles) {

                    try {

                        if (file.isDirectory()) {
                            file.listFiles();
                        }
                        // Matches with contains, not endsWith, and only in the all-lower or
                        // all-upper form, so "a.mp3.bak" is kept and "a.Mp3" is not. Any matching
                        // file in a listed folder is kept, even one MediaStore has not indexed.
                        if (file.getName().contains(".wav") || file.getName().contains(".WAV") || file.getName().contains(".aiff") || file.getName().contains(".AIFF")
                                || file.getName().contains(".mp3") || file.getName().contains(".MP3") || file.getName().contains(".aac") || file.getName().contains(".AAC")
                                || file.getName().contains(".ogg") || file.getName().contains(".OGG") || file.getName().contains(".wma") || file.getName().contains(".WMA")
                                || file.getName().contains(".flac") || file.getName().contains(".FLAC")) {


                            String path = file.getAbsolutePath();
                            files.add(path);
                            Log.d("path=", path + "");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }


        }
        return files;
    }

    public final void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Not cancelable, so it closes only through closeProgressDialog when the task ends.
     */
    public final void showProgressDialog() {

        progressDialog = new Dialog(AudioActivity.this, R.style.TransparentBackground);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.app_dialog_progress);
        progressDialog.setCancelable(false);

        progressDialog.show();
    }

    /**
     * FileOutputStream truncates an existing target, so a file already there is replaced. Returns
     * whether the whole file was copied. Errors are logged, and a copy that fails after the target
     * was opened is deleted.
     */
    public boolean copyFile(File sourceLocation, File targetLocation) {
        FileOutputStream outStream = null;
        FileInputStream inStream;
        try {
            inStream = new FileInputStream(sourceLocation);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        try {
            // If the target cannot be opened, outStream stays null; the transfer and close below
            // then throw inside their try blocks, copied stays false, and nothing is deleted
            // because no file was made.
            outStream = new FileOutputStream(targetLocation);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        FileChannel inChannel = inStream.getChannel();
        boolean copied = false;
        try {
            // transferTo may move fewer bytes than asked in one call; a short count is treated as
            // a failed copy and is not retried.
            copied = inChannel.transferTo(0, inChannel.size(), outStream.getChannel()) == inChannel.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a target that was opened, and so created or truncated, is deleted.
        if (!copied && outStream != null) {
            targetLocation.delete();
        }
        return copied;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio);

        button_animation = AnimationUtils.loadAnimation(AudioActivity.this, R.anim.button_push);

        selectedIndices = new ArrayList<>();

        backButton = findViewById(R.id.ivBack);
        restoreLabel = findViewById(R.id.txt_restore);
        audioList = findViewById(R.id.AudioGrid);
        emptyLayout = findViewById(R.id.emty1);
        final LottieAnimationView animationView = findViewById(R.id.loader_view);

        restoreButton = findViewById(R.id.recover_audio);
        // onCreate does not return until the MediaStore query and every folder listing have
        // finished.
        audioPaths = findAudioFiles();
        audioList.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(AudioActivity.this);
        audioList.setLayoutManager(manager);

        adapter = new AudioAdaper(AudioActivity.this, audioPaths, true, null);
        audioList.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(button_animation);
                // With nothing selected a toast is shown and no task starts.
                if (selectedIndices.isEmpty()) {
                    AdUtils.showToast(AudioActivity.this, "Please select files to restore !");
                    return;
                }
                new RestoreAudioTask().execute();
            }
        });

        restoreLabel.setText("Restore Audio (" + selectedIndices.size() + ")");

        audioList.addOnItemTouchListener(new RecyclerItemTouchListener(AudioActivity.this, audioList, new RecyclerItemTouchListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int i) {
                view.startAnimation(button_animation);
                if (selectedIndices.contains(i)) {
                    // Integer.valueOf makes this remove the value i; remove(i) with an int would
                    // remove the item at position i instead.
                    selectedIndices.remove(Integer.valueOf(i));
                } else {
                    selectedIndices.add(i);
                }
                // Full refresh of every row after each toggle.
                adapter.notifyDataSetChanged();
                restoreLabel.setText("Restore Audio (" + selectedIndices.size() + ")");
            }

            @Override
            public void onLongItemClick(View view, int i) {

            }
        }));

        // No audio found: only the empty layout is shown.
        if (audioPaths.isEmpty()) {
            audioList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupAds();
    }

    public class RestoreAudioTask extends AsyncTask<Void, Integer, Void> {
        public Random random = new Random();
        /**
         * Counts copies that returned false; onPostExecute reads it to choose the message.
         */
        public int failed = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The result of mkdirs is not checked; if the folder is still missing, each copyFile
            // returns false and is counted in failed.
            File file = FileUtils.AUDIODIRECTORY;
            if (!file.exists()) {
                file.mkdirs();
            }
            // One prefix from 0 to 99 is drawn per run and shared by the files in it. Example:
            // prefix = 42 turns "song.mp3" into "42song.mp3". A name already taken, by a same-named file
            // from another folder or by an earlier run, takes the next number instead.
            int prefix = random.nextInt(100);
            int n = 0;
            while (n < selectedIndices.size()) {
                File selectedFile = new File(audioPaths.get(selectedIndices.get(n)));

                String the_file_name = selectedFile.getName();
                int afterDot = the_file_name.lastIndexOf(".");
                // Every path from findAudioFiles contains one of the dotted extensions, so
                // afterDot is never -1 here; the lowercased extension is only logged.
                String extension = the_file_name.substring(afterDot).toLowerCase();
                Log.e("extension_" + n, extension);

                int beforeDot = afterDot - 1;
                String name = the_file_name.substring(0, beforeDot);

                File toFile = new File(file, prefix + the_file_name);
                // ++prefix keeps its new value for later files in the run: with prefix 42 and
                // "42a.mp3" already present, a.mp3 becomes "43a.mp3" and the next file starts at
                // 43, so the prefix can pass 99.
                while (toFile.exists()) {
                    toFile = new File(file, ++prefix + the_file_name);
                }

                // copyFile returns false for an open, transfer or length failure, and each failing
                // file is counted once.
                if (!copyFile(selectedFile, toFile)) {
                    failed++;
                }

                n++;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Example: 5 selected with 2 failed copies shows "2 audio file(s) could not be
            // restored".
            String message = failed == 0 ? "Audio Restore To " + FileUtils.AUDIODIRECTORY + "/"
                    : failed + " audio file(s) could not be restored";
            AdUtils.showToast(AudioActivity.this, message);
            closeProgressDialog();

            //unselect all and refresh UI.
            selectedIndices.clear();
            // The selection, cleared just above whether or not any copy failed, is redrawn, and
            // the label drops to 0.
            adapter.notifyDataSetChanged();
            restoreLabel.setText("Restore Audio (" + selectedIndices.size() + ")");
        }
    }
}
