/*
 * Shows requests in a RecyclerView as collapsible groups: each distinct subject gets a header row
 * (type 0), and the requests themselves are rows of type 1. The constructor builds displayedItems
 * with every header collapsed, holding its requests in its invisible-children list. Expanding
 * splices those children into displayedItems right after the header and sets the list to null;
 * collapsing moves them back. Both tell the ActionListener whether multiple-approve buttons should
 * show. ResultFilter swaps displayedItems for the matching request rows, searched from a fresh
 * grouping of allRequests.
 */
package tr.com.ixtenia.mobilonay.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import tr.com.ixtenia.mobilonay.ProgressDialogManager;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.activities.ConfirmationsActivity;
import tr.com.ixtenia.mobilonay.activities.RequestActivity;
import tr.com.ixtenia.mobilonay.components.BadgeView;
import tr.com.ixtenia.mobilonay.intentservices.ServiceLauncher;
import tr.com.ixtenia.mobilonay.model.RequestModel.Request;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestDescription;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestList;
import tr.com.ixtenia.mobilonay.model.User;
import tr.com.ixtenia.mobilonay.dialogs.ErrorDialog;
import tr.com.ixtenia.mobilonay.util.DateFormatter;
import tr.com.ixtenia.mobilonay.util.Logger;
import tr.com.ixtenia.mobilonay.util.Preferences;

/**
 * Adapter positions index straight into displayedItems, so every change to that list is paired
 * with a matching notifyItem* call to keep the RecyclerView in step.
 */
public class ConfirmationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Shared progress dialog instance; it is dismissed when an approve call reports an error.
     */
    final ProgressDialogManager progressDialog = ProgressDialogManager.getInstance();
    /**
     * Holds what copyTree returns for the grouped list. Header badges are counted from it rather
     * than from displayedItems, because expanding a header nulls that header's child list.
     */
    public RequestList requestCounts;
    /**
     * Flattened rows as shown: each header is followed by its children only while the header is
     * expanded.
     */
    public RequestList displayedItems;
    /**
     * Each filter pass regroups from this list rather than from the rows currently shown.
     */
    private RequestList allRequests; /* tüm elemanları tutan nesne*/
    private Context context;
    private ActionListener listener;
    /**
     * The same Filter instance is returned by every getFilter call.
     */
    private ResultFilter resultFilter = new ResultFilter();

    /**
     * requestList and allRequests are the same object, so any request that groupRequests removes
     * is also gone from allRequests.
     */
    public ConfirmationAdapter(RequestList requestList, Context context, ActionListener actionListener) {
        this.allRequests = requestList;
        this.context = context;
        groupRequests(requestList, context);
        this.listener = actionListener;
    }

    /**
     * Builds one header per distinct subject, in first-seen order, and files each request under
     * it. Example: subjects A, B, A give header A with two children and header B with one, both
     * collapsed.
     */
    private void groupRequests(RequestList requestList, Context context) {
        displayedItems = new RequestList();
        this.context = context;
        // When the preference is set, every non-waiting request is removed from the passed list
        // itself. Walking from the end keeps the indices of unvisited items valid after each
        // remove.
        if (Preferences.isChecked()) {
            for (int i = requestList.size() - 1; i >= 0; i--) {
                if (requestList.get(i).getStatus() != Request.StatusType.WAITING.ordinal()) {
                    requestList.remove(i);
                }
            }
        }
        for (Request request : requestList) {
            boolean parentFound = false;
            int parentIndex = -1;
            // Linear search for a header with the same subject; cost grows with requests times
            // groups.
            for (Request it : displayedItems) {
                if (it.getSubject().equals(request.getSubject()) && it.getType() == 0) {
                    parentFound = true;
                    parentIndex = displayedItems.indexOf(it);

                    break;
                }
            }
            // A header is a bare Request with type 0, the subject, and this request as its first
            // child. Every header therefore starts with at least one child.
            if (!parentFound) {
                Request header = new Request();
                header.setType(0);
                header.setSubject(request.getSubject());
                header.getInvisibleChildren().add(request);
                displayedItems.add(header);
            } else {
                displayedItems.get(parentIndex).getInvisibleChildren().add(request);
            }
        }
        // Taken only after all requests are grouped, so the badge counts see every child.
        requestCounts=displayedItems.copyTree(displayedItems);
    }

    /**
     * Moves each consecutive type-1 row after the header back into its child list. Example: header
     * at 2 with rows at 3..5 gives from=2, to=3; index 3 is removed three times as later rows
     * shift down, then notifyItemRangeRemoved(3, 3).
     */
    private void collapseGroup(final HeaderViewHolder holder, final Request request) {
        /*Eğer group kapanıyorsa burada çoklu onay buttonları gizleniyor*/
        listener.onApprovalChanged(false,request);

        // Replaces the null that marks the group open; this must happen before the loop adds
        // children to it.
        request.setInvisibleChildren(new ArrayList<Request>());
        int from = displayedItems.indexOf(request);
        int to = from + 1;
        int removedCount = 0;
        // Stops at the end of the list or at the next header.
        while (displayedItems.size() > to && displayedItems.get(to).getType() == 1) {
            request.getInvisibleChildren().add(displayedItems.remove(to));
            removedCount++;
        }

        // Rebinds the header so its icon and badge reflect the collapsed state.
        notifyItemChanged(from);
        notifyItemRangeRemoved(to, removedCount);
        holder.expandIcon.setImageResource(R.drawable.right_arrow);

    }

    /**
     * get(0) needs at least one child, which groupRequests guarantees for each header it builds.
     * The first child's multipleApprove flag decides for the whole group.
     */
    private void expandGroup(final HeaderViewHolder holder, final Request request) {
        /*Eğer application için multipleApprove 1 geliyorsa item teki butonları gösteriyor*/
        Request confirmation= request.getInvisibleChildren().get(0);
        if(confirmation.isMultipleApprove()){
            listener.onApprovalChanged(true,request);
        }else {
            /*multipleApprove  0 geliyorsa gizliyor*/
            listener.onApprovalChanged(false,request);
        }

        // Children are inserted in order right after the header. to ends one past the last
        // inserted row, so to - from - 1 is the child count. Example: header at 0 with two
        // children inserts at 1 and 2, to=3, notifyItemRangeInserted(1, 2).
        int from = displayedItems.indexOf(holder.request);
        int to = from + 1;
        for (Iterator<Request> iterator = request.getInvisibleChildren().iterator(); iterator.hasNext(); ) {
            Request confirmationRequest = iterator.next();
            displayedItems.add(to, confirmationRequest);
            to++;
        }
        notifyItemRangeInserted(from + 1, to - from - 1);
        holder.expandIcon.setImageResource(R.drawable.down_arrow);
        // Null marks the group as open; onBindViewHolder and the click handler both test for it.
        request.setInvisibleChildren(null);
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();

    }

    /**
     * The row's type field (0 or 1) doubles as the view type that onCreateViewHolder uses to pick
     * a layout.
     */
    @Override
    public int getItemViewType(int position) {
        return displayedItems.get(position).getType();
    }

    @Override
    public Filter getFilter() {
        return resultFilter;
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final Request request = displayedItems.get(position);
        if (request.getType() == 0) {
            final HeaderViewHolder header = (HeaderViewHolder) holder;
            header.request = request;
            header.titleText.setText(request.getSubject());
            // Counted against requestCounts, so the number stays right while this header's own
            // child list is null.
            header.badge.setText(String.valueOf(requestCounts.countInvisibleChildren(request,requestCounts)));
            header.badge.setVisibility(View.VISIBLE);
            // A non-null child list marks this header's own group as collapsed.
            if (request.getInvisibleChildren() != null) {
                header.expandIcon.setImageResource(R.drawable.right_arrow);
            } else {
                header.expandIcon.setImageResource(R.drawable.down_arrow);
            }

            // Set on every bind so the listener captures the request currently at this position.
            header.clickableArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    /*Eğer clicklenen grup daha önceden açıksa kapat eğer eğer kapalıysa burada açtır*/
                    if (request.getInvisibleChildren() == null) {
                        ConfirmationAdapter.this.collapseGroup(header, request);
                    } else {

                        // Before expanding, collapse each open row (null child list) whose subject
                        // differs from the clicked one.
                        for (int i = 0; i < displayedItems.size(); i++) {
                            /*eğer clicklenen grup dışında bir group açık ise bunu kapat*/
                            if (!displayedItems.get(i).getSubject().equals(request.getSubject())) {
                                if (displayedItems.get(i).getInvisibleChildren() == null)
                                    ConfirmationAdapter.this.collapseGroup(header, displayedItems.get(i));
                            }
                        }
                        ConfirmationAdapter.this.expandGroup(header, request);
                    }
                    ((ConfirmationsActivity) header.badge.getContext()).demandListFragment.selectedPosition = -1;
                    ((ConfirmationsActivity) header.badge.getContext()).demandListFragment.selectedItem = null;
                }
            });
        } else if (request.getType() == 1) {
            // Clicking the card opens RequestActivity with the whole request serialized under the
            // key "Request".
            final ConfirmationAdapter.ConfirmationViewHolder confirmationHolder = (ConfirmationAdapter.ConfirmationViewHolder) holder;
            confirmationHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent requestIntent = new Intent(holder.itemView.getContext(), RequestActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Request", request);
                    requestIntent.putExtras(bundle);
                    holder.itemView.getContext().startActivity(requestIntent);
                }
            });

            // On API 21 and up, the content layout gets a 5-pixel bottom margin; setMargins takes
            // pixels, not dp.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 5);
                confirmationHolder.contentLayout.setLayoutParams(params);
            }
            confirmationHolder.request = request;

            // Joins the data of each description whose type is not 0, one per line, leaving a
            // trailing newline.
            StringBuilder desctext = new StringBuilder();
            for (RequestDescription desc : request.getDescriptions()) {
                if (desc.getType() != 0) {
                    desctext.append(desc.getData()).append("\n");
                }
            }

            // Holders are recycled, so the icon is cleared first. APPROVED, DENIED and WAITING
            // (compared by enum ordinal) set fixed icon, text and color; any other status is
            // looked up in the request's operations.
            confirmationHolder.statusIcon.setImageResource(0);
            /*
            STATUS
             */


                if (request.getStatus() == Request.StatusType.APPROVED.ordinal()) {
                    confirmationHolder.statusIcon.setImageResource(R.drawable.ic_approved);
                    confirmationHolder.statusText.setText(R.string.accepted);
                    confirmationHolder.statusText.setTextColor(context.getResources().getColor(R.color.accepted_approval));

                } else if (request.getStatus() == Request.StatusType.DENIED.ordinal()) {
                    confirmationHolder.statusIcon.setImageResource(R.drawable.ic_canceled);
                    confirmationHolder.statusText.setText(R.string.denied);
                    confirmationHolder.statusText.setTextColor(context.getResources().getColor(R.color.canceled_approval));

                } else if (request.getStatus() == Request.StatusType.WAITING.ordinal()) {
                    confirmationHolder.statusIcon.setImageResource(R.drawable.ic_waiting);
                    confirmationHolder.statusText.setText(R.string.waitin_approval);
                    confirmationHolder.statusText.setTextColor(context.getResources().getColor(R.color.waiting_approval));


                } else if (request != null) {
                    // Every operation whose status code equals the request status applies its
                    // color's text, color and icon, so if several match, the last one wins. An
                    // unlisted color shows empty text in the default style.
                    for (int i = 0; i < request.getOperations().size(); i++) {
                        if (request.getOperations().get(i).getStatusCode() == request.getStatus()) {
                            switch (request.getOperations().get(i).getColor()) {
                                case BLUE:
                                    confirmationHolder.statusText.setText(request.getOperations().get(i).getOperationName());
                                    confirmationHolder.statusText.setTextColor(context.getResources().getColor(R.color.operation_blue));
                                    confirmationHolder.statusIcon.setImageResource(R.drawable.ic_completed_blue);
                                    break;
                                case RED:
                                    confirmationHolder.statusText.setText(request.getOperations().get(i).getOperationName());
                                    confirmationHolder.statusText.setTextColor(context.getResources().getColor(R.color.operation_red));
                                    confirmationHolder.statusIcon.setImageResource(R.drawable.ic_completed_red);
                                    break;
                                case GRAY:
                                    confirmationHolder.statusText.setText(request.getOperations().get(i).getOperationName());
                                    confirmationHolder.statusText.setTextColor(context.getResources().getColor(R.color.operation_gray));
                                    confirmationHolder.statusIcon.setImageResource(R.drawable.ic_completed_gray);
                                    break;
                                case YELLOW:
                                    confirmationHolder.statusText.setText(request.getOperations().get(i).getOperationName());
                                    confirmationHolder.statusText.setTextColor(context.getResources().getColor(R.color.operation_yellow));
                                    confirmationHolder.statusIcon.setImageResource(R.drawable.ic_completed_yellow);
                                    break;
                                case GREEN:
                                    confirmationHolder.statusText.setText(request.getOperations().get(i).getOperationName());
                                    confirmationHolder.statusText.setTextColor(context.getResources().getColor(R.color.operation_green));
                                    confirmationHolder.statusIcon.setImageResource(R.drawable.ic_completed_green);
                                    break;
                                case PURPLE:
                                    confirmationHolder.statusText.setText(request.getOperations().get(i).getOperationName());
                                    confirmationHolder.statusText.setTextColor(context.getResources().getColor(R.color.operation_purple));
                                    confirmationHolder.statusIcon.setImageResource(R.drawable.ic_completed_purple);
                                    break;
                                case ULTRAMARINE:
                                    confirmationHolder.statusText.setText(request.getOperations().get(i).getOperationName());
                                    confirmationHolder.statusText.setTextColor(context.getResources().getColor(R.color.operation_ultramarine));
                                    confirmationHolder.statusIcon.setImageResource(R.drawable.ic_completed_ultramarine);
                                    break;
                                case DEFAULT:
                                    confirmationHolder.statusText.setText(request.getOperations().get(i).getOperationName());
                                    confirmationHolder.statusText.setTextColor(context.getResources().getColor(R.color.operation_default));
                                    confirmationHolder.statusIcon.setImageResource(R.drawable.ic_completed_default);
                                    break;
                                default:
                                    confirmationHolder.statusText.setText("");
                                    confirmationHolder.statusText.setTextColor(context.getResources().getColor(R.color.operation_default));
                                    confirmationHolder.statusIcon.setImageResource(R.drawable.ic_completed_default);
                                    break;
                            }
                        }
                    }

                }

                // The swap icon shows when the approver differs from the logged-in user's e-mail.
                // Any exception here is only logged and leaves the icon as it was.
                try {
                    User user = User.Get();
                    if (!request.getApprover().equals(user.geteMail())) {
                        confirmationHolder.attorneyIcon.setImageResource(R.drawable.ic_swap_horiz_black_24dp);
                        confirmationHolder.attorneyIcon.setVisibility(View.VISIBLE);
                    } else {
                        confirmationHolder.attorneyIcon.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception ex) {
                    Logger.logError(ex.getMessage());
                }


            confirmationHolder.descriptionText.setText(desctext.toString());
            confirmationHolder.dateText.setText(DateFormatter.format(request.getRequestDate()));
            confirmationHolder.senderText.setText(request.getRequesterFullName());
            // Runs on every touch event, not just a tap. It attaches a callback to a new
            // ServiceLauncher; on error it dismisses the progress dialog and shows the message in
            // an error dialog titled "Uyarı".
            confirmationHolder.approveArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    new ServiceLauncher().setListener(new ServiceLauncher.ServiceCallback() {
                        @Override
                        public void onSuccess() {
                            Logger.logError("Nothing");
                        }

                        @Override
                        public void onError(String result) {
                            progressDialog.dismissProgress();
                            Logger.logError(result);
                            ErrorDialog.showError(ConfirmationAdapter.this.context, result, "Uyarı", new ErrorDialog.ErrorListener() {
                                @Override
                                public void onOk() {
                                    Logger.logError("Dialog closed");
                                }
                            });
                        }
                    });
                    // Returning false leaves the touch unconsumed, so the view's normal click
                    // handling still runs.
                    return false;
                }
            });

            // Only logs the touch and, by returning false, does not consume it.
            confirmationHolder.denyArea.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Logger.logError("Clicked");
                    return false;
                }
            });

        }
    }

    /**
     * Inflates the header layout for type 0 and the confirmation layout for type 1, and returns
     * null for any other type.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == 0) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View holderView = inflater.inflate(R.layout.confirmation_list_header, parent, false);
            return new ConfirmationAdapter.HeaderViewHolder(holderView);
        } else if (viewType == 1) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View holderView = inflater.inflate(R.layout.layout_confirmation, parent, false);
            return new ConfirmationAdapter.ConfirmationViewHolder(holderView);
        }
        return null;
    }

    /**
     * Looks up its child views once per inflated view; onBindViewHolder then fills them for each
     * request.
     */
    public static class ConfirmationViewHolder extends RecyclerView.ViewHolder {
        public TextView statusText, descriptionText, dateText, senderText;
        public ImageView statusIcon, attorneyIcon;
        public CardView approveArea, denyArea, cardView;
        public Request request;
        LinearLayout contentLayout;


        public ConfirmationViewHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.txt_confirmation_status);
            statusIcon = itemView.findViewById(R.id.img_status);
            cardView = itemView.findViewById(R.id.conf_card);
            descriptionText = itemView.findViewById(R.id.confirmation_description);
            dateText = itemView.findViewById(R.id.confirmation_date);
            senderText = itemView.findViewById(R.id.confirmation_sender);
            denyArea = itemView.findViewById(R.id.deny_area);
            approveArea = itemView.findViewById(R.id.approve_area);
            contentLayout = itemView.findViewById(R.id.confirmation_layout);
            attorneyIcon = itemView.findViewById(R.id.img_attorney);
        }
    }

    /**
     * Its request field is set on each bind and names the header this holder currently shows.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        BadgeView badge;
        TextView titleText;
        ImageView expandIcon;
        Request request;
        RelativeLayout clickableArea;


        HeaderViewHolder(View itemView) {
            super(itemView);
            badge = itemView.findViewById(R.id.badge);
            clickableArea = itemView.findViewById(R.id.clickable_area);
            titleText = itemView.findViewById(R.id.text_confirmation_list_header);
            expandIcon = itemView.findViewById(R.id.image_expand);
        }
    }

    /**
     * isMulti is true only when an opened group's first child allows multiple approve; collapsing
     * always passes false.
     */
    public interface ActionListener {
        void onApprovalChanged(boolean isMulti,Request request);
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread.
     */
    private class ResultFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test, lowercased with the default locale.
            String searchString = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            final RequestList results = new RequestList();
            // Regrouping starts each search from collapsed headers built from allRequests,
            // whatever was expanded before. A separate adapter groups them, so this worker thread
            // leaves displayedItems and requestCounts to the UI thread.
            final ArrayList<Request> originalList = new ConfirmationAdapter(allRequests, context, listener).displayedItems;
            int count = originalList.size();
            // Checks each child of each header against requester name, reference document and
            // formatted request date. Matches are collected as flat type-1 rows with no headers.
            for (int i = 0; i < count; i++) {
                for (int k = 0; k < originalList.get(i).getInvisibleChildren().size(); k++) {

                    String date = originalList.get(i).getInvisibleChildren().get(k).getRequestDate();
                    if ((originalList.get(i).getInvisibleChildren().get(k).getRequesterFullName().toLowerCase().contains(searchString)) || (originalList.get(i).getInvisibleChildren().get(k).getReferanceDocument().toLowerCase().contains(searchString))
                            || (DateFormatter.format(date).toLowerCase().contains(searchString))) {
                        results.add(originalList.get(i).getInvisibleChildren().get(k));
                    }
                }
            }


            // Every string contains "", so an empty search matches all children. The branch that
            // shows originalList is reached only when there are no children at all.
            if (results.size() == 0) {
                if (searchString.equals("")) {
                    filterResults.values = originalList;
                } else {
                    filterResults.values = new RequestList();
                }

            } else {
                filterResults.values = results;
            }


            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Replaces the shown rows wholesale. requestCounts is left as it was, so badge counts
            // still come from the constructor's grouping.
            displayedItems = (RequestList) results.values;
            notifyDataSetChanged();
        }
    }
}
