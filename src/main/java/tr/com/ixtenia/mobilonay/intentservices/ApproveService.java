/*
 * Sends one approval to the server and reports a failed business result. Prepare builds a POST to
 * "Approve" with a JSON content header. It puts the "Ex_Approve" extra, unchanged, into the
 * request body. Parse reads the reply's "businessCode" and, only when it is not "200", copies the
 * "response" text into the inherited bundle under "Value".
 */
package tr.com.ixtenia.mobilonay.intentservices;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONObject;

import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.network.ApiRequest;
import tr.com.ixtenia.mobilonay.network.HttpMethod;
import tr.com.ixtenia.mobilonay.network.KeyValue;
import tr.com.ixtenia.mobilonay.util.Logger;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ApproveService extends ApiIntentService
{
    public ApproveService()
    {
        super("ApproveService");
    }

    public ApproveService(String name)
    {
        super(name);
    }

    @Override
    public void Parse(JSONObject object) throws Exception
    {
        Logger.logError(object.toString());
        if(!object.getString("businessCode").equals("200"))
        {
            if (object.getString("response")!=null)
                bundle.putString("Value", object.getString("response"));
            else
                bundle.putString("Value",getString(R.string.error_response));
        }
    }

    @Override
    public void Prepare() throws Exception
    {
        KeyValue contentType = new KeyValue("Content-type","application/json");
        api = new ApiRequest("Approve", HttpMethod.POST,contentType);
        String approve = intent.getStringExtra("Ex_Approve");
        Logger.logInfo("SENT "+approve);
        // The empty name makes ApiRequest.buildQueryString append only the value, with no "="
        // before it, so the POST body is exactly the extra's JSON text.
        api.addParameter("", approve);
    }
}
