/*
 * Puts each banner callback into a Parcel and sends it as a binder transaction to the remote
 * object named by the interface descriptor passed to the super constructor. Each method writes its
 * one argument and uses a fixed transaction code: 1 for load result, 2 for error, 3 for ad
 * response and 4 for metadata. The receiving side must use the same codes.
 */
package ads.mediation;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.ads.zzbcr;

/**
 * Binder proxy that forwards RTB banner callbacks to the remote IBannerCallback.
 */
public final class RtbBannerCallbackProxy extends BinderProxy implements BannerCallback {
  public RtbBannerCallbackProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.ads.internal.mediation.client.rtb.IBannerCallback");
  }

  @Override
  public final void onError(String error) {
    Parcel parcel = obtainParcel();
    parcel.writeString(error);
    sendTransaction(2, parcel);
  }

  @Override
  public final void onAdResponse(
      zzbcr response) {
    Parcel parcel = obtainParcel();
    ParcelHelper.writeParcelable(parcel, response);
    sendTransaction(3, parcel);
  }

  @Override
  public final void onMetadata(AdMetadata metadata) {
    Parcel parcel = obtainParcel();
    ParcelHelper.writeInterface(parcel, metadata);
    sendTransaction(4, parcel);
  }

  @Override
  public final void onLoadResult(LoadResult result) {
    Parcel parcel = obtainParcel();
    ParcelHelper.writeInterface(parcel, result);
    sendTransaction(1, parcel);
  }
}
