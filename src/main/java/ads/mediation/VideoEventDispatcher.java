/*
 * Moves video renderer events onto the given handler's thread. Each dispatch method captures its
 * arguments in a lambda and posts it, so listener callbacks run later on that thread, in the order
 * the events were posted.
 */
package ads.mediation;

import android.os.Handler;
import android.view.Surface;

import com.google.android.gms.internal.ads.zzang;

import java.util.Objects;

public final class VideoEventDispatcher {
  public final Handler handler;
  public final VideoEventListener listener;

  public VideoEventDispatcher(Handler handler, VideoEventListener listener) {
    // Only the handler is null-checked. The listener is read when each posted task runs.
    this.handler = Objects.requireNonNull(handler);
    this.listener = listener;
  }

  /**
   * A static accessor for the dispatcher's listener.
   */
  public static VideoEventListener getListener(VideoEventDispatcher dispatcher) {
    return dispatcher.listener;
  }

  public final void dispatchEnabled(DecoderCounters decoderCounters) {
    handler.post(() -> listener.onVideoEnabled(decoderCounters));
  }

  public final void dispatchDisabled(DecoderCounters decoderCounters) {
    handler.post(() -> listener.onVideoDisabled(decoderCounters));
  }

  public final void dispatchInitialized(final String decoderName, final long initializedTimestampMs,
                                        final long initializationDurationMs) {
    handler.post(() -> listener.onVideoDecoderInitialized(
            decoderName, initializedTimestampMs, initializationDurationMs));
  }

  public final void dispatchFormatChanged(final zzang format) {
    handler.post(() -> listener.onVideoInputFormatChanged(format));
  }

  public final void dispatchDroppedFrames(final int droppedFrameCount, final long elapsedMs) {
    handler.post(() -> listener.onDroppedFrames(droppedFrameCount, elapsedMs));
  }

  public final void dispatchVideoSize(final int width, final int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    // All four values reach the listener unchanged, including the rotation still to be applied.
    handler.post(() -> listener.onVideoSizeChanged(
            width, height, unappliedRotationDegrees, pixelWidthHeightRatio));
  }

  public final void dispatchRenderedFirstFrame(final Surface surface) {
    handler.post(() -> listener.onRenderedFirstFrame(surface));
  }
}
