/*
 * Decides whether a value counts as empty: null, a blank string, or an empty map, list or object
 * array.
 */
package ads.mediation;

import java.util.List;
import java.util.Map;

public class EmptyChecks {

  public static boolean isEmptyValue(Object value) {
    boolean isEmpty = false;
    if (value == null) {
      isEmpty = true;
    } else if (value instanceof String) {
      String str = (String) value;
      // Whitespace-only strings count as empty. Any other type, such as a Set or an int[], falls
      // through as not empty.
      if (str.trim().length() == 0) {
        isEmpty = true;
      }
    } else if (value instanceof Map) {
      isEmpty = ((Map) value).isEmpty();
    } else if (value instanceof List) {
      isEmpty = ((List) value).isEmpty();
    } else if (value instanceof Object[]) {
      isEmpty = ((Object[]) value).length == 0;
    }
    return isEmpty;
  }
}
