/*
 * Holds an immutable width and height pair, with helpers that build new sizes by rotation, scaling
 * or division.
 */
package ads.mediation;

public class ImageSize {
  public final int width;
  public final int height;

  public int getHeight() {
    return this.height;
  }

  public int getWidth() {
    return this.width;
  }

  public ImageSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  // Swaps the dimensions when the rotation is a quarter turn.
  public ImageSize(int width, int height, int rotation) {
    // Any rotation that is not a multiple of 180 swaps the sides. For example, 90, 270 and -90 all
    // swap, and 0 and 180 keep the order.
    if (rotation % 180 == 0) {
      this.width = width;
      this.height = height;
      return;
    }
    this.width = height;
    this.height = width;
  }

  public ImageSize scale(float factor) {
    // The cast truncates toward zero. For example, 101x51 scaled by 0.5 gives 50x25.
    return new ImageSize((int) (width * factor), (int) (height * factor));
  }

  public ImageSize divide(int divisor) {
    // Uses integer division, so a divisor of 0 throws ArithmeticException.
    return new ImageSize(width / divisor, height / divisor);
  }

  @Override
  public String toString() {
    return new StringBuilder(9).append(width).append("x").append(height).toString();
  }
}
