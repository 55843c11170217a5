/*
 * Creates an attorney on the server and keeps the returned one locally. Prepare POSTs the
 * "Attorney" extra as the raw JSON body. On businessCode "200", Parse maps the whole reply (not a
 * nested "result") onto Attorney and saves it; otherwise it puts the "response" text in the bundle
 * under "Value".
 */
package tr.com.ixtenia.mobilonay.intentservices;

import org.json.JSONObject;

import tr.com.ixtenia.mobilonay.model.Attorney.Attorney;
import tr.com.ixtenia.mobilonay.network.ApiRequest;
import tr.com.ixtenia.mobilonay.network.HttpMethod;
import tr.com.ixtenia.mobilonay.network.KeyValue;
import tr.com.ixtenia.mobilonay.util.Logger;

public class CreateAttorneyService extends ApiIntentService
{

	public CreateAttorneyService()
	{
		super("CreateAttorneyService");
	}

	@Override
	public void Parse(JSONObject object) throws Exception
	{
		Logger.logError(object.toString());
		if(object.getString("businessCode").equals("200"))
		{
			Attorney attorney;
			attorney = mapper.readValue(object.toString(), Attorney.class);
			attorney.Save();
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
		api = new ApiRequest("CreateAttorney", HttpMethod.POST,contentType);
		String attorney = intent.getStringExtra("Attorney");
		Logger.logInfo("SENT "+attorney);
		// With an empty name, the body is the extra's text as it stands.
		api.addParameter("", attorney);
	}
}
