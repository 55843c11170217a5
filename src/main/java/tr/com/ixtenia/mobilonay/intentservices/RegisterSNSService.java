/*
 * Registers a push token with the server by a GET on RegisterSNS built from the intent's token and
 * approver extras, and on a 200 business code returns the endpointArn to the receiver under ARN.
 */
package tr.com.ixtenia.mobilonay.intentservices;

import org.json.JSONObject;

import tr.com.ixtenia.mobilonay.network.ApiRequest;
import tr.com.ixtenia.mobilonay.network.HttpMethod;
import tr.com.ixtenia.mobilonay.util.Logger;

public class RegisterSNSService extends ApiIntentService {

    public RegisterSNSService() {
        super("RegisterSNSService");
    }

    @Override
    public void Parse(JSONObject json) throws Exception {

        Logger.logError(json.toString());

        // A 200 that came from the HTTP status alone has no businessCode, so getString throws here
        // and the base class sends 500.
        if(json.getString("businessCode").equals("200")) {

            bundle.putString("ARN", json.getString("endpointArn"));
        }
        else {
            bundle.putString("Value", json.getString("response"));
        }
    }

    @Override
    public void Prepare() throws Exception {
        String URL = "RegisterSNS?token=" + intent.getStringExtra("token") + "&userEmail=" + intent.getStringExtra("approver");
        api = new ApiRequest(URL, HttpMethod.GET);
    }
}
