package ads.mediation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws three parts over the same bounds, all driven by one progress value that the ratio tables
 * read on a 0 to 1 scale.
 */
public class LoadingIndicator extends IndicatorLayer {
  public final IndicatorPart[] indicators = new IndicatorPart[3];

  public LoadingIndicator(Paint mainPaint, Paint middlePaint, Paint outerPaint) {
    // The array order is the draw order, so the dot is painted first and the bar and rings cover
    // it.
    this.indicators[0] = new DotIndicator(middlePaint);
    // The bar part copies its paint because it changes alpha on every frame; the copies keep those
    // changes off mainPaint, which the ring part also uses.
    this.indicators[1] = new RotatingBarIndicator(mainPaint);
    this.indicators[2] = new PulseRingIndicator(mainPaint, middlePaint, outerPaint);
  }

  @Override
  public void draw(Canvas canvas) {
    // Draw each indicator on the canvas
    for (IndicatorPart indicator : indicators) {
      indicator.draw(canvas);
    }
  }

  @Override
  public void layout(RectF bounds, float progress) {
    // Update layout for each indicator based on the given progress
    for (IndicatorPart indicator : indicators) {
      indicator.layout(bounds, progress);
    }
  }

  public static final class PulseRingIndicator extends PaintedIndicator {
    public final Paint middlePaint;
    public final Paint outerPaint;
    public float mainSize;
    public float middleSize;
    public float outerSize;

    public PulseRingIndicator(Paint mainPaint, Paint middlePaint, Paint outerPaint) {
      super(mainPaint);
      this.middlePaint = middlePaint;
      this.outerPaint = outerPaint;
    }

    @Override
    public float getSizeFactor() {
      return 0.6f;
    }

    @Override
    public void updateLayout(RectF bounds, float animationProgress) {
      // All three sizes come from getBounds(), not the bounds argument. At width 100 and progress
      // 0 this gives middleSize 100, mainSize 50 and outerSize 25.
      middleSize = getBounds().width() * mainRatio(animationProgress);
      mainSize = getBounds().width() * middleRatio(animationProgress);
      outerSize = getBounds().width() * outerRatio(animationProgress);
    }

    @Override
    public void draw(Canvas canvas) {
      float centerX = getBounds().centerX();
      float centerY = getBounds().centerY();
      // This circle has no size guard. The two below are skipped when their ratio returns 0.
      canvas.drawCircle(centerX, centerY, middleSize / 2, getPaint());
      if (mainSize > 0) {
        canvas.drawCircle(centerX, centerY, mainSize / 2, middlePaint);
      }
      if (outerSize > 0) {
        canvas.drawCircle(centerX, centerY, outerSize / 2, outerPaint);
      }
    }

    // This function determines the size of a pulse ring based on the given time
    // parameter and returns a scaling factor to control the pulsing effect.
    public final float middleRatio(float time) {
      // Determine the size of the pulse ring based on the given time parameter.
      if (Interpolators.isInRange(time, 0f, 0.0794702f)) {
        return 0.5f; // Return a fixed scaling factor for times within the range [0, 0.0794702).
      }
      if (Interpolators.isInRange(time, 0.0794702f, 0.9205298f)) {
        return 0.1f; // Return a constant scaling factor for times between [0.0794702, 0.9205298).
      }
      if (Interpolators.isInRange(time, 0.9205298f, 1f)) {
        return Interpolators.interpolate(0.1f, 0.5f, Interpolators.normalize(time, 0.9205298f, 1f));
        // Return a scaling factor that grows as time approaches 1 (0.9205298 to 1).
      }
      return 0f; // Return a default value of 0 when time is outside the specified ranges.
    }

    // This function determines the size of an oscillating circular shape based on
    // the given time parameter and returns a scaling factor to control the
    // oscillation effect.
    public final float mainRatio(float time) {
      // Determine the size of the oscillating circular shape based on the given time
      // parameter.
      if (Interpolators.isInRange(time, 0f, 0.33112583f)) {
        return 1f; // Return a constant scaling factor for times between [0, 0.33112583).
      }
      if (Interpolators.isInRange(time, 0.33112583f, 0.397351f)) {
        return Interpolators.interpolateInverse(1f, 0.5f, Interpolators.normalize(time, 0.33112583f, 0.397351f));
        // Return a scaling factor that transitions from 1 to 0.5 as time
        // approaches 0.397351.
      }
      if (Interpolators.isInRange(time, 0.397351f, 0.8278146f)) {
        return 0.5f; // Return a fixed scaling factor for times between [0.397351, 0.8278146).
      }
      if (Interpolators.isInRange(time, 0.8278146f, 0.9205298f)) {
        return Interpolators.interpolate(0.5f, 1f, Interpolators.normalize(time, 0.8278146f, 0.9205298f));
        // Return a scaling factor that transitions from 0.5 to 1 as time
        // approaches 0.9205298.
      }
      return 1f; // Return a default value of 1 when time is outside the specified ranges.
    }

    // This function determines the size of an outer circular shape based on the
    // given time parameter and returns a scaling factor to control the
    // oscillation effect.
    public final float outerRatio(float time) {
      // Determine the size of the outer circular shape based on the given time
      // parameter.
      if (Interpolators.isInRange(time, 0f, 0.046357617f)) {
        return 0.25f; // Return a fixed scaling factor for times between [0, 0.046357617).
      }
      if (Interpolators.isInRange(time, 0.046357617f, 0.10927153f)) {
        return Interpolators.interpolate(0.25f, 1f, Interpolators.normalize(time, 0.046357617f, 0.10927153f));
        // Return a scaling factor that transitions from 0.25 to 1 as time
        // approaches 0.10927153.
      }
      if (Interpolators.isInRange(time, 0.10927153f, 0.34437087f)) {
        return 0f; // Return 0 for times between [0.10927153, 0.34437087).
      }
      if (Interpolators.isInRange(time, 0.34437087f, 0.410596f)) {
        return Interpolators.interpolate(0f, 0.25f, Interpolators.normalize(time, 0.34437087f, 0.410596f));
        // Return a scaling factor that transitions from 0 to 0.25 as time
        // approaches 0.410596.
      }
      if (Interpolators.isInRange(time, 0.410596f, 0.86754966f)) {
        return 0.25f; // Return a fixed scaling factor for times between [0.410596, 0.86754966).
      }
      if (Interpolators.isInRange(time, 0.86754966f, 0.9205298f)) {
        return Interpolators.interpolateInverse(0.25f, 0f, Interpolators.normalize(time, 0.86754966f, 0.9205298f));
        // Return a scaling factor that transitions from 0.25 to 0 as time
        // approaches 0.9205298.
      }
      if (Interpolators.isInRange(time, 0.9205298f, 0.92715234f)) {
        return 0f; // Return 0 for times between [0.9205298, 0.92715234).
      }
      if (Interpolators.isInRange(time, 0.92715234f, 1f)) {
        return Interpolators.interpolate(0f, 0.25f, Interpolators.normalize(time, 0.92715234f, 1f));
        // Return a scaling factor that transitions from 0 to 0.25 as time
        // approaches 1.
      }
      return 0f; // Return a default value of 0 when time is outside the specified ranges.
    }

  }

  public static final class RotatingBarIndicator extends PaintedIndicator {

    public final Paint dotPaint;
    public final RectF barRect;
    public boolean isRotating;
    public float rotationAngle;
    public float dotCenterX;
    public float dotCenterY;
    public float dotRadius;

    public RotatingBarIndicator(Paint barPaint) {
      super(new Paint(barPaint));
      this.dotPaint = new Paint(barPaint);
      this.barRect = new RectF();
    }

    @Override
    public float getSizeFactor() {
      return 0.8f;
    }

    @Override
    public void updateLayout(RectF bounds, float animationProgress) {
      // These two fields are reset on every frame, so the bar and the dot appear only inside their
      // own windows.
      isRotating = true;
      dotRadius = 0;

      // The early return leaves barRect, rotationAngle and the alphas as they were. draw() then
      // shows nothing because isRotating is false.
      if (animationProgress < 0.3178808f || animationProgress > 0.9072848f) {
        isRotating = false;
        return;
      }

      // Past this window the angle stays at its last value, about -90, until the next frame inside
      // it.
      if (Interpolators.isInRange(animationProgress, 0.3576159f, 0.58278143f)) {
        rotationAngle = -90f * Interpolators.normalize(animationProgress, 0.3576159f, 0.58278143f);
      }

      // Restores a full bar and hides the dot until the late bar fade, undoing the fades applied
      // earlier.
      if (animationProgress >= 0.5960265f && animationProgress < 0.8741722f) {
        getPaint().setAlpha(255);
        dotPaint.setAlpha(0);
      }

      // At width 100 the bar is 7 units across and 28 long, with cap radius 3.5.
      float barHeight = getBounds().width() * 0.07f;
      float barWidth = getBounds().width() * 0.28f;
      float barCapRadius = barHeight / 2;
      float barCenterX = getBounds().centerX();

      // The four windows grow or shrink barRect in turn. Between windows the rect keeps its last
      // set value.
      if (Interpolators.isInRange(animationProgress, 0.3178808f, 0.37748346f)) {
        float barTop = getBounds().top + barWidth;
        float barBottom = barTop - Interpolators.interpolate(barHeight, barWidth,
            Interpolators.normalize(animationProgress, 0.3178808f, 0.37748346f));
        barRect.set(barCenterX - barCapRadius, barBottom, barCenterX + barCapRadius, barTop);
      }

      if (Interpolators.isInRange(animationProgress, 0.38410595f, 0.42384106f)) {
        float barBottom = getBounds().top;
        float barTop = barBottom + Interpolators.interpolateInverse(barWidth, barHeight,
            Interpolators.normalize(animationProgress, 0.38410595f, 0.42384106f));
        barRect.set(barCenterX - barCapRadius, barBottom, barCenterX + barCapRadius, barTop);
      }

      if (Interpolators.isInRange(animationProgress, 0.7549669f, 0.8344371f)) {
        float barBottom = getBounds().top;
        float barTop = barBottom + Interpolators.interpolate(barHeight, barWidth,
            Interpolators.normalize(animationProgress, 0.7549669f, 0.8344371f));
        barRect.set(barCenterX - barCapRadius, barBottom, barCenterX + barCapRadius, barTop);
      }

      if (Interpolators.isInRange(animationProgress, 0.8410596f, 0.9072848f)) {
        float barTop = getBounds().top + barWidth;
        float barBottom = barTop - Interpolators.interpolateInverse(barWidth, barHeight,
            Interpolators.normalize(animationProgress, 0.8410596f, 0.9072848f));
        barRect.set(barCenterX - barCapRadius, barBottom, barCenterX + barCapRadius, barTop);
      }

      // With top 0 and width 100 this is 28 - 3.5 = 24.5, the bar's inner end.
      float dotY = getBounds().top + barWidth - barCapRadius;

      if (Interpolators.isInRange(animationProgress, 0.39072847f, 0.5960265f)) {
        dotRadius = barHeight;
        dotCenterX = barCenterX;
        // A zero y counts as unset here. The dot starts at dotY until its move begins; after that
        // the position moved below is kept rather than reset to dotY.
        dotCenterY = dotCenterY == 0 || animationProgress < 0.41721854f ? dotY : dotCenterY;
      }

      if (Interpolators.isInRange(animationProgress, 0.39072847f, 0.41721854f)) {
        float ratio = Interpolators.normalize(animationProgress, 0.39072847f, 0.41721854f);
        dotPaint.setAlpha((int) (255 * ratio));
      }

      if (Interpolators.isInRange(animationProgress, 0.41721854f, 0.45033112f)) {
        float ratio = Interpolators.normalize(animationProgress, 0.41721854f, 0.45033112f);
        dotCenterY = Interpolators.interpolateInverse(dotY, getBounds().top + barCapRadius, ratio);
        dotPaint.setAlpha(255);
      }

      if (Interpolators.isInRange(animationProgress, 0.42384106f, 0.45695364f)) {
        float ratio = Interpolators.normalize(animationProgress, 0.42384106f, 0.45695364f);
        // Fades the bar out. At ratio 0.5 the alpha is (int) 127.5 = 127.
        getPaint().setAlpha((int) (255 * (1.0f - ratio)));
      }

      if (Interpolators.isInRange(animationProgress, 0.8741722f, 0.90066224f)) {
        float ratio = Interpolators.normalize(animationProgress, 0.8741722f, 0.90066224f);
        getPaint().setAlpha((int) (255 * (1.0f - ratio)));
      }
    }

    @Override
    public void draw(Canvas canvas) {
      if (!isRotating) {
        return;
      }

      // Half the rect's width as corner radius gives the bar fully round ends.
      float cornerRadius = barRect.width() / 2;
      float centerX = getBounds().centerX();
      float centerY = getBounds().centerY();

      // save() and restore() bracket every rotation below, so the canvas leaves this method
      // unrotated.
      canvas.save();
      canvas.rotate(rotationAngle, centerX, centerY);

      int numDots = 8;

      for (int i = 0; i < numDots; i++) {
        float dotRotation = i * 360.0f / numDots;
        canvas.rotate(dotRotation, centerX, centerY);

        canvas.drawRoundRect(barRect, cornerRadius, cornerRadius, getPaint());

        if (dotRadius > 0) {
          canvas.drawCircle(dotCenterX, dotCenterY, dotRadius / 2, dotPaint);
        }
      }

      canvas.restore(); // reset canvas
    }
  }

  public static final class DotIndicator extends PaintedIndicator {

    public float dotWidth;

    public DotIndicator(Paint paint) {
      super(paint);
    }

    @Override
    public float getSizeFactor() {
      return 0.6f;
    }

    @Override
    public void updateLayout(RectF container, float progress) {
      // Outside the ratio windows dotWidth is 0 and draw() paints nothing.
      dotWidth = getBounds().width() * dotRatio(progress);
    }

    @Override
    public void draw(Canvas canvas) {
      if (dotWidth > 0) {
        canvas.drawCircle(
            getBounds().centerX(),
            getBounds().centerY(),
            dotWidth / 2,
            getPaint());
      }
    }

    /**
     * Returns 0 for progress below 0.43046358 or from 0.8013245 up.
     */
    public final float dotRatio(float time) {
      if (Interpolators.isInRange(time, 0.43046358f, 0.47682118f)) {
        return Interpolators.interpolate(0.5f, 0.65f, Interpolators.normalize(time, 0.43046358f, 0.47682118f));
      }

      if (Interpolators.isInRange(time, 0.47682118f, 0.6423841f)) {
        return 0.65f;
      }

      if (Interpolators.isInRange(time, 0.6423841f, 0.7284768f)) {
        return Interpolators.interpolate(0.65f, 0.8f, Interpolators.normalize(time, 0.6423841f, 0.7284768f));
      }

      if (Interpolators.isInRange(time, 0.7284768f, 0.7284768f)) {
        return 0.8f;
      }

      if (Interpolators.isInRange(time, 0.7284768f, 0.8013245f)) {
        return Interpolators.interpolateInverse(0.8f, 0.5f, Interpolators.normalize(time, 0.7284768f, 0.8013245f));
      }

      return 0f;
    }
  }
}
