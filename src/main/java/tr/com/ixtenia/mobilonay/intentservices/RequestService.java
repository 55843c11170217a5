/*
 * Fetches the approver's requests with a GET on GetRequests. On a 200 business code it maps the
 * result into a RequestList and sorts each request's descriptions into line order. It stamps the
 * request's id on every description and operation, sets the app's pending counter and launcher
 * badge from the number of requests with status 0, and saves the list.
 */
package tr.com.ixtenia.mobilonay.intentservices;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Collections;

import org.json.JSONObject;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;
import tr.com.ixtenia.mobilonay.model.RequestModel.Request;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestDescription;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestList;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestOperation;
import tr.com.ixtenia.mobilonay.network.ApiRequest;
import tr.com.ixtenia.mobilonay.network.HttpMethod;
import tr.com.ixtenia.mobilonay.util.BadgeHelper;
import tr.com.ixtenia.mobilonay.util.Logger;

public class RequestService extends ApiIntentService {

    public RequestService() {
        super("RequestService");

    }

    @Override
    public void Parse(JSONObject json) throws Exception {

        Logger.logError(json.toString());

        if(json.getString("businessCode").equals("200")) {

            RequestList requests = mapper.readValue(json.getString("result"), new TypeReference<RequestList>() {
            });

            int pendingCount = 0;
            for (Request r : requests) {

                // Status 0 counts as pending, so statuses 0, 1, 0 give a count of 2.
                if (r.getStatus() == 0)
                    pendingCount++;

                Collections.sort(r.getDescriptions(), (t1, t2) ->
                        (t1.getLineNumber() - t2.getLineNumber()));

                for (RequestDescription rd : r.getDescriptions()
                ) {
                    rd.setRequestId(r.getRequestId());
                }

                for (RequestOperation ro : r.getOperations()
                ) {
                    ro.setRequestId(r.getRequestId());
                }
            }

            // The count is replaced, not added to, so it matches the pending requests in this
            // latest fetch.
            MobilOnayApplication.getInstance().setPendingCount(pendingCount);
            BadgeHelper.updateBadge(MobilOnayApplication.getInstance().getApplicationContext(), pendingCount);

            requests.saveRequests();
        }
        else {
            bundle.putString("Value", json.getString("response"));
        }
    }

    @Override
    public void Prepare() throws Exception {
        String URL = "GetRequests?approver=" + intent.getStringExtra("approver");
        api = new ApiRequest(URL, HttpMethod.GET);
    }
}
