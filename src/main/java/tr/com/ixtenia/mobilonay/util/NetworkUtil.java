/*
 * Reports connectivity through the ConnectivityManager of the application instance.
 */
package tr.com.ixtenia.mobilonay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;

public class NetworkUtil {

    /**
     * Whether the device has a connected network right now.
     */
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) MobilOnayApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // When there is no active network the call returns null, which counts as not connected.
        return network != null && network.isConnected();
    }
}
