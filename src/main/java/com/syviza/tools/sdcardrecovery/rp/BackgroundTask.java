/*
 * Runs a job in three phases: onPreExecute on the caller's thread, doInBackground on a new thread,
 * then onPostExecute posted to the activity's UI thread. Each execute call starts a fresh thread,
 * and there is no cancellation.
 */
package com.syviza.tools.sdcardrecovery.rp;

import android.app.Activity;

public abstract class BackgroundTask {

    private Activity mActivity = null;

    public BackgroundTask(Activity activity){
        mActivity = activity;
    }

    public abstract void doInBackground();
    public abstract void onPostExecute();
    public abstract void onPreExecute();

    private void startBackground()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                doInBackground();
                // This line is reached only if doInBackground returns normally; if it throws,
                // onPostExecute is never posted.
                mActivity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        onPostExecute();
                    }
                });
            }
        }).start();
    }

    public void execute()
    {
        onPreExecute();
        startBackground();
    }

}
