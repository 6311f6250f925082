/*
 * Stand-in for Google Play Billing, as the app calls it (names kept as called). It answers unpaid:
 * it connects, finds no purchases, and a purchase flow ends cancelled with nothing bought.
 */
package ads.mediation;

/** A billing result: b() is the response code (0 OK, 1 user cancelled, 7 already owned). */
public class tu {
    private final int responseCode;
    private final String debugMessage;

    public tu(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int b() {
        return responseCode;
    }

    public String a() {
        return debugMessage;
    }
}
