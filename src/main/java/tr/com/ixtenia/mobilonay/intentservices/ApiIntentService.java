package tr.com.ixtenia.mobilonay.intentservices;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.network.ApiRequest;

/**
 * Subclasses build api in Prepare and read a 200 response in Parse. The receiver gets the code and
 * bundle, both started afresh for each intent.
 */
public abstract class ApiIntentService extends IntentService {

    final ObjectMapper mapper = new ObjectMapper();
    public int response_code = 0;
    ApiRequest api;
    Bundle bundle;
    Intent intent;

    public ApiIntentService(String name) {
        super(name);
        bundle = new Bundle();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        this.intent = intent;
        // Nothing of an earlier intent handled by this instance is carried into this result.
        response_code = 0;
        bundle = new Bundle();
        final ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");

        // Without a receiver no request is sent.
        if(receiver == null) {
            return;
        }

        try {

            Prepare();

            String strResponse = api.execute();

            JSONObject response = new JSONObject();
            JSONArray response_array = new JSONArray();

            JSONObject obj = new JSONObject(strResponse);

            // Only a result that is an array is read as one; an object result stays as it is.
            if (obj.has("result") && obj.get("result") instanceof JSONArray) {
                response_array = obj.getJSONArray("result");
            }

            if (response_array != null) {
                response = new JSONObject(strResponse);
            }


            // businessCode takes priority over the HTTP status. getInt also accepts "200" as a
            // string.
            if (response.has("businessCode")) {

                response_code = response.getInt("businessCode");
            }
            else {

                if (api.connection.getResponseCode() == 200) {

                    response_code = 200;
                }
            }

            if (response_code == 200) {
                Parse(response);
            }
            else {
                // A non-200 body without a response field throws, so the user sees the connection
                // error instead.
                bundle.putString("Value", response.getString("response"));
            }

        } catch (Exception e) {
            e.printStackTrace();

            // Every failure is reported as 500 with the generic connection message.
            bundle.putString("Value", getString(R.string.error_connection));

            response_code = 500;
        }

        intent.putExtras(bundle);

        receiver.send(response_code, bundle);
    }

    public abstract void Parse(JSONObject json) throws Exception;

    public abstract void Prepare() throws Exception;
}
