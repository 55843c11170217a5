/*
 * Shows a list of past requests, one row each, using the confirmation row layout and its view
 * holder. Each row gets the requester's name, the request day, the description lines and a status
 * text. For status, the three fixed codes map to string resources, and any other code is looked up
 * by status code among the request's own operations.
 */
package tr.com.ixtenia.mobilonay.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.model.RequestModel.Request;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestDescription;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestList;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestOperation;
import tr.com.ixtenia.mobilonay.util.DateFormatter;

/**
 * The past-request lists: one row a request with its requester, date, description lines and
 * status.
 */
public class RequestAdapter extends RecyclerView.Adapter<ConfirmationAdapter.ConfirmationViewHolder> {

    /**
     * The rows are read by position in onBindViewHolder, and the list's size gives getItemCount.
     */
    private final RequestList requests;
    private final Context context;

    public RequestAdapter(RequestList requests, Context context) {
        this.requests = requests;
        this.context = context;
    }

    @NonNull
    @Override
    public ConfirmationAdapter.ConfirmationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ConfirmationAdapter.ConfirmationViewHolder(
                LayoutInflater.from(context).inflate(R.layout.layout_confirmation, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ConfirmationAdapter.ConfirmationViewHolder holder, int position) {
        Request request = requests.get(position);
        // A reused holder gets the newly bound request here, replacing the one from its earlier
        // row.
        holder.request = request;
        holder.senderText.setText(request.getRequesterFullName());
        // The day appears as dd.MM.yyyy, and an empty or unreadable server date shows "".
        holder.dateText.setText(DateFormatter.format(request.getRequestDate()));

        StringBuilder lines = new StringBuilder();
        for (RequestDescription description : request.getDescriptions()) {
            // type 0 rows are section headers, which only the detail screen shows
            if (description.getType() != 0) {
                // Every kept line ends in "\n", so the text has a trailing newline, and a request
                // with only type 0 rows shows "".
                lines.append(description.getData()).append("\n");
            }
        }
        holder.descriptionText.setText(lines.toString());
        holder.statusText.setText(getStatusText(request));
    }

    private String getStatusText(Request request) {
        // The status integer is compared with enum ordinals, so reordering StatusType's constants
        // would change which code means which status.
        if (request.getStatus() == Request.StatusType.WAITING.ordinal()) {
            return context.getString(R.string.waitin_approval);
        } else if (request.getStatus() == Request.StatusType.APPROVED.ordinal()) {
            return context.getString(R.string.accepted);
        } else if (request.getStatus() == Request.StatusType.DENIED.ordinal()) {
            return context.getString(R.string.denied);
        }
        // For example, status 5 matches none of the three ordinals, so the first operation whose
        // status code is 5 gives the label. With duplicate codes, the first one wins.
        for (RequestOperation operation : request.getOperations()) {
            if (operation.getStatusCode() == request.getStatus()) {
                return operation.getOperationName();
            }
        }
        // An unknown code with no matching operation leaves the status text empty.
        return "";
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }
}
