package ads.mediation;

import android.annotation.SuppressLint;
import android.content.Intent;

/**
 * Converts the result of an activity started for a result into an output of type O.
 */
public abstract class ResultParser<I, O> {
  /**
   * Receives the result code and data of the finished activity.
   */
  @SuppressLint("UnknownNullness")
  public abstract O parseResult(int resultCode, Intent data);
}
