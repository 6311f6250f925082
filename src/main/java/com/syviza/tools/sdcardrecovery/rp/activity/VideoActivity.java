/*
 * Finds videos on the device, shows them in a two-column grid, lets the user toggle a selection,
 * and copies the selected files into FileUtils.VIDEODIRECTORY. onCreate scans the folders that
 * hold MediaStore videos, builds the list and wires the taps. RestoreVideosTask reads the static
 * selectedPositions, whose entries are indexes into videoPaths, copies each file through copyFile,
 * and then clears the selection. The banner ad is re-evaluated on every onResume from saved
 * preferences, showing a banner, asking for consent or hiding the ad area.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.sdcardrecovery.rp.EUGeneralHelper;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.adapter.VideoListAdapter;
import com.syviza.tools.sdcardrecovery.rp.classes.FileUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Random;
import java.util.TreeSet;

import ads.mediation.AdUtils;
import ads.mediation.PrefsManager;
import ads.mediation.RecyclerItemTouchListener;

public class VideoActivity extends AppCompatActivity {

    /**
     * Absolute file paths in the order of the directory scan; grid positions and selectedPositions
     * index into this list.
     */
    public ArrayList<String> videoPaths;

    public ImageView backButton;
    public VideoListAdapter adapter;
    public CardView restoreCard;
    public Animation pushAnimation;
    public TextView restoreText;
    /**
     * Static, so it outlives a single activity instance; onCreate replaces it with a new empty
     * list each time.
     */
    public static ArrayList<Integer> selectedPositions;
    public RecyclerView videoList;
    public RelativeLayout emptyLayout;
    /**
     * Replaced by each showProgress call; dismissProgress acts on the most recent one.
     */
    public Dialog progressDialog;

    public RelativeLayout adLayout;
    public AdRequest adRequest;

    /**
     * Static bridge used by RestoreVideosTask to show the activity's progress dialog.
     */
    public static void showProgressOf(VideoActivity activity) {
        activity.showProgress();
    }

    public static void dismissProgressOf(VideoActivity activity) {
        activity.dismissProgress();

    }

    public final void loadAds() {
        // Decision order: a REMOVE_ADS flag hides ads outright. Otherwise, being offline hides
        // them. A non-EEA user goes straight to the store check. An EEA user reaches it only once
        // ADS_CONSENT_SET is true. For example, online, EEA_USER true and no consent yet leads to
        // a consent request instead of a banner.
        if (PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
            hideAdLayout();
        } else {
            if (AdUtils.isOnline(this)) {
                if (PrefsManager.getInstance().getBoolean("EEA_USER", false)) {
                    if (PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        loadAdsForStoreUser();
                    } else {
                        AdUtils.requestConsent(this, this);
                    }
                } else {
                    loadAdsForStoreUser();
                }
            } else {
                hideAdLayout();
            }
        }
    }

    public final void loadAdsForStoreUser() {
        // The banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is true; a missing flag defaults
        // to false and hides the ad area.
        if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            loadAdView();
        } else {
            hideAdLayout();
        }
    }

    public final void exitActivity() {
        finish();
    }

    public final void hideAdLayout() {
        // Looked up again here because adLayout may still be unset when ads are hidden before any
        // banner was loaded.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    @SuppressLint("MissingPermission")
    public final void loadAdView() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        // The npa extra is attached only when non-personalized ads are requested; otherwise the
        // request has no extras.
        if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        // A new AdView is made on each call, which happens on each onResume. removeAllViews below
        // swaps out the previous banner rather than stacking a second one.
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
        adView.loadAd(adRequest);
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    public final AdSize getAdSize() {
        // The anchored adaptive banner is sized to the current screen width in dp for the current
        // orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
    }

    /**
     * Two passes: the MediaStore query supplies only folders, and the files themselves come from
     * listing each folder. For example, /sdcard/DCIM/a.mp4 and /sdcard/DCIM/b.mp4 both give
     * /sdcard/DCIM, stored once in the sorted set, and listing it then also picks up video files
     * that MediaStore does not hold.
     */
    public ArrayList<String> getVideoPaths() {
        Uri mediaStorePath = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Video.Media.DATA};

        TreeSet<String> dirList = new TreeSet<String>();
        ArrayList<String> result = new ArrayList<String>();

        String[] directories = null;
        if (mediaStorePath != null) {
            Cursor cursor = managedQuery(mediaStorePath, projection, null, null,
                    null);

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    String tempDir = cursor.getString(0);
                    // Cutting at the last slash keeps the parent folder path without the file
                    // name.
                    tempDir = tempDir.substring(0, tempDir.lastIndexOf("/"));
                    try {
                        dirList.add(tempDir);
                        Log.d("folder=", "" + tempDir);
                    } catch (Exception e) {
                        continue;
                    }
                } while (cursor.moveToNext());
                // directories is filled only when the cursor had rows; otherwise dirList is empty,
                // so the loop below never reads the null array.
                directories = new String[dirList.size()];
                dirList.toArray(directories);
            }
        }
        for (int i = 0; i < dirList.size(); i++) {
            File path = new File(directories[i]);
            File[] list = path.listFiles();
            if (list != null) {
                for (File f : list) {
                    try {
                        // The child listing is discarded, so only files placed directly in each
                        // folder are collected.
                        if (f.isDirectory())
                            f.listFiles();
                        Log.d("Das", "" + f);
                        // Matching uses contains, not endsWith, and only all-lowercase or
                        // all-uppercase extensions; for example .Mp4 is not matched, while
                        // clip.mp4.part is.
                        if (f.getName().contains(".flv") || f.getName().contains(".FLV") || f.getName().contains(".avi")
                                || f.getName().contains(".AVI") || f.getName().contains(".mp4") || f.getName().contains(".MP4") || f.getName().contains(".wmv")
                                || f.getName().contains(".WMV") || f.getName().contains(".mov") || f.getName().contains(".MOV")
                                || f.getName().contains(".mpg") || f.getName().contains(".MPG") || f.getName().contains(".3gp") || f.getName().contains(".3GP")) {
                            String path1 = f.getAbsolutePath();
                            result.add(path1);
                            Log.d("path=", "" + path1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress() {
        // Not cancelable, so it stays on screen until dismissProgress runs after the restore task
        // finishes.
        progressDialog = new Dialog(this, R.style.TransparentBackground);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.app_dialog_progress);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Returns whether the whole file was copied. Errors are logged, and a copy that fails after
     * desFile was opened is deleted.
     */
    public boolean copyFile(File sourceFile, File desFile) {

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(sourceFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(desFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        FileChannel src = fis.getChannel();
        boolean copied = false;
        try {
            // A single transferTo call may move fewer bytes than asked; comparing with the size
            // marks a short copy as failed, so 800 of 1000 bytes returns false.
            copied = src.transferTo(0, src.size(), fos.getChannel()) == src.size();
        } catch (Exception e) {
            // Also reached when desFile could not be opened and fos is null.
            e.printStackTrace();
        }
        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // fos is null when desFile could not be opened; catching Exception also absorbs the
            // resulting NullPointerException.
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!copied && fos != null) {
            desFile.delete();
        }
        return copied;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        selectedPositions = new ArrayList<>();
        pushAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        backButton = findViewById(R.id.ivBack);
        emptyLayout = findViewById(R.id.emty2);
        // The directory scan runs here on the main thread, before the grid is set up.
        videoPaths = getVideoPaths();
        restoreCard = findViewById(R.id.recover_Videos);
        videoList = findViewById(R.id.videoList);

        restoreText = findViewById(R.id.txt_restore);
        restoreText.setText("VIDEOS (" + selectedPositions.size() + ")");

        adapter = new VideoListAdapter(this, videoPaths, null);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        videoList.setLayoutManager(layoutManager);
        videoList.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        restoreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(pushAnimation);

                // With nothing selected, only a toast is shown and no task is started.
                if (selectedPositions.isEmpty()) {
                    AdUtils.showToast(VideoActivity.this, "Please select files to restore !");
                } else {
                    RestoreVideosTask task = new RestoreVideosTask();
                    task.execute();
                }
            }
        });

        videoList.addOnItemTouchListener(new RecyclerItemTouchListener(this, videoList, new RecyclerItemTouchListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                view.startAnimation(pushAnimation);

                if (selectedPositions.contains(position)) {
                    // Integer.valueOf removes by value, not by index: with [5, 3] and position 3
                    // the list becomes [5], whereas remove(3) would address index 3.
                    selectedPositions.remove(Integer.valueOf(position));
                } else {
                    selectedPositions.add(position);
                }
                // Every item is redrawn after each toggle so the grid reflects the changed
                // selection.
                adapter.notifyDataSetChanged();

                restoreText.setText("Restore Video (" + selectedPositions.size() + ")");

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        // With no videos found, the empty-state layout replaces the grid.
        if (videoPaths.isEmpty()) {
            videoList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so preference or connectivity changes made elsewhere take effect
        // on return.
        loadAds();
    }

    /**
     * Inner class, so it reads videoPaths and selectedPositions straight from the activity. The
     * progress dialog is shown on the UI thread before copying and dismissed after.
     */
    public class RestoreVideosTask extends AsyncTask<Void, Integer, Void> {
        public Random random = new Random();
        /**
         * Counts copies for which copyFile returned false; onPostExecute uses it to choose the
         * toast.
         */
        public int failed = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgressOf(VideoActivity.this);
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                File restoreDirectory = FileUtils.VIDEODIRECTORY;
                if (!restoreDirectory.exists()) {
                    restoreDirectory.mkdirs();
                }
                // One number from 0 to 99 prefixes the files of this batch. For example, 42 and
                // "clip.mp4" give "42clip.mp4". A name already taken, e.g. by a same-named video
                // from another folder, takes the next number instead.
                int randomNumber = random.nextInt(100);
                for (int i = 0; i < selectedPositions.size(); i++) {
                    File selectedFile = new File(videoPaths.get(selectedPositions.get(i)));
                    String fileName = selectedFile.getName();
                    int dotPosition = fileName.lastIndexOf(".");
                    // The extension filter in getVideoPaths guarantees a dot in every listed name,
                    // so dotPosition is at least 0; the extension is only logged.
                    String extension = fileName.substring(dotPosition).toLowerCase();
                    Log.e("extension_" + i, extension);
                    // The trimmed name is not used; the copy keeps the full file name.
                    fileName.substring(0, dotPosition - 1);
                    File target = new File(restoreDirectory, randomNumber + fileName);
                    while (target.exists()) {
                        // randomNumber carries over to later files, so once 42 is taken and 43 is
                        // used, the next file starts from 43; it can also pass 99.
                        target = new File(restoreDirectory, ++randomNumber + fileName);
                    }
                    if (!copyFile(selectedFile, target)) {
                        failed++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // For example, two failed copies give "2 video(s) could not be restored"; zero
            // failures name the target folder.
            String message = failed == 0 ? "Videos Restored To " + FileUtils.VIDEODIRECTORY + "/"
                    : failed + " video(s) could not be restored";
            AdUtils.showToast(VideoActivity.this, message);
            dismissProgressOf(VideoActivity.this);
            // The selection is cleared after every run, including one with failures, so the label
            // returns to a count of 0.
            selectedPositions.clear();
            adapter.notifyDataSetChanged();

            restoreText.setText("Restore Video (" + selectedPositions.size() + ")");
        }
    }
}
