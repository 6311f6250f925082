/*
 * Shows a menu of recovery categories (images, video, audio, contacts and app backups) and starts
 * the matching activity, sometimes after an interstitial ad. Each card click and each back action
 * first stores a target in pendingAction. It then either opens the screen at once or calls
 * routeWithAd, which shows a loaded interstitial and leaves navigation to dispatchAction once the
 * ad is closed or fails to show. onResume calls initAds, which uses stored preference flags,
 * network state and consent to either hide the ad container or load a banner and a new
 * interstitial. The interstitialAd field is shared by the load callback, routeWithAd and the show
 * callback, which clears it once the ad is displayed.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.syviza.tools.sdcardrecovery.rp.EUGeneralHelper;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.syviza.tools.sdcardrecovery.rp.classes.FileUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.mediation.AdUtils;
import ads.mediation.PrefsManager;

public class SelectCategoryActivity extends AppCompatActivity {

    /**
     * Bound in onCreate, and each card gets a listener that records its own action key before
     * routing.
     */
    public CardView imageCard,videoCard,audioCard,applicationCard,contactCard;

    public ImageView backButton;

    /**
     * Loaded once and started on each tapped card, without waiting for it to end, so navigation
     * begins while the push animation is still playing.
     */
    public Animation buttonAnimation;

    /**
     * Assigned only inside hideAdLayout and loadBanner, so it stays null until one of them has
     * run.
     */
    public RelativeLayout adLayout;

    // Screen to open once a pending interstitial ad is closed
    public String pendingAction = "back";

    /**
     * dispatchAction compares pendingAction case-insensitively against these keys, so each key
     * must stay distinct; a value that matches none of them makes dispatchAction do nothing.
     */
    public String  backAction = "back" ;
    public  String imageAction = "recover_image";
    public  String videoAction = "recover_video";
    public  String audioAction = "recover_audio";
    public  String contactAction = "recover_contact";
    public String applicationAction =  "recover_application";

    /**
     * Set by the load callback and cleared on load failure or once the ad is shown; while it is
     * null, routeWithAd skips the ad and navigates at once.
     */
    public InterstitialAd interstitialAd;
    /**
     * Both requests are rebuilt on every load, so a change to SHOW_NON_PERSONALIZE_ADS takes
     * effect on the next resume.
     */
    public AdRequest interstitialAdRequest;
    public AdRequest bannerAdRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_catogoty);

        imageCard = findViewById(R.id.recover_image);
        videoCard = findViewById(R.id.recover_video);
        audioCard = findViewById(R.id.recover_audio);
        contactCard = findViewById(R.id.recover_contact);
        applicationCard = findViewById(R.id.recover_Application);
        backButton = findViewById(R.id.iv_back);
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        // Makes the output folders before any recovery screen can be opened from this menu.
        createDirectories();

        imageCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonAnimation);
                // The target must be stored before routeWithAd, because the ad callbacks read it
                // later to choose the screen.
                pendingAction = imageAction;
                // An ad is considered only when GOOGLE_PLAY_STORE_USER_ONLY is true and REMOVE_ADS
                // is false. With flags (true, false) the click goes through routeWithAd, while
                // (true, true) or (false, anything) opens ScanActivity directly.
                if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
                        routeWithAd();
                    } else {
                        openScanScreen();
                    }
                } else {
                    openScanScreen();
                }
            }
        });

        videoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonAnimation);
                pendingAction = videoAction;
                // Same two-flag gating as the image card, with VideoActivity as the target.
                if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
                        routeWithAd();
                    } else {
                        openVideoScreen();
                    }
                } else {
                    openVideoScreen();
                }
            }
        });

        audioCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonAnimation);
                pendingAction = audioAction;
                // Same gating, with AudioActivity as the target.
                if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
                        routeWithAd();
                    } else {
                        openAudioScreen();
                    }
                } else {
                    openAudioScreen();
                }
            }
        });

        contactCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonAnimation);
                pendingAction = contactAction;
                // Same gating, with ContactDeletedActivity as the target.
                if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
                        routeWithAd();
                    } else {
                        openContactScreen();
                    }
                } else {
                    openContactScreen();
                }
            }
        });

        applicationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonAnimation);
                pendingAction = applicationAction;
                // Same gating, with AppBackupActivity as the target.
                if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
                    if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
                        routeWithAd();
                    } else {
                        openAppBackupScreen();
                    }
                } else {
                    openAppBackupScreen();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed so the on-screen arrow gets the same ad gating as the
                // system back key.
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The back key makes dispatchAction call closeScreen after any ad.
        pendingAction = backAction;
        if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            if (!PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
                routeWithAd();
            } else {
                // Closes through finish rather than the default back handling.
                finish();
            }
        } else {
            finish();
        }
    }

    // Shows the interstitial first when one is loaded and the app is at least started
    public final void routeWithAd(){

        if (interstitialAd!=null){
            // Shows the ad only while the whole process is at least STARTED, that is, visible;
            // otherwise it proceeds to the target at once.
            if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {

                showInterstitial();
            }else {
                dispatchAction();
            }
        }else {
            dispatchAction();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a category screen loads a new interstitial in
        // place of the one already used.
        initAds();
    }
    public final void initAds() {
        // REMOVE_ADS overrides every other flag: the container is hidden and nothing is requested.
        if (PrefsManager.getInstance().getBoolean("REMOVE_ADS", false)) {
            hideAdLayout();
            return;

        }
        // When offline, the ad container is hidden rather than left as an empty space.
        if (AdUtils.isOnline(this)) {
            if (PrefsManager.getInstance().getBoolean("EEA_USER", false)) {
                // EEA users need stored consent before anything loads; without it,
                // AdUtils.requestConsent is called instead and no ads are loaded in this pass.
                if (PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                    loadAds();

                } else {
                    AdUtils.requestConsent(this, this);
                }

            } else {
                loadAds();
            }

        } else {

            hideAdLayout();
        }
    }

    public final void loadAds(){
        // Even after consent, ads load only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise
        // the container is hidden.
        if (PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false)){
            loadBanner();
            loadInterstitial();
        }else {
            hideAdLayout();
        }
    }
    public final void closeScreen() {
        finish();
    }

    public final void showInterstitial(){
        if (interstitialAd != null) {
            // The callback is registered before show so that dismissal and show failure both lead
            // on to dispatchAction.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    dispatchAction();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    dispatchAction();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing the field here stops the same ad from being shown twice; the next
                    // ad comes from loadInterstitial on a later resume.
                    interstitialAd = null;
                }
            });
        }
        interstitialAd.show(this);
        EUGeneralHelper.canShowAd = false;
    }

    public final void hideAdLayout(){
        // Looked up again on each call because adLayout may not have been set yet.
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);
    }

    @SuppressLint("MissingPermission")
    public final void loadBanner() {
        // Adaptive banner
        Bundle extras = new Bundle();
        // The "npa" = "1" extra asks AdMob for non-personalized ads, and it is attached only when
        // SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");
        if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(
                    AdMobAdapter.class, extras).build();
        } else {
            bannerAdRequest = new AdRequest.Builder().build();
        }
        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.VISIBLE);
        // A new AdView is made on each call, and removeAllViews below removes the earlier one, so
        // repeated resumes don't stack banners.
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(EUGeneralHelper.bannerAdUnitId);
        adView.loadAd(bannerAdRequest);
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }

    public final AdSize getAdSize() {
        // Sizes the banner from the current width in dp, so a 360dp-wide portrait screen gets an
        // anchored adaptive banner sized for 360dp in that orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }
    public final void loadInterstitial() {
        // Any exception thrown while building the request or starting the load is printed and
        // swallowed, which leaves interstitialAd as it was.
        try{

            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitialAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(
                        AdMobAdapter.class, extras).build();
            } else {
                interstitialAdRequest = new AdRequest.Builder().build();
            }

            // Loading is asynchronous: until onAdLoaded runs, routeWithAd sees the earlier value
            // or null and navigates without an ad.
            InterstitialAd.load(this, EUGeneralHelper.interstitialAdUnitId, interstitialAdRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    interstitialAd = null;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void createDirectories(){
        // mkdirs also creates any missing parent folders, and the exists checks skip folders
        // already present.
        if (!FileUtils.APP_DIRECTORY.exists()) {
            FileUtils.APP_DIRECTORY.mkdirs();
        }
        if (!FileUtils.IMAGEDIRECTORY.exists()) {
            FileUtils.IMAGEDIRECTORY.mkdirs();
        }
        if (!FileUtils.VIDEODIRECTORY.exists()) {
            FileUtils.VIDEODIRECTORY.mkdirs();
        }
        if (!FileUtils.AUDIODIRECTORY.exists()) {
            FileUtils.AUDIODIRECTORY.mkdirs();
        }
    }


    // Opens the screen chosen by pendingAction, or closes this one on back
    public final void dispatchAction(){
        // Checked in order, and a value matching no key leaves the user on this screen.
        if (pendingAction.equalsIgnoreCase(backAction)) {
            closeScreen();
        } else if (pendingAction.equalsIgnoreCase(imageAction)) {
            openScanScreen();
        } else if (pendingAction.equalsIgnoreCase(videoAction)) {
            openVideoScreen();
        } else if (pendingAction.equalsIgnoreCase(audioAction)) {
            openAudioScreen();
        } else if (pendingAction.equalsIgnoreCase(contactAction)) {
            openContactScreen();
        } else if (pendingAction.equalsIgnoreCase(applicationAction)) {
            openAppBackupScreen();
        }
    }


    /**
     * The image category opens ScanActivity.
     */
    public final void openScanScreen(){
        Intent intent = new Intent(this, ScanActivity.class);
        // The activity is started without finish, so this menu stays on the back stack and its
        // onResume runs again when the user returns.
        startActivity(intent);
    }

    public final void openVideoScreen(){
        Intent intent = new Intent(this,VideoActivity.class);
        startActivity(intent);

    }
    public final void openAudioScreen(){
        Intent intent = new Intent(this,AudioActivity.class);
        startActivity(intent);
    }
    public final void openContactScreen(){
        Intent intent = new Intent(this,ContactDeletedActivity.class);
        startActivity(intent);
    }
    public final void openAppBackupScreen(){
        Intent intent = new Intent(this,AppBackupActivity.class);
        startActivity(intent);
    }
}
