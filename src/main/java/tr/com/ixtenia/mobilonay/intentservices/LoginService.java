/*
 * Logs a user in and stores the session locally. Prepare writes a JSON body with the username, the
 * password and the app's versionName, keeps the password, and POSTs the body to "Login". On "200",
 * Parse maps the reply to User and puts the kept password on it. It makes that user the
 * application's current user and stores its email as the saved username. It then saves the user
 * and either saves the user's attorney or deletes the stored one. Parse depends on Prepare having
 * run first on the same instance.
 */
package tr.com.ixtenia.mobilonay.intentservices;

import android.util.JsonWriter;

import java.io.StringWriter;

import org.json.JSONObject;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;
import tr.com.ixtenia.mobilonay.model.Attorney.Attorney;
import tr.com.ixtenia.mobilonay.model.User;
import tr.com.ixtenia.mobilonay.network.ApiRequest;
import tr.com.ixtenia.mobilonay.network.HttpMethod;
import tr.com.ixtenia.mobilonay.network.KeyValue;
import tr.com.ixtenia.mobilonay.util.Logger;
import tr.com.ixtenia.mobilonay.util.Preferences;

public class LoginService extends ApiIntentService
{
	/**
	 * Set in Prepare only after the JSON object is complete; if building the JSON throws first, it
	 * stays null and Parse copies null onto the user.
	 */
	private String password;

	public LoginService()
	{
		super("LoginService");
	}

	@Override
	public void Parse(JSONObject object) throws Exception
	{
		Logger.logError(object.toString());
		if(object.getString("businessCode").equals("200"))
        {
			User user;
			user = mapper.readValue(object.toString(), User.class);
			user.setPassword(password);
			MobilOnayApplication.getInstance().setUser(user);
			Preferences.setUname(user.geteMail());
			user.Save();
			if(user.getAttorney()!=null)
				user.getAttorney().Save();
			else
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
		StringWriter out = new StringWriter();
		JsonWriter jsonWriter = new JsonWriter(out);
		jsonWriter.setIndent("  ");
		try
		{
			jsonWriter.beginObject();
			jsonWriter.name("username").value(intent.getStringExtra("username"));
			jsonWriter.name("password").value(intent.getStringExtra("password"));
			jsonWriter.name("versionCode").value(this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			jsonWriter.endObject();
			password = intent.getStringExtra("password");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		KeyValue contentType = new KeyValue("Content-type","application/json");
		api = new ApiRequest("Login", HttpMethod.POST,contentType);
		// the request body holds the password, so it is not logged
		Logger.logInfo("SENT Login");
		api.addParameter("", out.toString());
	}
}
