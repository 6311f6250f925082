/*
 * Walks each storage root recursively on a background thread, collecting .jpg, .jpeg and .png
 * files into imageFiles. When the walk ends, the main thread sorts them oldest first and rebuilds
 * the shared AppConstants.organizedByFolder map, keyed by parent folder name. It then opens
 * ImageFolderListActivity and finishes this screen. The order of files in each map list is the
 * index order PhotoListActivity later uses when restoring. A medium-rectangle banner is requested
 * on each resume behind preference checks.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.syviza.tools.sdcardrecovery.rp.AppConstants;
import com.syviza.tools.sdcardrecovery.rp.EUGeneralHelper;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Pattern;

import ads.mediation.AdUtils;
import ads.mediation.PrefsManager;

/**
 * Scans every storage path for images, groups them into AppConstants.organizedByFolder by parent
 * folder name, then hands over to ImageFolderListActivity. If getStorageVolumes returns null, no
 * scan starts and this screen stays open.
 */
public class ScanActivity extends AppCompatActivity {
	
	public AdRequest bannerAdRequest;
	/**
	 * Filled once in onCreate. ScanTask walks each entry in list order.
	 */
	public ArrayList<String> scannedPaths;
	public ScanTask scanTask;
	public RelativeLayout adLayout;
	/**
	 * Collected on the worker thread during the walk and read back on the main thread in
	 * onPostExecute.
	 */
	public ArrayList<File> imageFiles=new ArrayList<File>();

    /**
     * Hides the ad area when ads are removed or the device is offline. EEA users with no stored
     * consent get the consent request. Everyone else goes on to loadGooglePlayAds.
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

            if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

                loadBannerAd();

            } else {

                hideAdLayout();

            }

        }
	public final void closeActivity() 
        
        {
            finish();
        }
        
	
	public final void hideAdLayout() 
        {

            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.GONE);


        }


	
	public final void openImageFolderList()
	{
		Intent intent = new Intent(ScanActivity.this,ImageFolderListActivity.class);
		startActivity(intent);
		// Finishing takes the scan screen off the back stack, so going back from the folder list
		// does not return here.
		finish();
	}

	
	@SuppressLint("MissingPermission") 
	public final void loadBannerAd() 
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {

                bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

            } else {

                bannerAdRequest = new AdRequest.Builder().build();

            }

            adLayout = findViewById(R.id.ad_layout);
            adLayout.setVisibility(View.VISIBLE);
            BaseAdView banner = new AdView(this);
            // A fixed medium rectangle with its own ad unit id, unlike the adaptive banner on the
            // photo list screen.
            banner.setAdSize(AdSize.MEDIUM_RECTANGLE);
            banner.setAdUnitId(EUGeneralHelper.rectangleAdUnitId);
            banner.loadAd(bannerAdRequest);
            adLayout.removeAllViews();
            adLayout.addView(banner);

        }

        @Override
        public void onBackPressed() {

            super.onBackPressed();
            closeActivity();

        }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        AnimationUtils.loadAnimation(this,R.anim.button_push);
        scannedPaths = AppConstants.getStorageVolumes(this);
        if (scannedPaths != null)
        {
            scanTask = new ScanTask();
            scanTask.execute();
        }

    }

    @Override
    public void onResume() 
        
    {

        super.onResume();
        loadAdsIfAllowed();
    }

	public class LastModifiedComparator implements Comparator<File>
    {
	    @Override
	    public int compare(File file1, File file2)
        {
	        // Orders by lastModified ascending. Example: times 100 and 200 give -1, so the older
	        // file sorts first. Equal times give 0.
	        if (file1.lastModified() > file2.lastModified())
            {
	            return 1;
	        } else if (file1.lastModified() < file2.lastModified()) {
	            return -1;
	        }else{
	        	return 0;
	        }            
	    } 
	}
	
	public class ScanTask extends AsyncTask<Void, Integer, Void> 
    {
        @Override
        public void onPreExecute() 
        {
            super.onPreExecute();
	        // Clears results from any earlier run on this activity before a new walk starts.
	        if (imageFiles.size() > 0) 
            {
	            imageFiles.clear();
	        }
	    }
	
	    @Override
	    public Void doInBackground(Void... params) 
        {
	        for (int i = 0;i <scannedPaths.size();i++)
            {
	            // The walk starts at each root as not hidden. A root that cannot be listed is
	            // skipped inside scanDirectory.
	            scanDirectory(scannedPaths.get(i),false);
	        }
	        return null;
	    }
	
	    @Override
	    public void onProgressUpdate(Integer... values)
        {
	        super.onProgressUpdate(values);
	    }
	
	    @Override
	    public void onPostExecute(Void result) 
        {
	        // organizedByFolder is shared static state. It is cleared before regrouping so folders from
	        // an earlier scan do not remain.
	        if (!AppConstants.organizedByFolder.isEmpty()) 
            {
	            AppConstants.organizedByFolder.clear();
	        }
	        File[] files = new File[imageFiles.size()];
	        imageFiles.toArray(files);
	        // Sorting the whole array here sets the final oldest-first order, whatever order the
	        // walk collected files in.
	        sortFiles(files);
	        // Group the found images by the name of their parent folder
	        for(int i=0; i< files.length; i++)
            {
            	String pathOfImage = files[i].getAbsolutePath();
                // Example: "/storage/emulated/0/DCIM/Camera/a.jpg" has "Camera" as its
                // second-to-last part, and that becomes the key. Folders with the same name in
                // different places share one key and one list.
                String[] pathArray = pathOfImage.split("/");
                String pathname = pathArray[pathArray.length-2];
	            // Files are appended in sorted order, so each list is oldest first.
	            if(AppConstants.organizedByFolder.containsKey(pathname))
                {
	                AppConstants.organizedByFolder.get(pathname).add(files[i]);
	            } else {
	                ArrayList<File> fileList=new ArrayList<File>();
	                fileList.add(files[i]);
	                AppConstants.organizedByFolder.put(pathname, fileList);
	            }
	        }
	        openImageFolderList();
	    }
	
	    /**
	     * Sorts in place and returns the same array. If sorting throws, the exception is printed
	     * and the array is returned in whatever order it then holds.
	     */
	    public File[] sortFiles(File[] files)
        {
		
	        try
            {	
	            Arrays.sort(files, new LastModifiedComparator());   
	             
	        } catch (Exception e)
            {
	             e.printStackTrace();
	        }
	        return files;
	    }

	    /**
	     * Depth-first walk: each call lists one folder, collects its images, then recurses into
	     * every subfolder, passing down whether that subtree counts as hidden.
	     */
	    public void scanDirectory(String path, boolean isNoMediaDir) 
        {
	        File root = new File(path);
	        File[] list = root.listFiles();
	        // listFiles returns null for a path that is not a readable folder, which ends this
	        // branch.
	        if (list == null) 
            {
	            return;
	        }
	        // A .nomedia file marks this folder, and through the flag passed down, every folder
	        // below it.
	        if (new File(path+"/.nomedia").exists())
            {
	        	isNoMediaDir = true;
	        }
	        // Sorting the listing makes a folder's images get collected oldest first and its
	        // subfolders get visited in that same order.
	        sortFiles(list);
	        for (File f : list) 
            {
	            if (f.isFile()) 
                {
	                String name = f.getName().toLowerCase();
	                // The name was lowercased above, so "A.JPG" also matches.
	                if(name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                    {
	                    if (Pattern.compile("(.*)((\\.(jpg||jpeg||png))$)",
	                            Pattern.CASE_INSENSITIVE).matcher(name).matches() || isNoMediaDir)
                        {
	                        // File equality compares paths, so a file reached twice, for example
	                        // when two roots overlap, is kept once.
	                        if(!imageFiles.contains(f))
                            {
	                            imageFiles.add(f);
	                        }
	                    }
	                }
	            }
	
	            if (f.isDirectory()) 
                {
	                // Hidden folders and everything below a .nomedia folder are scanned as hidden
	                if (Pattern.compile("(^\\.)(.*)",
	                        Pattern.CASE_INSENSITIVE).matcher(
	                        f.getName()).matches() || isNoMediaDir)
                    {
	                    // Folders whose names start with a dot, and every folder below a hidden
	                    // one, are scanned with the hidden flag set.
	                    scanDirectory(f.getAbsolutePath(),true);
	                } else {
	                    scanDirectory(f.getAbsolutePath(), isNoMediaDir);
	                }
	            }
	        }
	    }
	}
}
