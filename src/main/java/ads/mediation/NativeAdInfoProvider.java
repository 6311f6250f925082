/*
 * Computes a NativeAdInfo on the given executor, holding whether the ad surface is hardware
 * accelerated, or null when that cannot be told. When its flag is set, the banner path reads the
 * container view directly. When its own flag is set, the native path checks the hosting Activity's
 * window flags and then the activity's manifest entry. Both flags are read from the Config
 * singleton when the task runs, not when the provider is built.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Set;

/**
 * Provides whether banner or native ads are shown in a hardware-accelerated view.
 */
public final class NativeAdInfoProvider implements InfoProvider<NativeAdInfo> {
  public final Executor executor;
  public final Set<String> adFormats;
  public final ViewGroup adContainer;
  public final Context context;

  public NativeAdInfoProvider(
      Executor executor,
      ViewGroup adContainer,
      Context context,
      Set<String> adFormats) {
    this.executor = executor;
    this.adFormats = adFormats;
    this.adContainer = adContainer;
    this.context = context;
  }

  @Override
  public final Task<NativeAdInfo> createInfo() {
    return executor.submit(() -> {
      NativeAdInfo nativeInfo;
      // The banner branch wins whenever its flag is on, the container is non-null and banner is
      // requested, even if native is also requested.
      if (Config.getInstance().getValue(Flags.BANNER_HARDWARE_ACCELERATION_SIGNAL_ENABLED)
          && adContainer != null
          && adFormats.contains("banner")) {
        nativeInfo = new NativeAdInfo(adContainer.isHardwareAccelerated());
      } else if (Config.getInstance().getValue(Flags.NATIVE_HARDWARE_ACCELERATION_SIGNAL_ENABLED)
          && adFormats.contains("native")) {
        // This stays null when the context is not an Activity or its component cannot be found, so
        // the info then carries an unknown value rather than false.
        Boolean hardwareAccelerated = null;
        if (context instanceof Activity) {
          Activity activity = (Activity) context;
          Window window = activity.getWindow();
          // If the window is HW accelerated, all child views are as well.
          if (window != null
              && (window.getAttributes().flags
                  & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
            hardwareAccelerated = true;
          } else {
            try {
              ActivityInfo activityInfo = activity
                  .getPackageManager().getActivityInfo(activity.getComponentName(), /* flags= */ 0);
              boolean isActivity = (activityInfo.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED)
                  != 0;
              hardwareAccelerated = isActivity;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
          }
        }
        nativeInfo = new NativeAdInfo(hardwareAccelerated);
      } else {
        nativeInfo = new NativeAdInfo(null);
      }
      return nativeInfo;
    });
  }
}
