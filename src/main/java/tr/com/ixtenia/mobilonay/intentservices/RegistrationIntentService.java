/*
 * Registers the device's push token with the server and records the outcome in Preferences. When
 * the messaging service holds no token, one is first fetched from Firebase and stored; either way
 * RegisterTask then reads it back, sends it Base64- and URL-encoded with the user's e-mail, and on
 * a 200 business code saves the endpoint ARN and marks the token sent. The registrationComplete
 * broadcast goes out as soon as registerToken returns, before the request has finished or, for an
 * empty token, even begun.
 */
package tr.com.ixtenia.mobilonay.intentservices;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.json.JSONObject;

import tr.com.ixtenia.mobilonay.model.User;
import tr.com.ixtenia.mobilonay.network.ApiRequest;
import tr.com.ixtenia.mobilonay.network.HttpMethod;
import tr.com.ixtenia.mobilonay.util.Logger;
import tr.com.ixtenia.mobilonay.util.Preferences;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A string literal is interned, so every instance of this service locks the same
            // object; only the hand-off is serialized, because the registration itself runs
            // asynchronously.
            synchronized ("RegIntentService") {
                try {
                    registerToken(MyFirebaseMessagingService.getToken());
                } catch (Exception e) {
                    e.printStackTrace();
                    // The token is marked unsent when it could not be handed off, for example when
                    // a null token fails at isEmpty.
                    Preferences.setTokenSent(false);
                }
            }
        }
        catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
            Preferences.setTokenSent(false);
        }

        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void registerToken(String token) {
        if(token.isEmpty()) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    // The fetched token is stored before the task starts because RegisterTask
                    // reads the token from Preferences, not from a parameter.
                    String newToken = task.getResult().getToken();
                    Preferences.setToken(newToken);
                    new RegisterTask().execute();
                }
            });
        }
        else {
            new RegisterTask().execute();
        }
    }

    public static class RegisterTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                User user = User.Get();

                // getBytes uses the platform default charset, and NO_WRAP keeps the Base64 text on
                // one line so no line break ends up in the URL.
                String base64Token = android.util.Base64.encodeToString(Preferences.getToken().getBytes(), android.util.Base64.NO_WRAP);

                // Base64 can hold "+", "/" and "=", so the token is URL-encoded in the query.
                String url = "RegisterSNS?token=" + android.net.Uri.encode(base64Token) + "&userEmail=" + user.geteMail() + "&deviceType=0";

                ApiRequest api = new ApiRequest(url, HttpMethod.GET);
                String strResponse = api.execute();
                JSONObject jsonResponse = new JSONObject(strResponse);

                Logger.logError(jsonResponse.toString());

                // On a non-200 code or an exception the failure is only logged, and the tokenSent
                // flag keeps its earlier value.
                if(jsonResponse.getString("businessCode").equals("200")) {
                    Preferences.setArn(jsonResponse.getString("endpointArn"));
                    Preferences.setTokenSent(true);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }

}
