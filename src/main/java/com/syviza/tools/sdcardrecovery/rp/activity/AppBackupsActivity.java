/*
 * Lists the apps on the device that are not system apps and copies the APK files of the checked
 * ones into a backup folder. GetApkList fills installedApps on a background task and posts message
 * 0 to listHandler. On the main thread, the handler then builds the adapter and syncs the
 * select-all box. TakeBackup copies each selected APK in the background and posts message 2 with
 * the failure count, or 99 on error. Both tasks show a progress dialog that cannot be cancelled
 * and dismiss it in onPostExecute. On resume, PrefsManager settings decide whether ads load or the
 * ad area is hidden, and back navigation may show an interstitial before the screen finishes.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.sdcardrecovery.rp.AppConstants;
import com.syviza.tools.sdcardrecovery.rp.BackgroundTask;
import com.syviza.tools.sdcardrecovery.rp.EUGeneralHelper;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.adapter.APKBackupAdapter;
import com.syviza.tools.sdcardrecovery.rp.classes.FileUtils;
import com.syviza.tools.sdcardrecovery.rp.classes.SelectedApk;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ads.mediation.AdUtils;
import ads.mediation.PrefsManager;

public class AppBackupsActivity extends AppCompatActivity {
    CardView backup_apps;
    ImageView img_back;
    TextView txt_backup;
    CheckBox checkAll;
    APKBackupAdapter apkBackupAdapter;
    public static TextView txt_restore;
    /**
     * Absolute path of the backup folder, set by makedir before the list loads and shown in the
     * success toast after a backup.
     */
    String path;
    Animation push_animation;
    /**
     * Replaced on every progressDialogShow call, so progressDialogDismiss only reaches the most
     * recently shown dialog.
     */
    Dialog dialog_progress;
    TextView txt_progress;
    /**
     * Shared by the loading task, which clears and refills it off the main thread, the adapter it
     * is handed to, and the select-all and post-backup code, which set each item's checked flag.
     */
    List<SelectedApk> installedApps = new ArrayList<>();
    /**
     * Assigned in onCreate to the most recently created instance.
     */
    public static Activity appbackupactivity;
    RecyclerView rvBackupApk;
    RelativeLayout empty_layout;

    //ads
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * Null until a load succeeds, after a failed load, and once the ad has shown. The back-press
     * path finishes the screen directly while it is null.
     */
    InterstitialAd ad_mob_interstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and swallowed, so the screen may be left with only
        // some listeners attached.
        try {
            AppConstants.overridePendingTransitionEnter(AppBackupsActivity.this);
            setContentView(R.layout.activity_apps_backups);
            appbackupactivity = this;
            push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
            backup_apps = findViewById(R.id.card_backup_apps);
            img_back = findViewById(R.id.ivBack);
            txt_backup = findViewById(R.id.txt_backup);
            checkAll = findViewById(R.id.checkAll);
            txt_restore = findViewById(R.id.txt_backup);
            // Runs before the list loads, so path is set before any backup can report it.
            makedir();
            empty_layout = findViewById(R.id.emty1);
            rvBackupApk = findViewById(R.id.rvBackupApk);
            rvBackupApk.hasFixedSize();
            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    onBackPressed();
                }
            });
            checkAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs on a tap only, after the box has toggled. Reads its new state and sets
                    // it on every loaded item.
                    if (checkAll.isChecked()) {

                        for (int i = 0; i < installedApps.size(); i++) {
                            installedApps.get(i).setChecked(true);
                        }
                    } else {
                        for (int j = 0; j < installedApps.size(); j++) {
                            installedApps.get(j).setChecked(false);
                        }
                    }
                    if (apkBackupAdapter != null) {
                        apkBackupAdapter.notifyDataSetChanged();
                    }
                }
            });
            backup_apps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    TakeBackup();
                }
            });
            // Starts the background load. The adapter is only created later, when listHandler
            // handles message 0 on the main thread.
            GetApkList();
            if (apkBackupAdapter != null && apkBackupAdapter.selectedApk() != null) {
                txt_restore.setText("Applications " + "(" + apkBackupAdapter.selectedApk().size() + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts only when at least one app is checked. With nothing selected, or no app listed, the
     * click does nothing.
     */
    private void TakeBackup() {
        if (apkBackupAdapter != null && apkBackupAdapter.selectedApk().size() != 0) {
            new BackgroundTask(AppBackupsActivity.this) {
                @Override
                public void onPreExecute() {
                    progressDialogShow("Taking APK Backup please Wait...");
                }

                @Override
                public void doInBackground() {
                    try {
                        ArrayList<SelectedApk> selectedApks = apkBackupAdapter.selectedApk();
                        if (!selectedApks.isEmpty()) {
                            int failed = 0;
                            // Copies the selected apps one by one. The backup folder is created
                            // again before each copy if it no longer exists.
                            for (int index = 0; selectedApks.size() > index; index++) {
                                String sourceName = selectedApks.get(index).getLabel() + ".apk";
                                File apk = FileUtils.APKBACKUPDIRECTORY;
                                if (!apk.exists()) {
                                    apk.mkdirs();
                                }
                                // The source is the publicSourceDir that the package manager
                                // reported when the list was loaded.
                                final File sourceFile = new File(selectedApks.get(index).getPublicSourceDir());
                                // The file name is the app label plus ".apk", with colons and
                                // slashes turned into spaces, so "Foo: Bar" becomes "Foo  Bar.apk".
                                // Two apps with the same label write to the same file.
                                String fileName = sourceName.replaceAll(":", " ").replace("/", " ");
                                final File destinationFile = new File(apk.getPath() + File.separator + fileName);
                                // A failed copy for one app is logged and counted. The loop moves on
                                // and message 2 carries the count.
                                try {
                                    // createNewFile leaves an existing file alone, and
                                    // FileOutputStream then truncates it, so an earlier backup
                                    // with the same name is overwritten.
                                    destinationFile.createNewFile();
                                    InputStream in = new FileInputStream(sourceFile);
                                    OutputStream out = new FileOutputStream(destinationFile);

                                    // Copy the bits from input stream to
                                    // output stream
                                    byte[] buf = new byte[1024];
                                    int len;
                                    while ((len = in.read(buf)) > 0) {
                                        out.write(buf, 0, len);
                                    }
                                    in.close();
                                    out.close();
                                } catch (FileNotFoundException fileNotFoundException) {
                                    fileNotFoundException.printStackTrace();
                                    failed++;
                                } catch (IOException ioException) {
                                    ioException.printStackTrace();
                                    failed++;
                                }
                            }
                            // arg1 holds the failure count and arg2 is unused. For example, three
                            // selected apps with one unreadable source send obtainMessage(2, 1,
                            // 0), which shows the "1 APK(s) could not be copied" toast.
                            listHandler.sendMessage(listHandler.obtainMessage(2, failed, 0));
                        } else {
                            // Reached if the selection emptied between the click and this run.
                            // Message 99 only dismisses the dialog.
                            listHandler.sendMessage(listHandler.obtainMessage(99));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listHandler.sendMessage(listHandler.obtainMessage(99));
                    }
                }

                @Override
                public void onPostExecute() {
                    progressDialogDismiss();
                }
            }.execute();
        }
    }

    /**
     * Creates the backup folder if it is missing and caches its absolute path. The result of
     * mkdirs is not checked, so path is set either way.
     */
    private void makedir() {
        File apk = FileUtils.APKBACKUPDIRECTORY;
        if (!apk.exists()) {
            apk.mkdirs();
        }
        path = apk.getAbsolutePath();
    }

    //getApk
    private void GetApkList() {
        // The list is cleared and rebuilt on the background thread. The main thread only touches
        // the views once message 0 arrives.
        new BackgroundTask(AppBackupsActivity.this) {
            @Override
            public void doInBackground() {
                try {
                    installedApps.clear();
                    List<ApplicationInfo> packages =
                            getPackageManager().getInstalledApplications(0);
                    for (int i = 0; i < packages.size(); i++) {
                        // only user-installed (non-system) apps
                        if ((packages.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            SelectedApk obj = new SelectedApk();
                            // loadLabel and loadIcon query the package manager for each app, and
                            // they run on the background thread with the rest of the loop.
                            obj.setLabel(packages.get(i).loadLabel(getPackageManager()).toString());
                            obj.setDrawable(packages.get(i).loadIcon(getPackageManager()));
                            obj.setPublicSourceDir(packages.get(i).publicSourceDir);
                            // Each entry starts unchecked, so the selection is empty right after a
                            // load.
                            obj.setChecked(false);
                            installedApps.add(obj);
                        }
                    }
                    // Message 0 is sent even when no non-system apps are found. The handler then
                    // shows the empty layout instead of the list.
                    listHandler.sendMessage(listHandler.obtainMessage(0));
                } catch (Exception e) {
                    e.printStackTrace();
                    listHandler.sendMessage(listHandler.obtainMessage(99));
                }
            }

            @Override
            public void onPreExecute() {
                progressDialogShow("Get All Apk Please Wait...");
            }

            @Override
            public void onPostExecute() {
                progressDialogDismiss();
            }
        }.execute();
    }

    //Progressdialog
    private void progressDialogShow(String message) {

        // A new dialog is built for each task. Making it non-cancelable stops the back key from
        // closing it while copying or loading runs.
        dialog_progress = new Dialog(this, R.style.TransparentBackground);
        dialog_progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_progress.setContentView(R.layout.app_dialog_progress);
        dialog_progress.setCancelable(false);
        txt_progress = dialog_progress.findViewById(R.id.txt_progress);
        txt_progress.setText(message);
        dialog_progress.show();
    }

    private void progressDialogDismiss() {

        // Null-safe. It is called from both the handler and onPostExecute, so it can run twice for
        // one task.
        if (dialog_progress != null) dialog_progress.dismiss();

    }

    //manage handler
    private Handler listHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper. what 0 follows a load, 1 only logs, 2 follows a backup and
            // 99 follows an error. Each case dismisses the progress dialog.
            switch (msg.what) {
                case 0:
                    Log.e("ApplicationActivity:", "onPostExecute: ");
                    if (installedApps.isEmpty()) {
                        rvBackupApk.setVisibility(View.GONE);
                        empty_layout.setVisibility(View.VISIBLE);
                    } else {
                        rvBackupApk.setVisibility(View.VISIBLE);
                        empty_layout.setVisibility(View.GONE);
                        // A new layout manager and adapter are created on each load. The adapter
                        // gets the same installedApps list and the select-all box.
                        rvBackupApk.setLayoutManager(new LinearLayoutManager(AppBackupsActivity.this));
                        apkBackupAdapter = new APKBackupAdapter(AppBackupsActivity.this, installedApps, checkAll);
                        rvBackupApk.setAdapter(apkBackupAdapter);
                        // Syncs the box with the selection. All items selected checks it, and none
                        // or some clears it. For example, 5 of 5 checks the box and 3 of 5 clears
                        // it.
                        int selectedApkCount = apkBackupAdapter.selectedApk().size();
                        if (selectedApkCount == 0) {
                            checkAll.setChecked(false);
                        } else if (selectedApkCount == installedApps.size()) {
                            checkAll.setChecked(true);
                        } else if (selectedApkCount > 0) {
                            checkAll.setChecked(false);
                        }
                    }

                    progressDialogDismiss();
                    break;
                case 1:
                    Log.e("List Handler Download:-", "Download Failed !");
                    progressDialogDismiss();
                    break;
                // After a backup every item is unchecked, then the count text is refreshed from
                // the adapter. arg1 is the number of apps that could not be copied.
                case 2:
                    // For example, with zero failures the toast reads "File copied Successfully to
                    // " followed by the cached backup path.
                    AdUtils.showToast(AppBackupsActivity.this, msg.arg1 == 0 ? "File copied Successfully to " + path
                            : msg.arg1 + " APK(s) could not be copied");

                    for (int i = 0; i < installedApps.size(); i++) {
                        installedApps.get(i).setChecked(false);
                    }

                    if (apkBackupAdapter != null) {
                        apkBackupAdapter.notifyDataSetChanged();
                    }

                    if (apkBackupAdapter.selectedApk() != null) {
                        txt_restore.setText("Applications " + "(" + apkBackupAdapter.selectedApk().size() + ")");
                    }
                    progressDialogDismiss();
                    break;
                case 99:
                    progressDialogDismiss();
                    break;
            }

        }
    };

    //section ads
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen rebuilds the banner and requests a
        // new interstitial whenever ads are allowed.
        AdMobConsent();
    }

    /**
     * Ads load only when REMOVE_ADS is false, the device is online and GOOGLE_PLAY_STORE_USER_ONLY
     * is true. Every other combination hides ad_layout.
     */
    private void AdMobConsent() {
        if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (AdUtils.isOnline(this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // The ad layout is looked up each time, so this works whether or not a banner was loaded
        // before.
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        // A new AdRequest is built for every banner load.
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
        adView.loadAd(banner_adRequest);
        // Each call replaces the AdView in ad_layout.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // Adaptive banner sized to the current screen width in dp.
        Configuration configuration = getResources().getConfiguration();
        int widthDp = configuration.screenWidthDp;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, widthDp);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // The load is asynchronous. Until a callback fires, ad_mob_interstitial keeps whatever
            // value it had before.
            InterstitialAd.load(AppBackupsActivity.this, EUGeneralHelper.interstitialAdUnitId, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the resume path, this check does not test whether the device is online. It relies
        // on ad_mob_interstitial being null when no ad was loaded.
        if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
                ShowAdMobInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void ShowAdMobInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The ad is shown only while the app process is at least STARTED. Otherwise the screen
            // closes without it.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                DisplayInterstitialAd();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // These callbacks finish the screen when the ad is dismissed or fails to show, so
            // closing waits for the user to leave the ad.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    EUGeneralHelper.canShowAd = false;
                    BackScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    BackScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared once showing starts, so a later back press finishes the screen
                    // instead of reaching this ad again.
                    ad_mob_interstitial = null;
                }
            });
        }
        ad_mob_interstitial.show(AppBackupsActivity.this);
        // Both shared flags are cleared while the ad is up. BackScreen sets is_show_open_ad back
        // to true when the screen closes.
        EUGeneralHelper.is_show_open_ad = false;
        EUGeneralHelper.canShowAd = false;
    }

    /**
     * Every exit path ends here. It sets the shared flag, finishes the activity and then applies
     * the exit transition.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(AppBackupsActivity.this);
    }
}
