/*
 * Stand-in for Google Play Billing, as the app calls it (names kept as called). It answers unpaid:
 * it connects, finds no purchases, and a purchase flow ends cancelled with nothing bought.
 */
package ads.mediation;

/** Which purchase to acknowledge, by its token. */
public class mu {

    public static a b() {
        return new a();
    }

    public static class a {

        public a b(String purchaseToken) {
            return this;
        }

        public mu a() {
            return new mu();
        }
    }
}
