package ads.mediation;

/**
 * Transforms a TransformInput into a value.
 *
 * @param <T> the type of the result
 */
public interface Transformer<T> {
  /**
   * Turns one TransformInput into a result of type T.
   */
  T transform(TransformInput transformInput);
}
