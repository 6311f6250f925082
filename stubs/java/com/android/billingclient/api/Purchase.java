/*
 * Stand-in for Google Play Billing, as the app calls it (names kept as called). It answers unpaid:
 * it connects, finds no purchases, and a purchase flow ends cancelled with nothing bought.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A purchase, read from the JSON the store signs. */
public class Purchase {
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
    }

    /** 1 purchased, 2 pending, 0 unknown; the JSON says 0 for purchased and 4 for pending. */
    public int b() {
        switch (json.optInt("purchaseState")) {
            case 0:
                return 1;
            case 4:
                return 2;
            default:
                return 0;
        }
    }

    /** Whether the purchase was acknowledged. */
    public boolean f() {
        return json.optBoolean("acknowledged", true);
    }

    /** The purchase token. */
    public String c() {
        return json.optString("purchaseToken");
    }

    /** The product ids bought. */
    public ArrayList<String> e() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                skus.add(ids.optString(i));
            }
        } else if (json.has("productId")) {
            skus.add(json.optString("productId"));
        }
        return skus;
    }
}
