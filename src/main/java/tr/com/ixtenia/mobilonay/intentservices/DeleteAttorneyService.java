/*
 * Removes an attorney on the server with a GET that carries the id in the query string. On
 * businessCode "200", Parse clears the local attorney through the static Attorney.Delete, with no
 * id passed to it; any other code leaves the "response" text in the bundle under "Value".
 * ApiRequest.execute writes a body only for POST, so here the content header is just a request
 * property.
 */
package tr.com.ixtenia.mobilonay.intentservices;

import android.util.Base64;

import org.json.JSONObject;

import tr.com.ixtenia.mobilonay.model.Attorney.Attorney;
import tr.com.ixtenia.mobilonay.network.ApiRequest;
import tr.com.ixtenia.mobilonay.network.HttpMethod;
import tr.com.ixtenia.mobilonay.network.KeyValue;
import tr.com.ixtenia.mobilonay.util.Logger;

public class DeleteAttorneyService extends ApiIntentService
{

	public DeleteAttorneyService()
	{
		super("DeleteAttorneyService");
	}

	@Override
	public void Parse(JSONObject object) throws Exception
	{
		Logger.logError(object.toString());
		if(object.getString("businessCode").equals("200"))
		{
			Attorney.Delete();
		}
		else
		{
			bundle.putString("Value", object.getString("response"));
		}
	}

	@Override
	public void Prepare() throws Exception
	{
        KeyValue contentType = new KeyValue("Content-type","application/json");
		// The attorney id travels Base64- and URL-encoded in the query of a GET; a missing
		// "Attorney" extra throws NullPointerException here.
		api = new ApiRequest("DeleteAttorney?attorneyId="+android.net.Uri.encode(Base64.encodeToString((intent.getStringExtra("Attorney")).getBytes(), Base64.NO_WRAP)), HttpMethod.GET,contentType);
	}
}
