/*
 * Sends info and error messages to the Android log under one fixed tag.
 */
package tr.com.ixtenia.mobilonay.util;

import android.util.Log;

public class Logger {
    private static String TAG = "MOBILONAY";

    public static void logInfo(String msg){
        Log.i(TAG, msg);
    }

    public static void logError(String msg){
        Log.e(TAG, msg);
    }
}
