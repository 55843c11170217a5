/*
 * Forwards results sent to this ResultReceiver to a callback set after construction. Results that
 * arrive while no callback is set are dropped. Delivery happens on the given Handler's thread.
 */
package tr.com.ixtenia.mobilonay.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class ApiResultReceiver extends ResultReceiver
{
    public interface ResultCallback
    {
         void onResult(int resultCode, Bundle resultData);
    }

    private ResultCallback callback;

    public ApiResultReceiver(Handler handler)
    {
        super(handler);
    }

    public void setCallback(ResultCallback callback)
    {
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData)
    {
        if (callback != null)
            callback.onResult(resultCode, resultData);
    }
}
