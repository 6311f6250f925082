/*
 * Lists one scanned folder's images in a two-column grid, lets the user tap images to select or
 * deselect them, and copies the chosen ones on a background thread. onCreate reads the folder
 * index, resets the static selection, wires the touch and button handlers and starts
 * LoadImagesTask, which takes the folder's files from ImageFolderListActivity.folderList and
 * builds the adapter. After the user confirms, RestoreTask copies each selected file, registers it
 * with MediaStore, reports failures and clears the selection. Banner and interstitial ads are
 * requested on every resume behind preference checks. Back navigation may show the interstitial
 * before the screen finishes.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.syviza.tools.sdcardrecovery.rp.AppConstants;
import com.syviza.tools.sdcardrecovery.rp.EUGeneralHelper;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.adapter.PhotoListAdapter;
import com.syviza.tools.sdcardrecovery.rp.classes.FileUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import ads.mediation.AdUtils;
import ads.mediation.PrefsManager;
import ads.mediation.RecyclerItemTouchListener;

/**
 * Shows the images of one scanned folder, chosen by the "position" extra, and copies the selected
 * ones into FileUtils.IMAGEDIRECTORY. The selection is kept as adapter positions into that
 * folder's file list.
 */
public class PhotoListActivity extends AppCompatActivity {
	
	public RecyclerView photoList;
	public PhotoListAdapter photoAdapter;
	/**
	 * Starts empty and is reassigned, not filled, by LoadImagesTask. The adapter and the selected
	 * positions both index into the list it then holds.
	 */
	public ArrayList<File> photoFiles = new ArrayList<>();
	public TextView restoreText;
	public RelativeLayout emptyLayout;
	public CardView recoverCard;
	public Animation pushAnimation;
	public AlertDialog confirmDialog;
	public ImageView backButton;
	/**
	 * Index of the folder in ImageFolderListActivity.folderList, read from the "position" extra.
	 * restoreImages also reads this field.
	 */
	public int position;
	/**
	 * Static, so every instance of this screen shares it. onCreate replaces it with a new empty
	 * list, and RestoreTask receives this same list object, so clearing the list there also clears
	 * the selection.
	 */
	public static ArrayList<Integer> selectedPositions;
	public RelativeLayout adLayout;
	public AdRequest bannerAdRequest;
	public AdRequest interstitialAdRequest;
	/**
	 * Set when a load succeeds. It goes back to null when a load fails or once the ad has shown,
	 * so a loaded ad is shown at most once.
	 */
	public InterstitialAd interstitialAd;
	public Dialog progressDialog;
	public TextView progressText;

	public RestoreTask restoreTask;

        /**
         * Ads are hidden when REMOVE_ADS is set or the device is offline. An EEA user with no
         * stored consent gets the consent request instead. Everyone else goes on to
         * loadGooglePlayAds. This runs from onResume, so the check and the load repeat each time
         * the screen returns.
         */
        public final void loadAdsIfAllowed() {

            if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {

                if (AdUtils.isOnline(this)) {
                    if (PrefsManager.getInstance().getBoolean("EEA_USER", false)) {
                        if (PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                            loadGooglePlayAds();
                        } else {
                            AdUtils.requestConsent(this, this);
                        }
                    } else {
                        loadGooglePlayAds();
                    }
                } else {
                    hideAdLayout();
                }

            } else {
                hideAdLayout();
            }


        }

	//loadAdsIfAllowed() --- Checking Google Play Store Users preference [ads] //
        public final void loadGooglePlayAds() {

            // Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true. Otherwise the ad area is
            // hidden, even when ads are allowed.
            if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                loadBannerAd();
                loadInterstitialAd();

            } else {
                hideAdLayout();
            }

        }

	//hideAdLayout() - when ads not running //
        public final void hideAdLayout()
        {
        // The view is looked up again on each call rather than kept from onCreate.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
        }

    /**
     * Both ways the ad can end, dismissal or a failure to show, finish this screen, so closing
     * waits until the ad is gone.
     */
    public final void showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    closeActivity();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the reference once the ad has shown means a later back press closes
                    // the screen instead of showing the same ad again.
                    interstitialAd = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    closeActivity();
                }
            });
        }

        interstitialAd.show(this);
        EUGeneralHelper.canShowAd = false;
    }

	/**
	 * Blocks the screen with a non-cancelable, title-less dialog showing the given text. Each call
	 * creates a new dialog and overwrites progressDialog, so calls must alternate with
	 * dismissProgress for the earlier dialog to be dismissed.
	 */
	public final void showProgress(String title) 
        {

            progressDialog = new Dialog(this, R.style.TransparentBackground);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.app_dialog_progress);
            progressDialog.setCancelable(false);
            progressText = progressDialog.findViewById(R.id.txt_progress);
            progressText.setText(title);
            progressDialog.show();

        }

    @Override
    public void onBackPressed() {

        // The interstitial path is taken only for Play Store users who have not removed ads. Every
        // other case finishes at once, without calling the superclass.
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

	public final void dismissProgress() 
        {
            // Does nothing when no dialog has been shown yet.
            if (progressDialog != null)
            {
            progressDialog.dismiss();
            }
        }

	@SuppressLint("MissingPermission") 
	public final void loadBannerAd() 
        {
        Bundle extras = new Bundle();
                // The "npa" = "1" extra asks AdMob for non-personalized ads. It is attached to the
                // request only when SHOW_NON_PERSONALIZE_ADS is true.
                extras.putString("npa", "1");
        if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) 
        {

        bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } 
            else 
            {

            bannerAdRequest = new AdRequest.Builder().build();

            }

        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        BaseAdView banner = new AdView(this);
        banner.setAdSize(getAdSize());
        banner.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
        banner.loadAd(bannerAdRequest);
        // Removing existing children drops the banner from an earlier resume, so only the new one
        // stays in the layout.
        adLayout.removeAllViews();
        adLayout.addView(banner);
    }

	/**
	 * Loading is asynchronous: interstitialAd keeps its old value until a callback runs. A back
	 * press before then finds no ad and closes directly.
	 */
	public final void loadInterstitialAd() 
        {
            try {

                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {

                    interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                } else {

                    interstitialAdRequest = new AdRequest.Builder().build();

                }

                InterstitialAd.load(PhotoListActivity.this, EUGeneralHelper.interstitialAdUnitId, interstitialAdRequest, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {

                            // The outer field is named explicitly because the callback parameter
                            // has the same name.
                            PhotoListActivity.this.interstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                            // Here the name refers to the outer field, since this callback has no
                            // parameter of that name.
                            interstitialAd = null;

                    }

                });

            } catch (Exception e) {

                e.printStackTrace();

            }

	}

	public final void showInterstitialOrClose() {

            // With no loaded ad, the screen closes straight away.
            if (interstitialAd != null) {

                // Only show the ad while the app is in the foreground
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {

                    showInterstitial();

                } else {

                    closeActivity();

                }

            } else {

                closeActivity();

            }

        }

    /**
     * Runs after onCreate and on every return to the screen, so ads are requested again each time.
     */
    @Override
    public void onResume() {

            super.onResume();
            loadAdsIfAllowed();

        }


	public final void closeActivity() 
        
        {
            finish();
        }

	
	public final AdSize getAdSize() 
        
        {

        // Uses the current width in dp to get an anchored adaptive banner sized for the present
        // orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);

        }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);

        pushAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        // A new list each time the screen is created, so no selection carries over from an earlier
        // folder.
        selectedPositions = new ArrayList<Integer>();
        photoList = findViewById(R.id.photoList);
        restoreText= findViewById(R.id.txt_restore);
        emptyLayout = findViewById(R.id.emty_layout);
		recoverCard = findViewById(R.id.recover_image);
		backButton = findViewById(R.id.ivBack);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				onBackPressed();

			}
		});
        
		recoverCard.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v)
            {
				v.startAnimation(pushAnimation);

				// The dialog is built anew on each tap. The empty-selection check runs only after
				// the user answers yes.
				AlertDialog.Builder builder = new AlertDialog.Builder(PhotoListActivity.this);
				builder.setMessage("Are you sure, You want to restore these Images ?");

				builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i)
                    {

						if(selectedPositions.isEmpty())
                        {

							AdUtils.showToast(PhotoListActivity.this,"Please select images to restore!");

                        } else {

								// The selection list itself is passed, not a copy, so the task's
								// later clear also empties selectedPositions.
								restoreTask = new RestoreTask(position, selectedPositions);
								restoreTask.execute();
						}

                    }

				});

				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						confirmDialog.dismiss();
					}
				});

				confirmDialog = builder.create();				
				confirmDialog.show();

            }
        });

        Bundle bundle = getIntent().getExtras();
        // getExtras is used without a null check, so the starting intent must carry extras. getInt
        // returns 0 when the "position" key is missing.
        position = bundle.getInt("position");

        // Always shows 0 here, since the list was just created.
        restoreText.setText("Restore Images ("+ selectedPositions.size() +")");

        photoList.addOnItemTouchListener(new RecyclerItemTouchListener(this, photoList, new RecyclerItemTouchListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {

                view.startAnimation(pushAnimation);

                if (selectedPositions.contains(position))
                {
                    // Integer.valueOf makes this remove by value, whereas remove(int) would remove
                    // by index. Example: with selection [5, 2], tapping item 2 leaves [5].
                    selectedPositions.remove(Integer.valueOf(position));
                }
                else
                {
                    selectedPositions.add(position);
                }
                photoAdapter.notifyDataSetChanged();
                // The label is rebuilt from the list size. Example: three items tapped on and one
                // tapped off again gives "Restore Images (2)".
                restoreText.setText("Restore Images ("+ selectedPositions.size() +")");

            }
            @Override
            public void onLongItemClick(View view, int position)
            {

            }
        }));
        // photoFiles is still the empty initial list here, so the empty view shows until
        // LoadImagesTask finishes.
        if (photoFiles.isEmpty())
        {
            photoList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        new LoadImagesTask().execute();


    }

    public class LoadImagesTask extends AsyncTask<Void, Integer, Void>
    {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showProgress("Get All Images please wait...");
        }

        @Override
        public Void doInBackground(Void... params) 
        {
            // When folderList is null or empty, photoFiles stays empty and onPostExecute shows the
            // empty view. Otherwise position must be a valid index into folderList.
            if (ImageFolderListActivity.folderList != null && ImageFolderListActivity.folderList.size() > 0)
            {
                // Runs on a worker thread. photoFiles is reassigned here and read in onPostExecute
                // on the main thread.
                photoFiles = ImageFolderListActivity.folderList.get(position).getListPhoto();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) 
        {
            dismissProgress();

            if (photoFiles.isEmpty())
            {
                photoList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                photoList.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

            }
            photoList.setHasFixedSize(true);
            StaggeredGridLayoutManager mStaggeredLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
            photoList.setLayoutManager(mStaggeredLayoutManager);
            // The adapter is created only here, so photoAdapter is null until loading ends.
            // notifyRestoreFinished calls it after a restore.
            photoAdapter = new PhotoListAdapter(PhotoListActivity.this,photoFiles,null);
            photoList.setAdapter(photoAdapter);
        }
    }

    /**
     * Copies the selected files in doInBackground and counts failures in failed. It then reports
     * on the main thread and clears the selection.
     */
    public class RestoreTask extends AsyncTask<Void, Integer, Void> {

		public ArrayList<Integer> positions;
		/**
		 * Counts files whose copy or MediaStore insert threw. Starts at zero for each task.
		 */
		public int failed = 0;
		
		public RestoreTask(int position,ArrayList<Integer> positions)
        {
			// Only the list is stored. restoreImages takes the folder from the activity's position
			// field.
			this.positions = positions;
		}
		
		@Override
		public void onPreExecute() 
		{
			super.onPreExecute();
			showProgress("Restore your selected images please wait..");
		}

		@Override
		public Void doInBackground(Void... params) 
		{
			restoreImages();
			return null;
		}

		@Override
		public void onPostExecute(Void result) 
		{
			notifyRestoreFinished();
			dismissProgress();
		}
		
		public void restoreImages()
		{
			// The folder name is the key ScanActivity used in AppConstants.organizedByFolder. The
			// selected positions index that list, so it must hold the files in the same order as
			// photoFiles.
			String path = ImageFolderListActivity.folderList.get(position).getStr_folder();
			File dir = FileUtils.IMAGEDIRECTORY;
            if (!dir.exists()) 
            {
				// mkdirs also creates any missing parent folders.
				dir.mkdirs();
            }
			for(int i=0;i<positions.size();i++)
            {
				// positions.get(i) indexes the list stored in organizedByFolder under this
				// folder's name.
				File file = AppConstants.organizedByFolder.get(path).get(positions.get(i));
				String imageName = file.getName();
				// Every scanned name ends in .jpg, .jpeg or .png, so a dot is found. Example:
				// "IMG_7.JPG" gives type ".jpg" and imageName "IMG_7", so the copy is named
				// "IMG_7.jpg" with its extension lowercased.
				int dotPosition = imageName.lastIndexOf(".");
				String type =imageName.substring(dotPosition).toLowerCase();
				imageName = imageName.substring(0,dotPosition);
				try 
				{
					File restoredFile = new File(dir,imageName+type);
					copyFile(file,restoredFile);
			        ContentResolver contentResolver = PhotoListActivity.this.getContentResolver();
				        ContentValues contentValues = new ContentValues();
				        // Only .jpg and .png get a MIME type. A .jpeg copy is inserted without
				        // one.
				        if(type.equals(".jpg"))
                        {
				        	contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
				        }
				        if(type.equals(".png"))
                        {
				        	contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
				        }
				        contentValues.put(MediaStore.MediaColumns.TITLE, imageName);
				        // "_data" is the MediaStore column for the file's absolute path, so the
				        // new entry points at the copy.
				        contentValues.put("_data", restoredFile.getAbsolutePath());
				        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
				        
				} catch (Exception e) 
				{
					e.printStackTrace(); 
					// A failure on one file is counted, and the loop goes on with the next file.
					failed++;
				}
			}
		}
		public void copyFile(File src,File dst) throws IOException
		{			
			// FileOutputStream truncates, so a file of the same name already in IMAGEDIRECTORY is
			// overwritten. Both streams close when the copy ends, also on an error.
			try (FileInputStream inStream = new FileInputStream(src); FileOutputStream outStream = new FileOutputStream(dst)) {
				FileChannel inChannel = inStream.getChannel();
				FileChannel outChannel = outStream.getChannel();
				// Transfers from offset 0 for the source's full size, as reported by its channel.
				inChannel.transferTo(0, inChannel.size(), outChannel);
			}
		} 

		public void notifyRestoreFinished() 
		{
			// Example: three selected with one failure gives "1 photo(s) could not be restored".
			// With no failures, the toast names the target folder.
			String message = failed == 0 ? "Photo Restored To " + FileUtils.IMAGEDIRECTORY + "/"
					: failed + " photo(s) could not be restored";
			AdUtils.showToast(PhotoListActivity.this, message);
			if(!positions.isEmpty())
            {
				// positions is the same list as selectedPositions, so this empties the selection
				// and the label below reads 0.
				positions.clear();
            }
			// Runs on the main thread after the background copy, so items redraw with nothing
			// selected.
			photoAdapter.notifyDataSetChanged();
			restoreText.setText("Restore Images ("+ selectedPositions.size() +")");
        }
	}
}
