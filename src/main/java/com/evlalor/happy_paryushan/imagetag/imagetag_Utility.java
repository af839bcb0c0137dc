/*
 * Static helpers: a one-day age check on a millisecond timestamp, a connectivity check and a
 * preference key name.
 */
package com.evlalor.happy_paryushan.imagetag;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class imagetag_Utility {

    public static final String SP_VERSION_CODE = "SP_VERSION_CODE";

    public static boolean isOldThenOneDay(long millis) {
        // One day is 86,400,000 ms and the comparison is strict, so a stored 0 counts as old.
        return System.currentTimeMillis() - millis > 24 * 60 * 60 * 1000L;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
