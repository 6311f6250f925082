/*
 * Lists the installed apps that lack the system flag and copies the APKs the user selects into a
 * backup folder. onCreate creates the backup folder, sets backupPath and starts LoadAppsTask. That
 * task fills apps off the main thread and posts message 0, or 99 on an exception, to handler,
 * which builds APKBackupAdapter over that same list and syncs the select-all box. The backup
 * button checks storage permissions. When both are granted and something is selected, it runs
 * CopyAppsTask, which copies each selected app's publicSourceDir into backupPath, and the click
 * then clears every checked flag. Banner ads are set up again on each onResume.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.sdcardrecovery.rp.EUGeneralHelper;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.adapter.APKBackupAdapter;
import com.syviza.tools.sdcardrecovery.rp.classes.FileUtils;
import com.syviza.tools.sdcardrecovery.rp.classes.SelectedApk;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ads.mediation.AdUtils;
import ads.mediation.PrefsManager;


public class AppBackupActivity extends AppCompatActivity {

    /**
     * Refilled by each checkStoragePermissions call and passed as the permission request array in
     * backupSelectedApps.
     */
    public List<String> missingPermissions = new ArrayList<>();
    /**
     * Filled by LoadAppsTask and handed to the adapter as is; an app counts as selected through
     * the checked flag on its SelectedApk, which the select-all box and the backup click both set
     * directly.
     */
    public List<SelectedApk> apps = new ArrayList<>();

    public CheckBox selectAllCheck;

    public RecyclerView appList;

    /**
     * Static, so it refers to the view of the most recently created instance. It is the same view
     * as AppBackupsActivity.txt_restore (txt_backup).
     */
    public static TextView countLabel;

    public RelativeLayout adLayout;

    public Animation buttonAnimation;

    public ImageView backButton;
    public CardView backupButton;

    public APKBackupAdapter adapter;
    public Dialog progressDialog;
    public TextView progressText;
    public LoadAppsTask loadAppsTask;
    public RelativeLayout emptyLayout;
    /**
     * Absolute path of FileUtils.APKBACKUPDIRECTORY, set in onCreate before any copy can start;
     * both copyApkFile and CopyAppsTask build their files from it.
     */
    public String backupPath;


    /**
     * Ads are skipped when REMOVE_ADS is set or AdUtils.isOnline is false. EEA users get the
     * consent request instead of a banner until ADS_CONSENT_SET is true.
     */
    public final void setupAds() {
        if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (AdUtils.isOnline(AppBackupActivity.this)) {
                if (PrefsManager.getInstance().getBoolean("EEA_USER", false)) {
                    if (PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        setupAdsForUser();
                    } else {
                        AdUtils.requestConsent(AppBackupActivity.this, AppBackupActivity.this);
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
        // Even an online user who needs no consent gets no banner unless
        // GOOGLE_PLAY_STORE_USER_ONLY is true; the ad area is hidden instead.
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
        // adLayout is not bound in onCreate, so it is looked up here; this method can run before
        // loadBannerAd ever has.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    public AdRequest adRequest;

    @SuppressLint("MissingPermission")
    public final void loadBannerAd() {
        Bundle extras = new Bundle();
        // The npa=1 extra, which asks AdMob for non-personalized ads, is attached to the request
        // only when SHOW_NON_PERSONALIZE_ADS is true.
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
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(AppBackupActivity.this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
        adView.loadAd(adRequest);
        // onResume calls this every time, so the old banner is removed before the new one is added
        // rather than stacked beside it.
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }


    public final AdSize getAdSize() {
        // Adaptive banner sized to the current screen width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                AppBackupActivity.this, getResources().getConfiguration().screenWidthDp);
    }

    /**
     * True only when both storage permissions are granted; the missing ones are left in
     * missingPermissions, which is cleared first so repeated calls do not pile up duplicates.
     */
    public final boolean checkStoragePermissions() {
        missingPermissions.clear();
        int writePermissionCheck = ContextCompat.checkSelfPermission(AppBackupActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermissionCheck = ContextCompat.checkSelfPermission(AppBackupActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermissionCheck != PackageManager.PERMISSION_GRANTED)
            missingPermissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermissionCheck != PackageManager.PERMISSION_GRANTED)
            missingPermissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);

        return missingPermissions.isEmpty();
    }

    /**
     * Writes backupPath/<desFile>.apk, where desFile is the app label with any "/" made a space.
     * Two apps with the same label end in one file, and the later copy overwrites the earlier one.
     * Returns the copy, or null when an IOException stopped it; the exception is only logged.
     */
    public File copyApkFile(File sourceFile, String desFile) {
        File dest = new File(backupPath, desFile.replace("/", " ") + ".apk");
        try (InputStream in = new FileInputStream(sourceFile); OutputStream out = new FileOutputStream(dest)) {
            // Copies in 1024-byte chunks and writes only the len bytes each read returned, so a
            // 2500-byte APK is written as 1024, 1024 and 452 bytes.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return dest;
    }


    public final void startCopyTask() {
        // With nothing selected no task starts, so neither the progress dialog nor a toast
        // appears.
        if (adapter.selectedApk().size() == 0) {
            return;
        }
        new CopyAppsTask().execute();
    }

    public final void ensureBackupDir() {
        File folder = FileUtils.APKBACKUPDIRECTORY;
        if (!folder.exists()) {
            // The result of mkdirs is not checked here; CopyAppsTask checks the folder again for
            // each app and counts a failure if it is still missing.
            folder.mkdirs();
        }
        backupPath = folder.getAbsolutePath();
    }

    public void backupSelectedApps() {
        try {
            if (checkStoragePermissions()) {
                startCopyTask();
            } else {
                // Request code 101; on this path only the permission prompt is shown and the copy
                // is not started.
                ActivityCompat.requestPermissions(
                        AppBackupActivity.this,
                        missingPermissions.toArray(new String[missingPermissions.size()]),
                        101);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the list through handler rather than in onPostExecute; the progress dialog is closed
     * both by the handler message and by onPostExecute.
     */
    public class LoadAppsTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            //show a progress dialog
            showProgressDialog("Get All Apk Please Wait...");
        }

        @Override
        public void onPostExecute(String result) {
            closeProgressDialog();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Cleared first so running the task again does not duplicate entries.
                apps.clear();
                List<ApplicationInfo> list = getPackageManager().getInstalledApplications(0);
                for (int i = 0; i < list.size(); i++) {
                    // Keeps an app only when the FLAG_SYSTEM bit is clear; updated system apps
                    // keep that bit and are skipped as well.
                    if ((list.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        SelectedApk bean = new SelectedApk();
                        bean.setLabel(list.get(i).loadLabel(getPackageManager()).toString());
                        bean.setDrawable(list.get(i).loadIcon(getPackageManager()));
                        // The APK path that CopyAppsTask later copies from.
                        bean.setPublicSourceDir(list.get(i).publicSourceDir);
                        bean.setChecked(false);
                        apps.add(bean);
                    }
                }
                // handler was built with the no-argument Handler constructor while the activity
                // was created on the main thread, so this message is handled there, where the
                // views can be changed.
                handler.sendMessage(handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
                // Message 99 only closes the dialog; the list and empty layout are left as they
                // were.
                handler.sendMessage(handler.obtainMessage(99));
            }

            return null;
        }
    }

    public final void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public final void showProgressDialog(String message) {

        // Each call makes a new dialog and overwrites progressDialog, so closeProgressDialog
        // dismisses only the latest one.
        progressDialog = new Dialog(AppBackupActivity.this, R.style.TransparentBackground);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.app_dialog_progress);
        // Not cancelable, so it goes away only through closeProgressDialog.
        progressDialog.setCancelable(false);

        progressText = progressDialog.findViewById(R.id.txt_progress);
        progressText.setText(message);

        progressDialog.show();
    }

    //handler to refresh UI: 0 = apps loaded, 1 = failed, 99 = error while loading
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e("ApplicationActivity:", "onPostExecute: ");
                    if (apps.isEmpty()) {
                        // No user apps found: the empty layout takes the list's place.
                        appList.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        appList.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);

                        // A new layout manager and a new adapter are set each time message 0
                        // arrives.
                        appList.setLayoutManager(new LinearLayoutManager(AppBackupActivity.this));
                        adapter = new APKBackupAdapter(AppBackupActivity.this, apps, selectAllCheck);
                        appList.setAdapter(adapter);

                        // The select-all box is checked only when the selected count equals
                        // apps.size(). setChecked only moves the box; the select-all code runs on
                        // a tap.
                        int selectedCount = adapter.selectedApk().size();
                        // Example with 4 apps: 0 or 2 selected leaves the box unchecked, while 4
                        // selected checks it.
                        if (selectedCount == 0) {
                            selectAllCheck.setChecked(false);
                        } else if (selectedCount == apps.size()) {
                            selectAllCheck.setChecked(true);
                        } else if (selectedCount > 0) {
                            selectAllCheck.setChecked(false);
                        }
                    }
                    closeProgressDialog();
                    break;

                case 1:
                    // Only logs and closes the dialog; the list is not changed.
                    Log.e("List Handler Download:-", "Download Failed !");
                    closeProgressDialog();
                    break;
                case 99:
                    closeProgressDialog();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any exception during setup is only logged, leaving whatever views were bound before it.
        try {
            setContentView(R.layout.activity_apps_backup);
            buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
            backupButton = findViewById(R.id.backup_apps);
            backButton = findViewById(R.id.ivBack);
            selectAllCheck = findViewById(R.id.checkAll);
            countLabel = findViewById(R.id.txt_backup);
            // APKBackupAdapter writes the selected count to this label.
            AppBackupsActivity.txt_restore = countLabel;

            // Must run before a copy can start, since copyApkFile and CopyAppsTask read
            // backupPath.
            ensureBackupDir();
            emptyLayout = findViewById(R.id.emty1);
            appList = findViewById(R.id.rvBackupApk);
            appList.setHasFixedSize(true);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // A tap on the box sets the selected flag on every item to match it. adapter stays
            // null until the first load finishes, hence the check.
            selectAllCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectAllCheck.isChecked()) {
                        for (int i = 0; i < apps.size(); i++) {
                            //set select.
                            apps.get(i).setChecked(true);
                        }
                    } else {
                        for (int i = 0; i < apps.size(); i++) {
                            apps.get(i).setChecked(false);
                        }
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            backupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(buttonAnimation);
                    // Order matters: AsyncTask.execute runs onPreExecute on this thread before
                    // returning, so CopyAppsTask reads the selection before the loop below resets
                    // it.
                    backupSelectedApps();
                    //we need to de-select them.
                    for (int i = 0; i < apps.size(); i++) {
                        apps.get(i).setChecked(false);
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (adapter != null && adapter.selectedApk() != null) {
                        // Shows the count after the reset above.
                        countLabel.setText("Applications (" + adapter.selectedApk().size() + ")");
                    }
                }
            });
            loadAppsTask = new LoadAppsTask();
            // Runs asynchronously; adapter is assigned only later, when handler processes message
            // 0.
            loadAppsTask.execute();

            if (adapter != null && adapter.selectedApk() != null) {
                countLabel.setText("Applications (" + adapter.selectedApk().size() + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a change to the ad preferences takes effect when the user
        // returns to this screen.
        setupAds();
    }

    /**
     * Copies each selected APK, skipping an app when the backup folder cannot be created. The
     * success message is shown only when every app was copied.
     */
    public class CopyAppsTask extends AsyncTask<String, String, String> {

        // Taken before the backup click clears the selection, which happens while this task runs.
        ArrayList<SelectedApk> selectedApps;
        /**
         * Counts apps whose folder check or copy failed; onPostExecute reads it on the main thread
         * to pick the toast.
         */
        int failed = 0;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            selectedApps = adapter.selectedApk();
            showProgressDialog("Backuping  Please Wait...");
        }

        @Override
        public String doInBackground(String... strings) {
            // Returns with failed still 0, so the success toast is shown.
            if (selectedApps.isEmpty()) {
                return null;
            }

            for (int i = 0; i < selectedApps.size(); i++) {
                File src = new File(selectedApps.get(i).getPublicSourceDir());
                Log.e("Application Activity", "copy file : " + src.getName());
                File file = new File(backupPath);
                // exists() short-circuits, so mkdirs is tried only when the folder is missing; if
                // both fail, this app is counted and skipped.
                if (!(file.exists() || file.mkdirs())) {
                    failed++;
                    continue;
                }
                try {

                    // The label, not the package name, becomes the file name.
                    File copy = copyApkFile(src, selectedApps.get(i).getLabel());
                    if (copy == null) {
                        failed++;
                        continue;
                    }
                    //this is to rescan the file on the folder i.e. to update the content/media provider.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(copy)));

                } catch (Exception e) {
                    // Exceptions caught here are logged without adding to failed.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            closeProgressDialog();
            // Example: 3 selected with 1 copy returning null gives "1 APK(s) could not be copied";
            // 3 copied gives the message with backupPath.
            AdUtils.showToast(AppBackupActivity.this, failed == 0 ? "File copied Successfully to " + backupPath
                    : failed + " APK(s) could not be copied");
        }
    }

}
