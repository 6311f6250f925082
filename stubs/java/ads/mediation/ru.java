/*
 * Stand-in for Google Play Billing, as the app calls it (names kept as called). It answers unpaid:
 * it connects, finds no purchases, and a purchase flow ends cancelled with nothing bought.
 */
package ads.mediation;

import com.android.billingclient.api.SkuDetails;

/** The product a purchase flow is for. */
public class ru {

    public static a b() {
        return new a();
    }

    public static class a {

        public a b(SkuDetails skuDetails) {
            return this;
        }

        public ru a() {
            return new ru();
        }
    }
}
