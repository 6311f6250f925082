/*
 * Runs the main screen of the app. The recover tile asks for storage and contact permissions and,
 * once the system write-settings permission is also held, opens SelectCategoryActivity; the
 * recovered-files tile asks for the same permissions and opens MyRecoverActivity. On each resume,
 * a chain of PrefsManager flags decides whether a native AdMob ad is loaded or the ad views are
 * hidden. The ou object is built in onCreate, earlier "inapp" purchases are queried at once, and
 * purchase results reaching e(...) or handlePurchase set the REMOVE_ADS flag. The ad and exit
 * checks read that flag. The back press hands off to MyExitView using the same flags.
 */
package com.syviza.tools.sdcardrecovery.rp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.syviza.tools.sdcardrecovery.rp.EUGeneralHelper;
import com.syviza.tools.sdcardrecovery.rp.InfoActivity;
import com.syviza.tools.sdcardrecovery.rp.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import ads.mediation.AdUtils;
import ads.mediation.PrefsManager;

import ads.mediation.mu;
import ads.mediation.nu;
import ads.mediation.ou;
import ads.mediation.qu;
import ads.mediation.ru;
import ads.mediation.tu;
import ads.mediation.uu;
import ads.mediation.vu;
import ads.mediation.wu;
import ads.mediation.xu;

import rb.exit.nativelibrary.MyExitView;

/**
 * Implements vu; setupBillingClient passes this activity to builder.c(this), and the e(...)
 * override below receives a result object plus a list of Purchase objects.
 */
public class StartActivity extends AppCompatActivity implements vu {

    public Animation buttonAnimation;
    public ImageView infoImage, adFreeImage;
    public RelativeLayout recoverLayout, recoveredFilesLayout;
    public RelativeLayout adLayout;

    /**
     * Passed to startActivityForResult in requestWriteSettingsPermission, then matched in
     * onActivityResult to recognise the return from the write-settings screen.
     */
    public int writeSettingsRequestCode = 1001;
    /**
     * Set only in populateAdView, once an ad has loaded, and destroyed in onPause and onDestroy.
     */
    public NativeAd nativeAd;
    public ou billingClient;
    /**
     * Static, so it holds whichever instance ran onCreate most recently; each new instance
     * overwrites it.
     */
    public static Activity currentActivity;
    /**
     * Rebuilt on every loadNativeAd call, with or without the non-personalized extras.
     */
    public AdRequest adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        currentActivity = this;

        // Must run before onBackPressed, which calls MyExitView.launchExit or handleBackPress.
        MyExitView.setContext(StartActivity.this);

        // One Animation instance is loaded here and started on whichever view is tapped, in all
        // four click handlers.
        buttonAnimation = AnimationUtils.loadAnimation(StartActivity.this, R.anim.button_push);

        infoImage = findViewById(R.id.img_info);
        adFreeImage = findViewById(R.id.img_ad_free);

        //Billing flow...
        setupBillingClient();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        recoverLayout = findViewById(R.id.rel_recover);
        recoveredFilesLayout = findViewById(R.id.rel_recovered_files);

        recoverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(buttonAnimation);

                // All four permissions must be granted. checkWriteSettings then either returns
                // true and the category screen opens now, or opens the system settings page and
                // returns false, in which case onActivityResult opens the category screen later.
                Dexter.withContext(StartActivity.this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {

                                if (report.areAllPermissionsGranted()) {

                                    if (checkWriteSettings()) {

                                        openSelectCategory();
                                    }
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                                // Continuing the request without showing any custom rationale lets
                                // the system permission dialog appear again.
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });

        recoveredFilesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(buttonAnimation);

                // Asks for the same four permissions as the recover tile, but skips the
                // write-settings check before opening MyRecoverActivity.
                Dexter.withContext(StartActivity.this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {

                                if (report.areAllPermissionsGranted()) {

                                    openMyRecover();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });

        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(buttonAnimation);

                Intent infoIntent = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(infoIntent);
            }
        });

        adFreeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(buttonAnimation);

                //Show alert for make purchase...
                showPurchaseDialog();
            }
        });
    }

    /**
     * Each failed check ends in hideAds. For example, REMOVE_ADS false, online, EEA_USER true and
     * ADS_CONSENT_SET false leads to AdUtils.requestConsent, and no ad is loaded by this call.
     * With EEA_USER false, the consent flag is never read.
     */
    public final void checkAdEligibility() {

        boolean isPurchase = PrefsManager.getInstance().getBoolean("REMOVE_ADS", false);
        if (!isPurchase) {

            boolean isInternetAvailable = AdUtils.isOnline(StartActivity.this);
            if (isInternetAvailable) {

                boolean isEEA = PrefsManager.getInstance().getBoolean("EEA_USER", false);
                if (isEEA) {

                    boolean isConsentCollected = PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    if (isConsentCollected) {

                        checkStorePolicyForAds();
                    } else {

                        AdUtils.requestConsent(this, StartActivity.this);
                    }
                } else {

                    checkStorePolicyForAds();
                }
            } else {

                hideAds();
            }
        } else {

            hideAds();
        }
    }

    /**
     * Loads the native ad only when GOOGLE_PLAY_STORE_USER_ONLY is true; otherwise the ad area and
     * the ad-free icon are hidden.
     */
    public final void checkStorePolicyForAds() {

        boolean isPlayStoreInstall = PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if (isPlayStoreInstall) {

            loadNativeAd();
        } else {

            hideAds();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume, so a REMOVE_ADS flag saved while the screen was in the background
        // is applied when the user returns.
        checkAdEligibility();
    }

    @Override
    public void onPause() {

        super.onPause();

        // Releases the ad whenever the screen is left; the next onResume loads a new one through
        // checkAdEligibility.
        if (nativeAd != null) {

            Log.e("Pause :", "Native Ad paused...");
            nativeAd.destroy();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (nativeAd != null) {

            Log.e("Destroy :", "Native Ad destroyed...");
            nativeAd.destroy();
        }
    }

    /**
     * Reuses the dialog_rate layout and replaces its title, message and button texts in code.
     */
    public final void showPurchaseDialog() {

        final Dialog dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        Button btn_ok = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_cancel = dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView alertTitle = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView alertMessage = dialog.findViewById(R.id.dialog_conform_txt_message);

        alertTitle.setText("Confirm Your In-App Purchase");
        alertMessage.setText("With purchasing this item all ads from application will be removed.");

        btn_ok.setText("Purchase");
        btn_cancel.setText("Cancel");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any exception thrown while starting the details query is printed, and the dialog
                // is dismissed in either case.
                try {

                    launchPurchaseFlow();
                } catch (Exception ee) {

                    ee.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Hides both the ad container and the ad-free icon. Because this also runs when offline or not
     * eligible, the purchase button disappears in those cases too.
     */
    public final void hideAds() {

        adLayout = findViewById(R.id.ad_layout);
        adLayout.setVisibility(View.GONE);

        adFreeImage = findViewById(R.id.img_ad_free);
        adFreeImage.setVisibility(View.GONE);
    }

    /**
     * Configures the builder with b() and with this activity through c(this), builds it, and calls
     * f(...). Both callbacks given to f(...) have empty bodies. restorePurchases is called
     * straight after f(...), not from either callback.
     */
    public final void setupBillingClient() {

        ou.a builder = ou.c(StartActivity.this);
        builder.b();
        builder.c(this);
        billingClient = builder.a();

        billingClient.f(new qu() {
            @Override
            public void a(tu billingResult) {

            }

            @Override
            public void b() {

            }
        });

        restorePurchases();
    }

    /**
     * Queries type "inapp" for a one-item list holding REMOVE_ADS_SKU. In the callback, the
     * details whose b() equals that SKU are wrapped in ru params and passed to
     * billingClient.b(...) along with this activity.
     */
    public final void launchPurchaseFlow() {

        List<String> skuList = new ArrayList<>();
        skuList.add(EUGeneralHelper.REMOVE_ADS_SKU);

        wu.a builder = wu.c();
        builder.b(skuList);
        builder.c("inapp");

        billingClient.e(builder.a(), new xu() {
            @Override
            public void a(tu billingResult, List<SkuDetails> skuDetailsList) {

                // A null list ends the callback, so nothing is launched and the user sees no
                // message.
                if (skuDetailsList == null) {

                    return;
                }

                for (SkuDetails skuDetails : skuDetailsList) {

                    String sku = skuDetails.b();

                    if (EUGeneralHelper.REMOVE_ADS_SKU.equals(sku)) {

                        ru.a billingBuilder = ru.b();
                        billingBuilder.b(skuDetails);
                        ru flowParams = billingBuilder.a();

                        billingClient.b(StartActivity.this, flowParams).b();

                    }
                }
            }
        });
    }

    /**
     * Builds an AdLoader for the ADMOB_NATIVE_ADVANCED unit with muted video, attaches a listener
     * that only logs failures, and sends the request.
     */
    @SuppressLint("MissingPermission")
    public final void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader.Builder(this, EUGeneralHelper.ADMOB_NATIVE_ADVANCED);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {

                // Show the ad.
                FrameLayout ad_container = findViewById(R.id.native_ad_layout);
                // Each successful load inflates a fresh NativeAdView; removeAllViews runs before
                // addView, so repeated loads replace the old ad instead of stacking.
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.layout_native_ad, null);
                populateAdView(ad, adView);
                ad_container.removeAllViews();
                ad_container.addView(adView);
            }
        });

        // Video assets in the ad start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // On failure nothing else happens; the container keeps whatever it held before.
                Log.e("Unified Native:", "Failed to load native ad!");

            }
        }).build();

        // The "npa" = "1" network extra is the AdMob way of asking for non-personalized ads. It is
        // attached only when SHOW_NON_PERSONALIZE_ADS is true.
        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        boolean isNonPersonalized = PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);
        if (isNonPersonalized) {

            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {

            adRequest = new AdRequest.Builder().build();
        }

        adLoader.loadAd(adRequest);
    }

    public final void openSelectCategory() {

        Intent callCategory = new Intent(this, SelectCategoryActivity.class);
        startActivity(callCategory);
    }

    public final void openMyRecover() {

        Intent recoverFiles = new Intent(this, MyRecoverActivity.class);
        startActivity(recoverFiles);
    }

    /**
     * Keeps the ad in the field so the lifecycle methods can destroy it. It registers each asset
     * view with adView, fills headline, body and button text, and shows or hides each optional
     * asset depending on whether it is null.
     */
    public final void populateAdView(NativeAd nativeAd, NativeAdView adView) {

        this.nativeAd = nativeAd;

        View iconView = adView.findViewById(R.id.ad_app_icon);
        View headLineView = adView.findViewById(R.id.ad_headline);
        View bodyView = adView.findViewById(R.id.ad_body);
        View starView = adView.findViewById(R.id.ad_stars);
        View priceView = adView.findViewById(R.id.ad_price);
        View storeView = adView.findViewById(R.id.ad_store);
        View developerView = adView.findViewById(R.id.ad_advertiser);
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);

        adView.setIconView(iconView);
        adView.setHeadlineView(headLineView);
        adView.setBodyView(bodyView);
        adView.setStarRatingView(starView);
        adView.setPriceView(priceView);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(developerView);
        adView.setCallToActionView(callToActionView);

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        //Populate ads...
        ((TextView) headLineView).setText(nativeAd.getHeadline());
        ((TextView) bodyView).setText(nativeAd.getBody());
        ((Button) callToActionView).setText(nativeAd.getCallToAction());

        // A missing icon uses GONE and frees its space, while the other optional assets below use
        // INVISIBLE and keep their layout space.
        if (nativeAd.getIcon() == null) {

            iconView.setVisibility(View.GONE);
        } else {

            ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {

            priceView.setVisibility(View.INVISIBLE);
        } else {

            priceView.setVisibility(View.VISIBLE);
            ((TextView) priceView).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {

            storeView.setVisibility(View.INVISIBLE);
        } else {

            storeView.setVisibility(View.VISIBLE);
            ((TextView) storeView).setText(nativeAd.getStore());
        }

        // getStarRating returns a Double; its float value is passed to the RatingBar.
        if (nativeAd.getStarRating() == null) {

            starView.setVisibility(View.INVISIBLE);
        } else {

            ((RatingBar) starView).setRating((nativeAd.getStarRating().floatValue()));
            starView.setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {

            developerView.setVisibility(View.INVISIBLE);
        } else {

            ((TextView) developerView).setText(nativeAd.getAdvertiser());
            developerView.setVisibility(View.VISIBLE);
        }

        // Whatever the null checks above decided, body, store and price end up GONE. Headline,
        // icon, stars, advertiser, button and media stay as set.
        bodyView.setVisibility(View.GONE);
        storeView.setVisibility(View.GONE);
        priceView.setVisibility(View.GONE);
        // setNativeAd is called last, after every asset view has been assigned to adView.
        adView.setNativeAd(nativeAd);
    }

    // Handle purchase events
    @Override
    public void e(@NonNull tu billingResult, @Nullable List<Purchase> purchases) {

        // Branches on the b() value of billingResult. With 0 and a non-null list, each purchase
        // goes to handlePurchase. With 1, nothing happens. With 7, REMOVE_ADS is saved and ads are
        // hidden without looking at the list. Any other value is ignored.
        if (billingResult.b() == 0 && purchases != null) {

            for (Purchase purchase : purchases) {

                handlePurchase(purchase);
            }
        } else if (billingResult.b() == 1) {

            // No action for response code 1.
        } else if (billingResult.b() == 7) {

            PrefsManager.getInstance().saveBoolean("REMOVE_ADS", true);
            hideAds();
        }
    }

    /**
     * Only purchases whose b() is 1 are processed. If f() is false, an mu built from c() is sent
     * through billingClient.a, and the listener saves REMOVE_ADS when the result is 0; this path
     * does not check the SKU. If f() is true, the flag is saved only when e() contains
     * REMOVE_ADS_SKU.
     */
    public final void handlePurchase(Purchase purchase) {

        if (purchase.b() == 1) {

            nu acknowledgePurchaseListener = new nu() {
                @Override
                public void a(@NonNull tu billingResult) {

                    // Logs the b() and a() values of the result, joined by "::", whatever the
                    // outcome.
                    Log.e("result", billingResult.b() + "::" + billingResult.a());
                    if (billingResult.b() == 0) {

                        PrefsManager.getInstance().saveBoolean("REMOVE_ADS", true);
                        hideAds();
                    }
                }
            };

            if (!purchase.f()) {

                mu.a builder = mu.b();
                builder.b(purchase.c());
                mu acknowledgePurchaseParams = builder.a();

                billingClient.a(acknowledgePurchaseParams, acknowledgePurchaseListener);
            } else {

                if (purchase.e().contains(EUGeneralHelper.REMOVE_ADS_SKU)) {

                    PrefsManager.getInstance().saveBoolean("REMOVE_ADS", true);
                    hideAds();
                }
            }
        }
    }

    /**
     * Queries "inapp" purchases and saves REMOVE_ADS when any e() list contains REMOVE_ADS_SKU. It
     * never clears the flag and never calls hideAds, so the flag only takes effect the next time
     * checkAdEligibility or onBackPressed reads it.
     */
    public final void restorePurchases() {

        billingClient.d("inapp", new uu() {
            @Override
            public void a(tu billingResult, List<Purchase> purchaseList) {

                if (purchaseList == null) {

                    return;
                }

                if (!purchaseList.isEmpty()) {

                    for (Purchase purchase : purchaseList) {

                        if (purchase.e().contains(EUGeneralHelper.REMOVE_ADS_SKU)) {

                            PrefsManager.getInstance().saveBoolean("REMOVE_ADS", true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears EUGeneralHelper.resumeFlag, then on API 23 and above opens this package's system
     * write-settings screen with writeSettingsRequestCode. Below API 23 nothing is launched.
     */
    public final void requestWriteSettingsPermission() {

        EUGeneralHelper.resumeFlag = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
            startActivityForResult(intent, writeSettingsRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked; Settings.System.canWrite is read again, and the category
        // screen opens only if the permission now holds.
        if (requestCode == writeSettingsRequestCode) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {

                    //Now call method which you want after getting the permission...
                    openSelectCategory();
                }
            }
        }
    }

    /**
     * Returns true when the permission is already held, or below API 23. Otherwise it opens the
     * settings screen and returns false, so the caller does not open the category screen now.
     */
    public final boolean checkWriteSettings() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean retVal = Settings.System.canWrite(this);

            if (retVal) {

                return true;
            } else {

                requestWriteSettingsPermission();
                return false;
            }
        } else {

            // Below Android 6 the permission is granted at install.
            return true;
        }
    }

    @Override
    public void onBackPressed() {

        // launchExit is reached only when REMOVE_ADS is false, the device is online, and
        // GOOGLE_PLAY_STORE_USER_ONLY is true. For example, online with the store flag false leads
        // to handleBackPress. The EEA and consent flags are read only on the launchExit path and
        // are passed through unchecked.
        boolean isAdsRemoved = PrefsManager.getInstance().getBoolean("REMOVE_ADS", false);

        if (!isAdsRemoved) {

            boolean isInternetAvailable = AdUtils.isOnline(StartActivity.this);
            if (isInternetAvailable) {

                boolean isPlayStoreInstall = PrefsManager.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
                if (isPlayStoreInstall) {

                    boolean isEEA = PrefsManager.getInstance().getBoolean("EEA_USER", false);
                    boolean isConsentSet = PrefsManager.getInstance().getBoolean("ADS_CONSENT_SET", false);
                    boolean isNonPersonalize = PrefsManager.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

                    // isAdsRemoved is always false at this point, because this branch is inside
                    // the !isAdsRemoved check.
                    MyExitView.launchExit(isAdsRemoved, isEEA, isConsentSet, isNonPersonalize, EUGeneralHelper.ADMOB_NATIVE_ADVANCED);
                } else {

                    MyExitView.handleBackPress();
                }
            } else {

                MyExitView.handleBackPress();
            }
        } else {

            MyExitView.handleBackPress();
        }
    }
}
