/*
 * Reads the static values Exit_CommonHelper holds, which must be set before this screen starts.
 * The exit button only finishes this screen, while staying relaunches the launcher activity.
 * Unless ads are removed, an AdLoader asks for one native ad and fills layout_native_ad with its
 * headline on success, or hides the container on failure. The loaded ad is kept so onDestroy can
 * release it.
 */
package rb.exit.nativelibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.syviza.tools.sdcardrecovery.rp.R;

/**
 * The exit screen MyExitView.openExitList opens: it confirms leaving the app, and shows a native
 * ad unless ads are removed.
 */
public class Exit_ListActivity extends AppCompatActivity {

    public NativeAd nativeAd;
    public AdRequest adRequest;
    public FrameLayout adContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_list);

        adContainer = findViewById(R.id.exit_ad_layout);
        Button btnExit = findViewById(R.id.btn_exit);
        Button btnStay = findViewById(R.id.btn_stay);

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnStay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stay();
            }
        });

        // The flag is read once, here; when it is set, no ad request is made at all.
        if (Exit_CommonHelper.adsRemoved) {
            adContainer.setVisibility(View.GONE);
        } else {
            loadNativeAd();
        }
    }

    // Staying opens the launcher screen again, which the exit request had closed.
    public final void stay() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // the screen then just finishes.
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    public final void loadNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(this, Exit_CommonHelper.nativeAdUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        nativeAd = ad;
                        // It is inflated with no parent, so addView below gives it the container's
                        // default layout params.
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.layout_native_ad, null);
                        TextView headline = adView.findViewById(R.id.ad_headline);
                        headline.setText(ad.getHeadline());
                        adView.setHeadlineView(headline);
                        // The headline view is registered before setNativeAd, so the ad view knows
                        // which asset view it holds when it binds the ad.
                        adView.setNativeAd(ad);
                        // Clearing first means a later load replaces the shown ad instead of
                        // stacking a second one.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        adContainer.setVisibility(View.GONE);
                    }
                }).build();

        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        // The "npa" = "1" extra goes to the AdMob adapter only when the non-personalised flag is
        // set; otherwise the request has no extras.
        if (Exit_CommonHelper.nonPersonalizedAds) {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        adLoader.loadAd(adRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // nativeAd stays null when ads are removed, when the load failed, or when the screen
        // closed before the ad arrived.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
