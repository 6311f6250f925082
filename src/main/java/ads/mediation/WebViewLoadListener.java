/*
 * Turns a load-finished flag into a success or failure notification on the wrapped image web view.
 */
package ads.mediation;

public final class WebViewLoadListener implements WebViewCallback {
    public final ImageWebView webView;

    public WebViewLoadListener(ImageWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onLoadFinished(boolean loaded) {
        final ImageWebView webView = this.webView;
        if (loaded) {
            webView.notifyLoaded();
        } else {
            // Failure is always reported with code 1 and a fixed message.
            webView.notifyFailed(new LoadError(1, "Image Web View failed to load."));
        }
    }
}
