package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.syviza.tools.sdcardrecovery.rp.R;

import ads.mediation.AdUtils;

public class MyExitView extends Application
{
	public static void setContext(Context con)
	{
		// Must be an Activity and must be set before launchExit, because the exit methods cast it
		// to Activity.
		Exit_CommonHelper.context=con;
	}
	
	/**
	 * Stores the exit options and shows the exit list when a network is available,
	 * otherwise falls back to the double back press exit.
	 */
	public static void launchExit(boolean adsRemoved, boolean eeaUser, boolean consentSet, boolean nonPersonalizedAds, String nativeAdUnitId)
	{
		Exit_CommonHelper.adsRemoved=adsRemoved;
		Exit_CommonHelper.eeaUser=eeaUser;
		Exit_CommonHelper.consentSet=consentSet;
		Exit_CommonHelper.nonPersonalizedAds=nonPersonalizedAds;
		// A null nativeAdUnitId throws here, before any screen opens.
		Exit_CommonHelper.nativeAdUnitId=nativeAdUnitId.trim();
		if (AdUtils.isOnline(Exit_CommonHelper.context))
		{
			openExitList();
		}
		else
		{
			handleBackPress();
		}
	}
	
	public static void openExitList()
	{
		Intent intent = new Intent(Exit_CommonHelper.context, Exit_ListActivity.class);
		Exit_CommonHelper.context.startActivity(intent);
		((Activity) Exit_CommonHelper.context).finish();
		((Activity) Exit_CommonHelper.context).overridePendingTransition(R.anim.activity_slide_from_left,R.anim.activity_slide_to_right );
	}
	
	/**
	 * Static, so every caller shares this press state.
	 */
	public static boolean backPressedOnce = false;
	// The activity is finished only when BACK is pressed twice within two seconds.
	public static void handleBackPress()
	{
		if (backPressedOnce)
		{
			((Activity) Exit_CommonHelper.context).finish();
			((Activity) Exit_CommonHelper.context).overridePendingTransition(R.anim.activity_slide_from_left,R.anim.activity_slide_to_right );
		}
		else
		{
			backPressedOnce = true;
			Toast.makeText(Exit_CommonHelper.context, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
			// new Handler() binds to the calling thread's Looper, so this must run on a Looper
			// thread such as the main thread.
			new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						backPressedOnce = false;
					}
				}, 2000);
		}

	}
}
