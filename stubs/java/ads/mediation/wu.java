/*
 * Stand-in for Google Play Billing, as the app calls it (names kept as called). It answers unpaid:
 * it connects, finds no purchases, and a purchase flow ends cancelled with nothing bought.
 */
package ads.mediation;

import java.util.ArrayList;
import java.util.List;

/** Which products (skus) of which type ("inapp") to look up. */
public class wu {
    final List<String> skus;
    final String type;

    private wu(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static a c() {
        return new a();
    }

    public static class a {
        private List<String> skus = new ArrayList<>();
        private String type;

        public a b(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public a c(String type) {
            this.type = type;
            return this;
        }

        public wu a() {
            return new wu(skus, type);
        }
    }
}
