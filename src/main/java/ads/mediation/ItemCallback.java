/*
 * Callback that receives a position and its object, and may throw AppException.
 */
package ads.mediation;

public interface ItemCallback {
    void onEvent(int position, Object pojo) throws AppException;
}
