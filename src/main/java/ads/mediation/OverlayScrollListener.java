/*
 * On each scroll of the view tree, moves a view hosted by a WindowManager so that it stays aligned
 * to the anchor view's visible on-screen edge, minus a fixed vertical offset. It changes only the
 * y of the shared layout params and pushes them to the window manager.
 */
package ads.mediation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public final class OverlayScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final View anchorView;
    public final HostHolder hostHolder;
    public final String positionMode;
    public final WindowManager.LayoutParams layoutParams;
    public final int verticalOffset;
    public final WindowManager windowManager;

    public OverlayScrollListener(View anchorView, HostHolder hostHolder, String positionMode,
                                 WindowManager.LayoutParams layoutParams, int verticalOffset,
                                 WindowManager windowManager) {
        this.anchorView = anchorView;
        this.hostHolder = hostHolder;
        this.positionMode = positionMode;
        this.layoutParams = layoutParams;
        this.verticalOffset = verticalOffset;
        this.windowManager = windowManager;
    }

    @Override
    public final void onScrollChanged() {
        final View anchorView = this.anchorView;
        final HostHolder hostHolder = this.hostHolder;
        final String positionMode = this.positionMode;
        final WindowManager.LayoutParams layoutParams = this.layoutParams;
        final int verticalOffset = this.verticalOffset;
        final WindowManager windowManager = this.windowManager;

        // A new rectangle is filled on each callback.
        Rect globalLocation = new Rect();

        // Nothing is moved when no part of the anchor is visible or the hosted view has no window
        // token. updateViewLayout would throw for a view that is not attached to a window.
        if (anchorView.getGlobalVisibleRect(globalLocation)
                && hostHolder.getView().getWindowToken() != null) {
            // Modes "1" and "2" follow the anchor's bottom edge, all others its top edge.
            if ("1".equals(positionMode)
                    || "2".equals(positionMode)) {
                // Example: a visible bottom of 800 with offset 100 gives y 700.
                layoutParams.y = globalLocation.bottom - verticalOffset;
            } else {
                layoutParams.y = globalLocation.top - verticalOffset;
            }
            // The same layoutParams object is changed each time, so the latest y persists across
            // calls.
            windowManager.updateViewLayout(hostHolder.getView(), layoutParams);
        }
    }
}
