/*
 * Sends a batch approval. Prepare POSTs the "EXTRA_MULTIPLE_APPROVE" extra as the raw JSON body to
 * "multiple-approve". Parse only writes a log line, so it checks no business code and puts nothing
 * in the bundle.
 */
package tr.com.ixtenia.mobilonay.intentservices;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import org.json.JSONObject;

import tr.com.ixtenia.mobilonay.network.ApiRequest;
import tr.com.ixtenia.mobilonay.network.HttpMethod;
import tr.com.ixtenia.mobilonay.network.KeyValue;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MultipleApproveService extends ApiIntentService
{
    public MultipleApproveService() {
        super("MultipleApproveService");
    }

    public MultipleApproveService(String name) {
        super(name);
    }

    @Override
    public void Parse(JSONObject object) throws Exception
    {
        Log.i("TAG", "Parse: ");
    }

    @Override
    public void Prepare() throws Exception
    {
        KeyValue contentType = new KeyValue("Content-type","application/json");
        api=new ApiRequest("multiple-approve", HttpMethod.POST,contentType);
        String multipleApprove = intent.getStringExtra("EXTRA_MULTIPLE_APPROVE");
        api.addParameter("",multipleApprove );
    }
}
