package ads.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syviza.tools.sdcardrecovery.rp.R;

/**
 * The network check, the short messages and the ad consent request that the screens share.
 */
public class AdUtils {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks an EEA user whether ads may be personalised, on the dialog_rate layout. Either answer
     * stores ADS_CONSENT_SET, so the next visit of a screen loads ads; "No" also stores
     * SHOW_NON_PERSONALIZE_ADS, which adds the non-personalised extra to every ad request.
     */
    public static void requestConsent(Context context, Activity activity) {
        final Dialog consentDialog = new Dialog(activity, R.style.TransparentBackground);
        consentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        consentDialog.setContentView(R.layout.dialog_rate);
        consentDialog.setCancelable(false);

        Button btnYes = consentDialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btnNo = consentDialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txtHeader = consentDialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txtMessage = consentDialog.findViewById(R.id.dialog_conform_txt_message);

        txtHeader.setText("Ads consent");
        txtMessage.setText(context.getString(R.string.app_name)
                + " shows ads to stay free. May they be personalised to your interests?");
        btnYes.setText("Yes");
        btnNo.setText("No");

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConsent(false);
                consentDialog.dismiss();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConsent(true);
                consentDialog.dismiss();
            }
        });
        consentDialog.show();
    }

    private static void saveConsent(boolean nonPersonalized) {
        PrefsManager.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", nonPersonalized);
        PrefsManager.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }
}
