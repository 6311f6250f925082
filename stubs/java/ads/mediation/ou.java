/*
 * Stand-in for Google Play Billing, as the app calls it (names kept as called). It answers unpaid:
 * it connects, finds no purchases, and a purchase flow ends cancelled with nothing bought.
 */
package ads.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The billing client. Every answer comes on the main thread, as the real client's do. No store is
 * reachable, so the user owns nothing and every purchase flow ends cancelled (response 1).
 */
public class ou {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    protected final vu purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected ou(Context context, vu purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static a c(Context context) {
        return new a(context);
    }

    /** Connects. */
    public void f(qu listener) {
        mainHandler.post(() -> listener.a(new tu(OK, "")));
    }

    /** Looks up the products: each sku asked for is an in-app product with no price shown. */
    public void e(wu params, xu listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            try {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.type).toString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        mainHandler.post(() -> listener.a(new tu(OK, ""), details));
    }

    /** Starts a purchase flow; with no store, it ends cancelled and nothing is bought. */
    public tu b(Activity activity, ru params) {
        mainHandler.post(() -> purchasesUpdatedListener.e(new tu(USER_CANCELED, "No store in this build"), null));
        return new tu(OK, "");
    }

    /** Acknowledges a purchase. */
    public void a(mu params, nu listener) {
        mainHandler.post(() -> listener.a(new tu(OK, "")));
    }

    /** The purchases of that type the user owns: none. */
    public void d(String type, uu listener) {
        List<Purchase> none = Collections.emptyList();
        mainHandler.post(() -> listener.a(new tu(OK, ""), none));
    }

    public static class a {
        private final Context context;
        private vu listener;

        a(Context context) {
            this.context = context;
        }

        /** Pending purchases are allowed; with no store there are none. */
        public a b() {
            return this;
        }

        public a c(vu listener) {
            this.listener = listener;
            return this;
        }

        public ou a() {
            return new ou(context, listener);
        }
    }
}
