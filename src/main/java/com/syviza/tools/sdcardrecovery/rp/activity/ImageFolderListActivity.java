/*
 * Turns the folder-to-files map in AppConstants.organizedByFolder into AlbumPhoto entries on a
 * background task and shows them in a three-column grid, with a banner ad governed by stored
 * preferences. The static folderList is emptied in onPreExecute, refilled in doInBackground and
 * handed to AlbumListAdapter in onPostExecute. A tap starts PhotoListActivity with the tapped grid
 * index, which follows the order of folderList.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.syviza.tools.sdcardrecovery.rp.AppConstants;
import com.syviza.tools.sdcardrecovery.rp.EUGeneralHelper;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.adapter.AlbumListAdapter;
import com.syviza.tools.sdcardrecovery.rp.classes.AlbumPhoto;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import ads.mediation.AdUtils;
import ads.mediation.PrefsManager;
import ads.mediation.RecyclerItemTouchListener;

/**
 * Shows one grid cell per folder in AppConstants.organizedByFolder. Tapping a cell opens
 * PhotoListActivity for that folder.
 */
public class ImageFolderListActivity extends AppCompatActivity {
    public ImageView backButton;
    public AdRequest adRequest;
    public RelativeLayout emptyLayout, adLayout;
    public RecyclerView folderRecycler;
    public LottieAnimationView loaderView;
    public Animation buttonAnimation;
    /**
     * Index of the last tapped cell; openPhotoList passes it on as the "position" extra.
     */
    public int selectedPosition = 0;
    /**
     * Static, so its contents remain after this activity is gone; each LoadFoldersTask run empties
     * and refills it.
     */
    public static ArrayList<AlbumPhoto> folderList = new ArrayList<>();
   
    /**
     * Hides the ad layout when ads are removed or the device is offline, asks an EEA user without
     * stored consent for consent, and otherwise defers to loadAdsForStoreUser; called from
     * onResume on every return to the screen.
     */
    public final void setupAds() {
        if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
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
            }else {
                hideAdLayout();
            }
        } else {
            hideAdLayout();
        }
    }

    public final void loadAdsForStoreUser() {
        // A missing GOOGLE_PLAY_STORE_USER_ONLY key reads as false, which hides the banner.
        if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            loadAdView();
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

    /**
     * Each call builds a new AdView sized for the current width and replaces whatever ad_layout
     * held; with SHOW_NON_PERSONALIZE_ADS set, the request carries the npa=1 extras.
     */
    @SuppressLint("MissingPermission")
    public final void loadAdView() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
        adView.loadAd(adRequest);
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    /**
     * The extra carries an index into folderList's order, e.g. tapping the third cell sends
     * position 2.
     */
    public void openPhotoList() {
        Intent photoIntent = new Intent(this, PhotoListActivity.class);
        photoIntent.putExtra("position", selectedPosition);
        startActivity(photoIntent);
    }

    public final AdSize getAdSize() {
        Configuration configuration = getResources().getConfiguration();
        int width = configuration.screenWidthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, width);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_image_folder);
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        backButton = findViewById(R.id.ivBack);
        folderRecycler = findViewById(R.id.AlbumList);
        emptyLayout = findViewById(R.id.emty_layout);
        loaderView = findViewById(R.id.loader_view);
        folderRecycler.setHasFixedSize(true);
        // Three cells per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        folderRecycler.setLayoutManager(manager);
        // Every tap animates the cell, records its index and opens that folder's photo list; long
        // presses do nothing.
        folderRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(this, folderRecycler, new RecyclerItemTouchListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
                view.startAnimation(buttonAnimation);
                selectedPosition = position;
                openPhotoList();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Folders are loaded only here; returning from PhotoListActivity does not rebuild the
        // grid, since onResume only handles ads.
        new LoadFoldersTask().execute();
        System.gc();
    }

    @Override
    public void onResume() {
        // Any exception from resuming or from the ad setup is caught and dropped, so the screen
        // keeps running without a banner.
        try {
            super.onResume();
            setupAds();
        }catch (Exception e){
            e.toString();
        }
    }

    /**
     * onPreExecute empties folderList and shows the loader, doInBackground adds one entry per map
     * key, and onPostExecute hides the loader and shows either the grid or the empty layout.
     */
    public class LoadFoldersTask extends AsyncTask<Void, Integer, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            // Adds one AlbumPhoto per map entry, in that map's iteration order. The key becomes
            // the folder name and the value becomes its file list.
            for (Map.Entry<String, ArrayList<File>> folderEntry : AppConstants.organizedByFolder.entrySet()) {
                AlbumPhoto folderInfo = new AlbumPhoto();
                // String.valueOf turns a null key into the text "null" rather than storing a null
                // folder name.
                folderInfo.setStr_folder(String.valueOf(folderEntry.getKey()));
                folderInfo.setListPhoto(folderEntry.getValue());
                folderList.add(folderInfo);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            loaderView.setVisibility(View.GONE);
            // An empty organizedByFolder map leaves folderList empty, so the empty layout shows
            // instead of the grid.
            if (folderList.size() == 0) {
                folderRecycler.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                folderRecycler.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                AlbumListAdapter listAdapter = new AlbumListAdapter(ImageFolderListActivity.this, folderList, null);
                folderRecycler.setAdapter(listAdapter);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (folderList.size() > 0) {
                folderList.clear();
            }
            loaderView.setVisibility(View.VISIBLE);
        }
    }


}
