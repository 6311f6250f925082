/*
 * Draws a looping progress animation as a stack of eight layers, each a circle or pie-shaped arc
 * whose size and angles are pure functions of the progress value f. update passes f and a
 * rectangle to every layer, which compute their geometry from it; draw then paints them in array
 * order. Each layer maps f through piecewise curves, where windows of f are checked in order, the
 * first match wins, and values are either held constant or passed with the window progress to the
 * Interpolators helpers. Some layers share a Paint, so changing one paint restyles several layers.
 */
package ads.mediation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class MaterialProgressDrawable extends IndicatorLayer {
  /**
   * Drawn from index 0 upward, so later layers paint over earlier ones.
   */
  public final IndicatorPart[] layers;

  /**
   * Paint sharing: paint3 serves the outer arc and both pulsing dots, paint2 the inner arc and the
   * scaling dot, and paint4 the ring and the shrinking dot.
   */
  public MaterialProgressDrawable(Paint paint0, Paint paint1, Paint paint2, Paint paint3, Paint paint4) {
    layers = new IndicatorPart[8];
    layers[0] = new InnerArcLayer(paint2);
    layers[1] = new OuterArcLayer(paint3);
    layers[2] = new CircleArcLayer(paint1, paint4);
    layers[3] = new PulsingDotLayer(paint3);
    layers[4] = new ScalingDotLayer(paint2);
    layers[5] = new FadingDotLayer(paint0);
    layers[6] = new PulsingDotLayer(paint3, true);
    layers[7] = new ShrinkingDotLayer(paint4);
  }

  @Override
  public void draw(Canvas canvas) {
    for (IndicatorPart indicatorPart : layers) {
      indicatorPart.draw(canvas);
    }
  }

  @Override
  public void update(RectF rectF, float f) {
    // Every layer receives the same rectangle and progress value.
    for (IndicatorPart indicatorPart : layers) {
      indicatorPart.update(rectF, f);
    }
  }

  /**
   * A pie wedge whose rectangle shrinks and grows with f, and whose sweep and start angle change
   * during one window.
   */
  public static final class OuterArcLayer extends PaintedIndicator {
    public RectF bounds = new RectF();
    public Interpolator interpolator = new AccelerateDecelerateInterpolator();
    public float startAngle;
    public float sweepAngle;

    public OuterArcLayer(Paint paint) {
      super(paint);
    }

    @Override
    public void draw(Canvas canvas) {
      if (Math.abs(sweepAngle) > 0.0f) {
        // A negative sweep draws the wedge counterclockwise from startAngle. useCenter true closes
        // it to the center, making a pie slice rather than an open arc.
        canvas.drawArc(bounds, startAngle, -sweepAngle, true, getPaint());
      }
    }

    @Override
    public float getMaxScale() {
      return 1.0f;
    }

    @Override
    public void onUpdate(RectF rectF, float f) {
      float scale = computeArcScale(f);
      // Insets the bounds equally on both sides, scaling the rectangle about its center. Example:
      // width 100 and scale 0.75 give insetX 12.5, leaving a 75-wide rectangle.
      float insetX = (getBounds().width() - (getBounds().width() * scale)) / 2.0f;
      float insetY = (getBounds().height() - (getBounds().height() * scale)) / 2.0f;
      float left = getBounds().left + insetX;
      float right = getBounds().right - insetX;
      float top = getBounds().top + insetY;
      float bottom = getBounds().bottom - insetY;
      bounds.set(left, top, right, bottom);
      // Inside the angle window, with p the value progressIn returns, the sweep moves from 360
      // toward 0 and the start from -110 toward 90. At p 0.5 the interpolator gives 0.5, so the
      // sweep is 180 and the start is -10.
      sweepAngle = interpolateAngle(f, 360.0f, 0.0f);
      startAngle = interpolateAngle(f, -110.0f, 90.0f);
    }

    public final float computeArcScale(float f) {
      // Example: f 0.05 matches the first window and gives 0.75. f 0.2 gives 0.6, and f 0.5 gives
      // 0, which hides the wedge.
      if (Interpolators.inRange(f, 0.0f, 0.11258278f)) {
        return 0.75f;
      } else if (Interpolators.inRange(f, 0.11258278f, 0.16556291f)) {
        return Interpolators.rampDown(0.75f, 0.6f, Interpolators.progressIn(f, 0.11258278f, 0.16556291f));
      } else if (Interpolators.inRange(f, 0.16556291f, 0.35099337f)) {
        return 0.6f;
      } else if (Interpolators.inRange(f, 0.35099337f, 0.39072847f)) {
        return Interpolators.rampDown(0.6f, 0.0f, Interpolators.progressIn(f, 0.35099337f, 0.39072847f));
      } else if (Interpolators.inRange(f, 0.39072847f, 0.8807947f)) {
        return 0.0f;
      } else if (Interpolators.inRange(f, 0.8807947f, 0.9205298f)) {
        return Interpolators.rampUp(0.0f, 0.75f, Interpolators.progressIn(f, 0.8807947f, 0.9205298f));
      } else if (Interpolators.inRange(f, 0.9205298f, 0.9470199f)) {
        return 0.75f;
      } else if (!Interpolators.inRange(f, 0.9470199f, 0.98675495f)) {
        return 0.75f;
      } else {
        return Interpolators.rampUp(0.0f, 0.75f, Interpolators.progressIn(f, 0.9470199f, 0.98675495f));
      }
    }

    public final float interpolateAngle(float f, float from, float to) {
      // The first two windows overlap, and the first check wins, so the interpolation only applies
      // from 0.17880794 onward.
      if (Interpolators.inRange(f, 0.0f, 0.17880794f)) {
        return from;
      } else if (Interpolators.inRange(f, 0.17218544f, 0.397351f)) {
        // When the interpolator returns 0 the result is from, and when it returns 1 the result is
        // to.
        return to + ((from - to) * (1.0f - interpolator.getInterpolation(Interpolators.progressIn(f, 0.17218544f, 0.397351f))));
      } else {
        return from;
      }
    }
  }

  /**
   * The same wedge geometry as OuterArcLayer, but with its own windows, so it is visible only in
   * the middle of the cycle.
   */
  public static final class InnerArcLayer extends PaintedIndicator {
    public RectF bounds = new RectF();
    public Interpolator interpolator = new AccelerateDecelerateInterpolator();
    public float startAngle;
    public float sweepAngle;

    public InnerArcLayer(Paint paint) {
      super(paint);
    }

    @Override
    public void draw(Canvas canvas) {
      if (Math.abs(sweepAngle) > 0.0f) {
        canvas.drawArc(bounds, startAngle, -sweepAngle, true, getPaint());
      }
    }

    @Override
    public float getMaxScale() {
      return 1.0f;
    }

    @Override
    public void onUpdate(RectF rectF, float f) {
      float scale = computeArcScale(f);
      float insetX = (getBounds().width() - (getBounds().width() * scale)) / 2.0f;
      float insetY = (getBounds().height() - (getBounds().height() * scale)) / 2.0f;
      float left = getBounds().left + insetX;
      float right = getBounds().right - insetX;
      float top = getBounds().top + insetY;
      float bottom = getBounds().bottom - insetY;
      bounds.set(left, top, right, bottom);
      sweepAngle = interpolateAngle(f, 360.0f, 0.0f);
      startAngle = interpolateAngle(f, -110.0f, 90.0f);
    }

    public final float computeArcScale(float f) {
      // f between 0.19205298 and 0.22516556 matches neither window and gives 0, so the wedge is
      // not drawn there.
      if (Interpolators.inRange(f, 0.0f, 0.19205298f)) {
        return 0.0f;
      } else if (Interpolators.inRange(f, 0.22516556f, 0.397351f)) {
        return 0.6f;
      } else {
        return 0.0f;
      }
    }

    public final float interpolateAngle(float f, float from, float to) {
      if (Interpolators.inRange(f, 0.0f, 0.19205298f)) {
        return from;
      } else if (Interpolators.inRange(f, 0.22516556f, 0.397351f)) {
        return to + ((from - to) * (1.0f - interpolator.getInterpolation(Interpolators.progressIn(f, 0.22516556f, 0.397351f))));
      } else {
        return from;
      }
    }
  }

  /**
   * Two concentric circles at the bounds' center: a ring circle drawn first in ringPaint, then a
   * dot in the main paint on top.
   */
  public static final class CircleArcLayer extends PaintedIndicator {
    public float radius;
    public float ringRadius;
    public Paint ringPaint;

    public CircleArcLayer(Paint paint, Paint ringPaint) {
      super(paint);
      this.ringPaint = ringPaint;
    }

    @Override
    public void draw(Canvas canvas) {
      if (ringRadius > 0.0f) {
        // The stored value is halved when drawn. Example: width 100 and scale 0.25 give ringRadius
        // 25, drawn as a circle of radius 12.5.
        canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), ringRadius / 2.0f, ringPaint);
      }
      if (radius > 0.0f) {
        canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), radius / 2.0f, getPaint());
      }
    }

    @Override
    public float getMaxScale() {
      return 1.0f;
    }

    @Override
    public void onUpdate(RectF rectF, float f) {
      radius = computeDotScale(f) * getBounds().width();
      ringRadius = computeRingScale(f) * getBounds().width();
    }

    public final float computeRingScale(float f) {
      // The ring shows only in the first window of f and is hidden afterward.
      if (Interpolators.inRange(f, 0.0f, 0.0794702f)) {
        return 0.25f;
      }
      return 0.0f;
    }

    public final float computeDotScale(float f) {
      // The dot grows from 0 to 0.45, holds, shrinks to 0.25, grows to 0.75, holds, then drops to
      // 0. Example: f 0.3 gives 0.45, and f 0.95 gives 0.
      if (Interpolators.inRange(f, 0.0f, 0.13245033f)) {
        return Interpolators.rampUp(0.0f, 0.45f, Interpolators.progressIn(f, 0.0f, 0.13245033f));
      } else if (Interpolators.inRange(f, 0.13245033f, 0.6092715f)) {
        return 0.45f;
      } else if (Interpolators.inRange(f, 0.6092715f, 0.6821192f)) {
        return Interpolators.rampDown(0.45f, 0.25f, Interpolators.progressIn(f, 0.6092715f, 0.6821192f));
      } else if (Interpolators.inRange(f, 0.6821192f, 0.8543046f)) {
        return Interpolators.rampUp(0.25f, 0.75f, Interpolators.progressIn(f, 0.6821192f, 0.8543046f));
      } else if (Interpolators.inRange(f, 0.8543046f, 0.9205298f)) {
        return 0.75f;
      } else {
        return 0.0f;
      }
    }
  }

  /**
   * A centered dot that stays hidden at first, grows to 0.2 of the width, shrinks back to 0, then
   * grows to 0.25 and keeps that size.
   */
  public static final class ShrinkingDotLayer extends PaintedIndicator {
    public float radius;

    public ShrinkingDotLayer(Paint paint) {
      super(paint);
    }

    @Override
    public void draw(Canvas canvas) {
      if (radius > 0.0f) {
        canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), radius / 2.0f, getPaint());
      }
    }

    @Override
    public float getMaxScale() {
      return 1.0f;
    }

    @Override
    public void onUpdate(RectF rectF, float f) {
      radius = getBounds().width() * computeShrinkScale(f);
    }

    public final float computeShrinkScale(float f) {
      // Example: f 0.4 gives 0.2, f 0.6 gives 0, and any f past 0.86092716 gives 0.25.
      if (Interpolators.inRange(f, 0.0f, 0.24503312f)) {
        return 0.0f;
      } else if (Interpolators.inRange(f, 0.24503312f, 0.33774835f)) {
        return Interpolators.rampUp(0.0f, 0.2f, Interpolators.progressIn(f, 0.24503312f, 0.33774835f));
      } else if (Interpolators.inRange(f, 0.33774835f, 0.5231788f)) {
        return 0.2f;
      } else if (Interpolators.inRange(f, 0.5231788f, 0.56953645f)) {
        return Interpolators.rampDown(0.2f, 0.0f, Interpolators.progressIn(f, 0.5231788f, 0.56953645f));
      } else if (Interpolators.inRange(f, 0.56953645f, 0.7682119f)) {
        return 0.0f;
      } else if (Interpolators.inRange(f, 0.7682119f, 0.86092716f)) {
        return Interpolators.rampUp(0.0f, 0.25f, Interpolators.progressIn(f, 0.7682119f, 0.86092716f));
      } else {
        return 0.25f;
      }
    }
  }

  /**
   * A centered dot hidden until late in the cycle, which then ramps to 0.75 of the width.
   */
  public static final class ScalingDotLayer extends PaintedIndicator {
    public float radius;

    public ScalingDotLayer(Paint paint) {
      super(paint);
    }

    @Override
    public void draw(Canvas canvas) {
      if (radius > 0.0f) {
        canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), radius / 2.0f, getPaint());
      }
    }

    @Override
    public float getMaxScale() {
      return 1.0f;
    }

    @Override
    public void onUpdate(RectF rectF, float f) {
      radius = getBounds().width() * computeScaleCurve(f);
    }

    public final float computeScaleCurve(float f) {
      // Example: f 0.5 gives 0, so nothing is drawn. Any f from 0.9470199 upward gives 0.75.
      if (Interpolators.inRange(f, 0.0f, 0.9072848f)) {
        return 0.0f;
      } else if (Interpolators.inRange(f, 0.9072848f, 0.9470199f)) {
        return Interpolators.rampUp(0.0f, 0.75f, Interpolators.progressIn(f, 0.9072848f, 0.9470199f));
      } else {
        Interpolators.inRange(f, 0.9470199f, 0.9668874f);
        return 0.75f;
      }
    }
  }

  /**
   * A centered dot like ScalingDotLayer, whose ramp to 0.75 starts slightly later, at 0.92715234.
   */
  public static final class FadingDotLayer extends PaintedIndicator {
    public float radius;

    public FadingDotLayer(Paint paint) {
      super(paint);
    }

    @Override
    public void draw(Canvas canvas) {
      if (radius > 0.0f) {
        canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), radius / 2.0f, getPaint());
      }
    }

    @Override
    public float getMaxScale() {
      return 1.0f;
    }

    @Override
    public void onUpdate(RectF rectF, float f) {
      radius = computeFadeCurve(f) * getBounds().width();
    }

    public final float computeFadeCurve(float f) {
      if (Interpolators.inRange(f, 0.0f, 0.92715234f)) {
        return 0.0f;
      } else if (Interpolators.inRange(f, 0.92715234f, 0.9668874f)) {
        return Interpolators.rampUp(0.0f, 0.75f, Interpolators.progressIn(f, 0.92715234f, 0.9668874f));
      } else {
        Interpolators.inRange(f, 0.9668874f, 0.98675495f);
        return 0.75f;
      }
    }
  }

  /**
   * A centered dot following one of two curves, chosen once at construction by useSecondCurve.
   */
  public static final class PulsingDotLayer extends PaintedIndicator {
    public float radius;
    public boolean useSecondCurve;

    public PulsingDotLayer(Paint paint) {
      super(paint);
    }

    public PulsingDotLayer(Paint paint, boolean useSecondCurve) {
      super(paint);
      this.useSecondCurve = useSecondCurve;
    }

    @Override
    public void draw(Canvas canvas) {
      if (radius > 0.0f) {
        canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), radius / 2.0f, getPaint());
      }
    }

    @Override
    public float getMaxScale() {
      return 1.0f;
    }

    @Override
    public void onUpdate(RectF rectF, float f) {
      // Picks the curve on each update from the flag. Without the flag the first curve is used.
      radius = getBounds().width() * (useSecondCurve ? computeSecondPulseScale(f) : computePulseScale(f));
    }

    public final float computePulseScale(float f) {
      // Ramps to 0.75 and holds. Inside the last window it ramps up from 0 again, and past that
      // window it returns 0.75.
      if (Interpolators.inRange(f, 0.0f, 0.86754966f)) {
        return 0.0f;
      } else if (Interpolators.inRange(f, 0.86754966f, 0.9205298f)) {
        return Interpolators.rampUp(0.0f, 0.75f, Interpolators.progressIn(f, 0.86754966f, 0.9205298f));
      } else if (Interpolators.inRange(f, 0.9205298f, 0.9470199f)) {
        return 0.75f;
      } else if (!Interpolators.inRange(f, 0.9470199f, 0.98675495f)) {
        return 0.75f;
      } else {
        return Interpolators.rampUp(0.0f, 0.75f, Interpolators.progressIn(f, 0.9470199f, 0.98675495f));
      }
    }

    public final float computeSecondPulseScale(float f) {
      // Stays hidden until 0.9470199, then ramps to 0.75 and holds there.
      if (Interpolators.inRange(f, 0.0f, 0.9470199f)) {
        return 0.0f;
      } else if (Interpolators.inRange(f, 0.9470199f, 0.98675495f)) {
        return Interpolators.rampUp(0.0f, 0.75f, Interpolators.progressIn(f, 0.9470199f, 0.98675495f));
      } else {
        return 0.75f;
      }
    }
  }
}
