/*
 * Fetches an attachment's content with a GET keyed by the encoded "attachmentId" extra. On
 * businessCode "200", Parse maps the reply onto an Attachment and passes it to that attachment's
 * own Update; otherwise it stores the "response" text under "Value".
 */
package tr.com.ixtenia.mobilonay.intentservices;

import android.util.Base64;

import org.json.JSONObject;

import tr.com.ixtenia.mobilonay.model.RequestModel.Attachment;
import tr.com.ixtenia.mobilonay.network.ApiRequest;
import tr.com.ixtenia.mobilonay.network.HttpMethod;
import tr.com.ixtenia.mobilonay.util.Logger;

public class GetAttachmentsContentService extends ApiIntentService
{
	public GetAttachmentsContentService()
	{
		super("GetAttachmentContentService");
	}

	@Override
	public void Parse(JSONObject object) throws Exception
	{
		Logger.logError(object.toString());
		if(object.getString("businessCode").equals("200"))
		{
			// Unlike the attorney and login replies, the payload here sits under "result" rather
			// than at the top level of the reply.
			Attachment attachment = mapper.readValue(object.getJSONObject("result").toString(), Attachment.class);
			attachment.Update(attachment);
		}
        else
        	bundle.putString("Value", object.getString("response"));
	}

	@Override
	public void Prepare() throws Exception
	{
		// The attachment id is Base64- and URL-encoded into the query; a missing extra throws
		// NullPointerException.
		api = new ApiRequest("GetAttachmentContent?attachmentId="+android.net.Uri.encode(Base64.encodeToString((intent.getStringExtra("attachmentId")).getBytes(), Base64.NO_WRAP)), HttpMethod.GET);
	}
}
