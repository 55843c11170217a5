/*
 * Asks the server to drop an endpoint string with a GET and reports only failure. A businessCode
 * other than "200" puts the "response" text in the bundle under "Value"; success changes no local
 * data. The two-argument ApiRequest constructor is used, so the connection gets the default
 * "application/json" Content-Type.
 */
package tr.com.ixtenia.mobilonay.intentservices;

import android.util.Base64;

import org.json.JSONObject;

import tr.com.ixtenia.mobilonay.network.ApiRequest;
import tr.com.ixtenia.mobilonay.network.HttpMethod;
import tr.com.ixtenia.mobilonay.util.Logger;

public class DeleteEndpointService extends ApiIntentService
{
	public DeleteEndpointService()
	{
		super("DeleteEndpointService");
	}

	@Override
	public void Parse(JSONObject object) throws Exception
	{
		Logger.logError(object.toString());
		if(!object.getString("businessCode").equals("200"))
			bundle.putString("Value", object.getString("response"));
	}

	@Override
	public void Prepare() throws Exception
	{
		// The endpoint string is Base64- and URL-encoded into the query; the extra must be present.
		api = new ApiRequest("DeleteEndpoint?endpoint="+android.net.Uri.encode(Base64.encodeToString((intent.getStringExtra("endpoint")).getBytes(), Base64.NO_WRAP)), HttpMethod.GET);
	}
}
