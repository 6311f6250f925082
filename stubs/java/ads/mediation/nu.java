/*
 * Stand-in for Google Play Billing, as the app calls it (names kept as called). It answers unpaid:
 * it connects, finds no purchases, and a purchase flow ends cancelled with nothing bought.
 */
package ads.mediation;

/** Told whether a purchase was acknowledged. */
public interface nu {
    void a(tu billingResult);
}
