/*
 * Sends an edited attorney as JSON in a POST to EditAttorney. On a 200 business code it maps the
 * reply into an Attorney and saves it.
 */
package tr.com.ixtenia.mobilonay.intentservices;

import org.json.JSONObject;

import tr.com.ixtenia.mobilonay.model.Attorney.Attorney;
import tr.com.ixtenia.mobilonay.network.ApiRequest;
import tr.com.ixtenia.mobilonay.network.HttpMethod;
import tr.com.ixtenia.mobilonay.network.KeyValue;
import tr.com.ixtenia.mobilonay.util.Logger;

public class UpdateAttorneyService extends ApiIntentService {

    public UpdateAttorneyService() {
        super("UpdateAttorneyService");
    }

    @Override
    public void Parse(JSONObject json) throws Exception {

        Logger.logError(json.toString());

        if(json.getString("businessCode").equals("200")) {

            // The whole response object is mapped, not a result field; fields that Attorney lacks
            // are skipped because the base mapper ignores unknown properties.
            Attorney attorney = mapper.readValue(json.toString(), Attorney.class);

            attorney.Save();
        }
        else {
            bundle.putString("Value", json.getString("response"));
        }
    }

    @Override
    public void Prepare() throws Exception {
        KeyValue contentType = new KeyValue("Content-type", "application/json");

        api = new ApiRequest("EditAttorney", HttpMethod.POST, contentType);

        // The JSON text was built by ServiceLauncher.updateAttorney with JsonUtils.toJson and is
        // sent unchanged.
        String attorney = intent.getStringExtra("Attorney");

        Logger.logInfo("SENT " + attorney);

        api.addParameter("", attorney);

    }
}
