/*
 * Loads an approver's past requests and saves them locally. Prepare builds a GET to
 * "GetPastRequests" with the approver and "before" (default 0) as query values. Parse resets the
 * shared Constants.requests list before checking the result, so a failed call leaves that list
 * empty. On "200", Parse maps each element of "result" to a Request and sorts its descriptions by
 * line number. It stamps the request id onto every description and operation, then adds the
 * request to both Constants.requests and a local RequestList. Finally it saves the whole list as
 * past requests.
 */
package tr.com.ixtenia.mobilonay.intentservices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import tr.com.ixtenia.mobilonay.model.Constants;
import tr.com.ixtenia.mobilonay.model.RequestModel.Request;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestDescription;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestList;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestOperation;
import tr.com.ixtenia.mobilonay.network.ApiRequest;
import tr.com.ixtenia.mobilonay.network.HttpMethod;
import tr.com.ixtenia.mobilonay.util.Logger;

public class PastRequestService extends ApiIntentService
{
    public PastRequestService()
    {
        super("PastRequestService");
    }

    @Override
    public void Parse(JSONObject object) throws Exception
    {

        Logger.logError(object.toString());
        Constants.requests = new ArrayList<>();
        RequestList requests = new RequestList();

        if(object.getString("businessCode").equals("200"))
        {
            JSONArray array = object.getJSONArray("result");
            for(int i=0;i<array.length();i++)
            {
                Request request = mapper.readValue(array.getJSONObject(i).toString(), Request.class);
                Comparator<RequestDescription> comp=(p1, p2) -> p1.getLineNumber() - p2.getLineNumber();
                Collections.sort(request.getDescriptions(),comp);
                Constants.requests.add(request);
                for(RequestDescription description:request.getDescriptions())
                    description.setRequestId(request.getRequestId());
                for(RequestOperation operation:request.getOperations())
                    operation.setRequestId(request.getRequestId());
                requests.add(request);
            }
            requests.savePastRequests();
        }
        else
            bundle.putString("Value", object.getString("response"));
    }

    @Override
    public void Prepare() throws Exception
    {
        // The approver goes into the URL as given, without the Base64 and URL encoding used by the
        // delete services.
        api = new ApiRequest("GetPastRequests?approver=" + intent.getStringExtra("approver") + "&before=" + intent.getIntExtra("before", 0), HttpMethod.GET);
    }
}
