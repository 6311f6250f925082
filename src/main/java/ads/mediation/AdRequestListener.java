/*
 * Hands the zzbcr request captured at construction to each AdRequestBuilder it consumes, by
 * calling setRequest.
 */
package ads.mediation;

import com.google.android.gms.internal.ads.zzbcr;

public final class AdRequestListener implements Consumer {
  public final zzbcr request;

  public AdRequestListener(zzbcr request) {
    this.request = request;
  }

  @Override
  public final void accept(Object obj) {
    ((AdRequestBuilder) obj).setRequest(this.request);
  }
}
