/*
 * Stand-in for Google Play Billing, as the app calls it (names kept as called). It answers unpaid:
 * it connects, finds no purchases, and a purchase flow ends cancelled with nothing bought.
 */
package ads.mediation;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** Receives the purchases the user owns. */
public interface uu {
    void a(tu billingResult, List<Purchase> purchases);
}
