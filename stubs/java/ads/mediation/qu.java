/*
 * Stand-in for Google Play Billing, as the app calls it (names kept as called). It answers unpaid:
 * it connects, finds no purchases, and a purchase flow ends cancelled with nothing bought.
 */
package ads.mediation;

/** Told when the billing connection is set up (a) or lost (b). */
public interface qu {
    void a(tu billingResult);

    void b();
}
