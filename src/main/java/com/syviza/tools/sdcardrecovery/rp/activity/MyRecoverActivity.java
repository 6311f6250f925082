/*
 * Lists the files saved under the public Downloads folder in four tabs (images, video, audio and
 * app backups) and manages this screen's banner and interstitial ads. A tab tap sets the shared
 * currentTab, restyles the tabs and starts a FileListLoadTask. That task fills a new filePaths
 * list off the main thread, then binds the layout manager and adapter for the tab. A result is
 * used only if its tab is still the selected one. Each resume re-runs the ad checks, and back may
 * show a preloaded interstitial before the activity finishes.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.syviza.tools.sdcardrecovery.rp.AppConstants;
import com.syviza.tools.sdcardrecovery.rp.EUGeneralHelper;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.adapter.ApplicationBackupAdapter;
import com.syviza.tools.sdcardrecovery.rp.adapter.AudioAdaper;
import com.syviza.tools.sdcardrecovery.rp.adapter.MyRecoveredGridAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;

import ads.mediation.AdUtils;
import ads.mediation.PrefsManager;

public class MyRecoverActivity extends AppCompatActivity {
    public AdRequest bannerAdRequest;
    public ApplicationBackupAdapter apkAdapter;
    public ImageView backButton;
    public TextView emptyText;
    /**
     * Each load replaces this list with a new one rather than clearing it, so an adapter already
     * bound to an earlier list keeps that list unchanged.
     */
    public ArrayList<String> filePaths = new ArrayList<>();
    public LottieAnimationView loaderView;
    public AudioAdaper linearFileAdapter;
    public MyRecoveredGridAdapter imageGridAdapter;
    public RecyclerView recyclerView;
    public InterstitialAd interstitialAd;
    public RelativeLayout adContainer;
    public LinearLayout imagesTab, videoTab, audioTab, appTab;
    public TextView imagesTabText, videoTabText, audioTabText, appTabText;
    public AdRequest interstitialAdRequest;
    /**
     * These folders begin with AppConstants.MainFolderName and are later placed under the public
     * Downloads directory.
     */
    public static String videoDir = AppConstants.MainFolderName + "/Video";
    public static String apkBackupDir = AppConstants.MainFolderName + "/ApkBackup";
    public static String audioDir = AppConstants.MainFolderName + "/Audio";
    public static String imagesDir = AppConstants.MainFolderName + "/Images";
    /**
     * 0 is images, 1 video, 2 audio and 3 app backups; the tab listeners set only these values,
     * and loadFilePaths reads it on the background thread.
     */
    public int currentTab = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A failure inflating the layout or wiring the views is only printed, so the activity
        // stays open instead of crashing.
        try {
            setContentView(R.layout.activity_myrecover_list);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so each return to the foreground requests a new interstitial
        // and replaces the banner AdView in the container.
        initAds();
    }

    @Override
    public void onBackPressed() {
        // The interstitial path is tried only when both GOOGLE_PLAY_STORE_USER_ONLY is set and
        // REMOVE_ADS is not, the same pair that lets showAdsForPlayUser load an ad; every other
        // case finishes at once.
        if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
                showInterstitialOrClose();
            } else {
                closeActivity();
            }
        } else {
            closeActivity();
        }

    }

    /**
     * Checks run in order: REMOVE_ADS, then AdUtils.isOnline, then EEA consent. Either of the
     * first two failing hides the ad container. An EEA user with no stored consent gets a consent
     * request, and the container is neither shown nor hidden here.
     */
    public final void initAds() {
        if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (AdUtils.isOnline(MyRecoverActivity.this)) {
                if (PrefsManager.getInstance().getBoolean("EEA_USER", false)) {
                    if (PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        showAdsForPlayUser();
                    } else {
                        AdUtils.requestConsent(this, this);
                    }
                } else {
                    showAdsForPlayUser();
                }
            } else {
                hideAdContainer();
            }
        } else {
            hideAdContainer();
        }
    }

    public final void showAdsForPlayUser() {
        // Without GOOGLE_PLAY_STORE_USER_ONLY the container is hidden even when online and
        // consented, and no interstitial is loaded, so back always closes directly.
        if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            showBannerAd();
            loadInterstitialAd();
        } else {
            hideAdContainer();
        }
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.recyclerview_recoverdfile_list);
        emptyText = findViewById(R.id.emty_text);
        loaderView = findViewById(R.id.loader_view);
        backButton = findViewById(R.id.ivBack);

// Initialize Tab Layout views
        imagesTab = findViewById(R.id.llTabImages);
        videoTab = findViewById(R.id.llTabVideo);
        audioTab = findViewById(R.id.llTabAudio);
        appTab = findViewById(R.id.llTabApplication);
        imagesTabText = findViewById(R.id.tvimage);
        videoTabText = findViewById(R.id.tvvideo);
        audioTabText = findViewById(R.id.tvaudio);
        appTabText = findViewById(R.id.tvapplication);


        // Styling runs before the first load so the default tab 0 is highlighted as soon as the
        // screen appears.
        updateTabStyles();

        // Every tap starts a new task, even on the tab already shown. With execute, tasks run one
        // after another on AsyncTask's default serial executor, so their loads never overlap.
        imagesTab.setOnClickListener(view -> {
            currentTab = 0;
            updateTabStyles();
            new FileListLoadTask().execute();
        });

        videoTab.setOnClickListener(view -> {
            currentTab = 1;
            updateTabStyles();
            new FileListLoadTask().execute();
        });

        audioTab.setOnClickListener(view -> {
            currentTab = 2;
            updateTabStyles();
            new FileListLoadTask().execute();
        });

        appTab.setOnClickListener(view -> {
            currentTab = 3;
            updateTabStyles();
            new FileListLoadTask().execute();
        });

        backButton.setOnClickListener(view -> onBackPressed());

        // Load first tab by default
        new FileListLoadTask().execute();
    }

    public class FileListLoadTask extends AsyncTask<Void, Void, Boolean> {
        // The tab tapped for this load and the list it filled. Once another tab is tapped, this
        // result is dropped and the later load shows its own.
        final int tab = currentTab;
        ArrayList<String> paths;

        @Override
        public void onPreExecute() {
            loaderView.setVisibility(View.VISIBLE);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            boolean loaded = loadFilePaths();
            // The reference is kept in the task because filePaths is replaced by any later load
            // before this result reaches onPostExecute.
            paths = filePaths;
            return loaded;
        }

        @Override
        public void onPostExecute(Boolean success) {
            // A dropped result also skips hiding the loader; the later load that changed the tab
            // hides it when it completes.
            if (tab != currentTab) {
                return;
            }
            // An existing but empty folder still counts as success, so an empty list is shown
            // rather than the empty text.
            if (success) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Images and video share a two-column staggered grid with MyRecoveredGridAdapter. Audio
                // uses AudioAdaper, and any other tab value falls through to ApplicationBackupAdapter.
                if (currentTab == 0) { // Image tab
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setHasFixedSize(true);
                    imageGridAdapter = new MyRecoveredGridAdapter(MyRecoverActivity.this, paths);
                    recyclerView.setAdapter(imageGridAdapter);
                } else if (currentTab == 1) { // Video tab
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setHasFixedSize(true);
                    imageGridAdapter = new MyRecoveredGridAdapter(MyRecoverActivity.this, paths);
                    recyclerView.setAdapter(imageGridAdapter);
                } else if (currentTab == 2) { // Audio tab
                    LinearLayoutManager layoutManager = new LinearLayoutManager(MyRecoverActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setHasFixedSize(true);
                    linearFileAdapter = new AudioAdaper(MyRecoverActivity.this, paths, false, null);
                    recyclerView.setAdapter(linearFileAdapter);
                } else { // Application tab
                    LinearLayoutManager layoutManager = new LinearLayoutManager(MyRecoverActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setHasFixedSize(true);
                    apkAdapter = new ApplicationBackupAdapter(MyRecoverActivity.this, paths);
                    recyclerView.setAdapter(apkAdapter);
                }
            } else {
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            // Reached on both success and failure, so the loader is hidden whichever branch ran.
            loaderView.setVisibility(View.GONE);
        }
    }

    public final void updateTabStyles() {
        // Exactly one tab gets the filled background and selected text colour; the other three are
        // reset, so no earlier highlight remains.
        if (currentTab == 0) {
            imagesTab.setBackgroundResource(R.drawable.tab_fill);
            videoTab.setBackgroundResource(R.drawable.tab_unfill);
            audioTab.setBackgroundResource(R.drawable.tab_unfill);
            appTab.setBackgroundResource(R.drawable.tab_unfill);
            imagesTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_selected_textcolor));
            videoTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_textcolor));
            audioTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_textcolor));
            appTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_textcolor));
        } else if (currentTab == 1) {
            imagesTab.setBackgroundResource(R.drawable.tab_unfill);
            videoTab.setBackgroundResource(R.drawable.tab_fill);
            audioTab.setBackgroundResource(R.drawable.tab_unfill);
            appTab.setBackgroundResource(R.drawable.tab_unfill);
            imagesTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_textcolor));
            videoTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_selected_textcolor));
            audioTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_textcolor));
            appTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_textcolor));
        }else if (currentTab == 2) {
            imagesTab.setBackgroundResource(R.drawable.tab_unfill);
            videoTab.setBackgroundResource(R.drawable.tab_unfill);
            audioTab.setBackgroundResource(R.drawable.tab_fill);
            appTab.setBackgroundResource(R.drawable.tab_unfill);
            imagesTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_textcolor));
            videoTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_textcolor));
            audioTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_selected_textcolor));
            appTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_textcolor));
        } else if (currentTab == 3) {
            imagesTab.setBackgroundResource(R.drawable.tab_unfill);
            videoTab.setBackgroundResource(R.drawable.tab_unfill);
            audioTab.setBackgroundResource(R.drawable.tab_unfill);
            appTab.setBackgroundResource(R.drawable.tab_fill);
            imagesTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_textcolor));
            videoTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_textcolor));
            audioTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_textcolor));
            appTabText.setTextColor(ContextCompat.getColor(this, R.color.tab_selected_textcolor));
        }
    }

    /**
     * Runs on the background thread and fills a new filePaths list for the current tab. It returns
     * false when listFiles gives null, which happens when the folder is missing, is not a directory
     * or cannot be read.
     */
    public final boolean loadFilePaths() {
        // A new list, so entries from the previously shown tab are not mixed into it, and the list
        // the shown adapter holds is not changed from this thread.
        filePaths = new ArrayList<>();

        String path = null;
        // The four branches differ only in the folder name appended to the Downloads directory.
        if (currentTab == 0) { // Images
            // The result is the Downloads directory, a separator, then imagesDir, for example
            // <Downloads>/<MainFolderName>/Images.
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator + imagesDir;
        } else if (currentTab == 1) { // Videos
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator + videoDir;
        }
        else if (currentTab == 2) { // Audio
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator + audioDir;
        } else if (currentTab == 3) { // Apps
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator + apkBackupDir;
        }

        // currentTab is only ever 0 to 3, so one of the branches above has set path.
        File directory = new File(path);
        // listFiles returns every entry in the folder, subdirectories included, in no guaranteed
        // order, and each entry is added as returned.
        File[] listFiles = directory.listFiles();
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                String absolutePath = listFiles[i].getAbsolutePath();
                filePaths.add(absolutePath);
            }
            // For example, a folder holding three files gives a list of their three absolute paths
            // and true.
            return true;
        } else {
            return false;
        }
    }

    public final void hideAdContainer() {
        // The container is looked up on each call rather than kept from initViews, so this works
        // whichever ad path runs first.
        adContainer = findViewById(R.id.ad_layout);
        adContainer.setVisibility(View.GONE);
    }

    @SuppressLint({"MissingPermission"})
    public final void showBannerAd() {
        Bundle bundle = new Bundle();
        // The "npa" extra set to "1" asks AdMob for non-personalized ads. The bundle is attached
        // only when SHOW_NON_PERSONALIZE_ADS is set; otherwise a plain request is built.
        bundle.putString("npa", "1");
        if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        } else {
            bannerAdRequest = new AdRequest.Builder().build();
        }
        adContainer = findViewById(R.id.ad_layout);
        adContainer.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdaptiveBannerSize());
        adView.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
        adView.loadAd(bannerAdRequest);
        // Since onResume calls this on every resume, clearing the container first keeps exactly
        // one AdView in it instead of stacking a new banner each time.
        adContainer.removeAllViews();
        adContainer.addView(adView);
    }

    public final void loadInterstitialAd() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
            } else {
                interstitialAdRequest = new AdRequest.Builder().build();
            }
            // Loading is asynchronous: interstitialAd stays as it was until a callback fires, so a
            // back press made before then sees the earlier value.
            InterstitialAd.load(this, EUGeneralHelper.interstitialAdUnitId, interstitialAdRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Clearing the field on failure makes the next back press close the activity
                    // directly instead of trying to show an ad.
                    interstitialAd = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showInterstitialOrClose() {
        if (interstitialAd != null) {
            // The ad is shown only while the app's process is at least started, meaning some
            // activity of it is visible; otherwise the activity simply finishes.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                showInterstitial();
            } else {
                closeActivity();
            }
        } else {
            closeActivity();
        }
    }

    public final void showInterstitial() {
        if (interstitialAd != null) {
            // The callback is attached before show so that both dismissal and failure to show lead
            // back to closeActivity.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    closeActivityFromAd(MyRecoverActivity.this);
                }

                // An ad that fails to show closes the activity as a dismissed one does.
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    closeActivityFromAd(MyRecoverActivity.this);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the field once the ad is on screen means the same ad object is
                    // never shown again; a new one comes from the next onResume.
                    interstitialAd = null;
                }
            });
        }
        interstitialAd.show(this);
        // canShowAd is a static field on EUGeneralHelper, so clearing it here is visible outside
        // this activity.
        EUGeneralHelper.canShowAd = false;
    }

    /**
     * The callbacks call the activity through this static helper, passing the outer instance
     * explicitly.
     */
    public static void closeActivityFromAd(MyRecoverActivity myRecoverActivity) {
        myRecoverActivity.closeActivity();
    }

    public final void closeActivity() {
        finish();
    }

    public final AdSize getAdaptiveBannerSize() {
        // screenWidthDp is the current width in density-independent pixels. For example, a screen
        // 411 dp wide asks for an anchored adaptive banner 411 dp wide in the current orientation.
        int screenWidth = this.getResources().getConfiguration().screenWidthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screenWidth);
    }
}
