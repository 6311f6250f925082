/*
 * Reports an ad's size to a service proxy: it wraps the stored ad's width and height in an
 * AdSizeParcel and sends it with the ad format and ad unit id.
 */
package ads.mediation;

public final class ReportingCallback implements Consumer {
  public final AdInfo adInfo;
  public final String adFormat;
  public final String adUnitId;

  public ReportingCallback(AdInfo adInfo, String adFormat, String adUnitId) {
    this.adInfo = adInfo;
    this.adFormat = adFormat;
    this.adUnitId = adUnitId;
  }

  @Override
  public final void accept(Object object) {
    final AdInfo adInfo = this.adInfo;
    final String adFormat = this.adFormat;
    final String adUnitId = this.adUnitId;
    // Any argument that is not an AdServiceProxy throws ClassCastException here.
    final AdServiceProxy proxy = (AdServiceProxy) object;

    AdSizeParcel size = new AdSizeParcel(adInfo.getWidth(), adInfo.getHeight());
    proxy.reportSize(size, adFormat, adUnitId);
  }
}
