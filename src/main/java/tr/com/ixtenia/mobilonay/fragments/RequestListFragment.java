/*
 * Shows the user's pending requests as a grouped, searchable list and lets them decide on a whole
 * group at once. onCreateView wires the list, search field, date picker and refresh controls over
 * a ConfirmationAdapter built from RequestList.loadRequests(). onResume then swaps it, through
 * reloadAdapter, for an adapter whose listener shows or hides a floating action menu for the
 * chosen group. setupFabMenu fills that menu with approve and deny buttons or with the group's own
 * operations; each may ask for a note before showBulkOperationDialog confirms and sends one
 * MultipleApproveModel for every loaded request sharing the subject. The search text, the shared
 * progress dialog and fabExpanded are the state these paths share.
 */
package tr.com.ixtenia.mobilonay.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import tr.com.ixtenia.mobilonay.LayoutAnimations;
import tr.com.ixtenia.mobilonay.ProgressDialogManager;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.adapters.ConfirmationAdapter;
import tr.com.ixtenia.mobilonay.components.EmptyRecyclerView;
import tr.com.ixtenia.mobilonay.components.FabMenu;
import tr.com.ixtenia.mobilonay.dialogs.InputDialog;
import tr.com.ixtenia.mobilonay.intentservices.ServiceLauncher;
import tr.com.ixtenia.mobilonay.model.MultipleApproveModel;
import tr.com.ixtenia.mobilonay.model.RequestModel.Request;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestList;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestOperationList;
import tr.com.ixtenia.mobilonay.util.DateFormatter;
import tr.com.ixtenia.mobilonay.util.Logger;

public class RequestListFragment extends Fragment {


    public View rootView;
    public EmptyRecyclerView recyclerView;
    public ConfirmationAdapter adapter;
    public int lastSelectedIndex;
    public int selectedPosition;
    public Request selectedItem;
    /**
     * Raw, unformatted date last picked in the date dialog. It is a field, so it keeps that pick
     * across openings of the dialog until a new row is chosen.
     */
    private String selectedDate;
    private ViewGroup rootLayout;
    public SwipeRefreshLayout swipeRefresh;
    public Button refreshButton;
    public EditText searchEdit;
    private RelativeLayout searchLayout;
    /**
     * Distinct request dates of the children shown in the list, filled by collectRequestDates and
     * offered by the calendar button.
     */
    public List<String> dates = new ArrayList<>();
    /**
     * Shared progress dialog. The bulk operation shows it before the service call, and the
     * callbacks or a cancelled note dialog dismiss it.
     */
    final ProgressDialogManager progress = ProgressDialogManager.getInstance();
    /**
     * Built in onCreateView so that onResume can collapse it before any group is chosen;
     * setupFabMenu replaces it with a new menu for each chosen group.
     */
    private FabMenu fabMenu;
    private CoordinatorLayout coordLayout;
    /**
     * Mirrors whether fabMenu is expanded. expandFab and collapseFab set it, so toggleFab picks
     * the opposite action.
     */
    boolean fabExpanded = false;

    public RequestListFragment() {
        new RequestOperationList();
    }

    /**
     * The view argument is not used; the choice rests only on fabExpanded.
     */
    private void toggleFab(View v) {
        if (!fabExpanded)
            expandFab();
        else
            collapseFab();
    }

    /**
     * Approval asks for a note only when the request demands one, and then refuses an empty note.
     * Otherwise it goes straight to the bulk dialog with an empty note. The status sent is the
     * ordinal of StatusType.APPROVED, not a code read from the request.
     */
    private void onApproveClicked(Request request, View v) {
        if (request.getApprovalRequiresDescription()) {
            InputDialog.showInput(requireContext(), R.string.order_description_note, new InputDialog.InputListener() {
                @Override
                public void onSave(String note) {
                    try {
                        if (note == null || note.equals("")) {
                            androidx.appcompat.app.AlertDialog.Builder aBuilder = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
                            aBuilder.setMessage("Açıklama kısmı boş geçilemez");
                            aBuilder.setPositiveButton("Tamam", null);
                            aBuilder.show();
                            return;
                        }
                        showBulkOperationDialog(Request.StatusType.APPROVED.ordinal(), request, note);
                    }
                    catch (Exception ex){
                        // Any failure while building the dialogs is only logged, so the user sees
                        // nothing happen.
                        Logger.logError(ex.getMessage());
                    }
                }
                @Override
                public void onCancel() {
                }
            });
        } else {
            showBulkOperationDialog(Request.StatusType.APPROVED.ordinal(), request, "");
        }
    }


    /**
     * Unlike approval, denial always asks for a note. The status sent is the ordinal of
     * StatusType.DENIED.
     */
    private void onDenyClicked(Request request, View v) {
        InputDialog.showInput(requireContext(), R.string.order_description_note, new InputDialog.InputListener() {
            @Override
            public void onSave(String note) {
                // As on approval, a null or empty note shows a warning and stops there.
                if (note == null || note.equals("")) {
                    androidx.appcompat.app.AlertDialog.Builder aBuilder = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
                    aBuilder.setMessage("Açıklama kısmı boş geçilemez");
                    aBuilder.setPositiveButton("Tamam", null);
                    aBuilder.show();
                    return;
                }
                showBulkOperationDialog(Request.StatusType.DENIED.ordinal(), request, note);
            }
            @Override
            public void onCancel() {
                // Nothing is dismissed once the activity is destroyed.
                if (requireActivity().isDestroyed()) {
                    return;
                }
                progress.dismissProgress();
            }
        });
    }

    /**
     * operationIndex is the position of the tapped menu item, which setupFabMenu keeps equal to
     * the operation's position in item's operation list. With a note required, the same status
     * code is sent after the input dialog is saved.
     */
    private void onOperationClicked(final int operationIndex, final Request item, View v) {
        // Whether a note is needed is read from the group's request's operation at this index. 0
        // means no note, and the bulk dialog gets an empty string.
        if (item.getOperations().get(operationIndex).getRequiresDescription() == 0) {
            try {
                showBulkOperationDialog(item.getOperations().get(operationIndex).getStatusCode(), item, "");
            } catch (Exception ex) {
                Logger.logError(ex.getMessage());
            }
        } else {
            InputDialog.showInput(requireContext(), R.string.order_description_note, new InputDialog.InputListener() {
                @Override
                public void onSave(String note) {
                    try {
                        // The note is passed on as typed. Unlike approve and deny, this path does
                        // not check it for empty text.
                        showBulkOperationDialog(item.getOperations().get(operationIndex).getStatusCode(), item, note);
                    } catch (Exception ex) {
                        Logger.logError(ex.getMessage());
                    }
                }

                @Override
                public void onCancel() {
                    // Nothing is dismissed once the activity is destroyed.
                    if (requireActivity().isDestroyed()) {
                        return;
                    }
                    if (progress != null) {
                        progress.dismissProgress();
                    }
                }
            });
        }
    }

    private void onDateItemSelected(List items, DialogInterface dialog, int which) {
        // which indexes the dates shown, which showDatePicker passes here.
        this.selectedDate = (String) items.get(which);
    }

    /**
     * Writing the formatted date into the search field runs the text watcher, so a result longer
     * than two characters filters the list by that date.
     */
    private void onDateConfirmed(DialogInterface dialog, int which) {
        searchEdit.setText(DateFormatter.format(selectedDate));
    }

    /**
     * Spins the refresh button with a rotation that repeats without end and asks the service for
     * fresh requests. Clearing the search text runs the text watcher, which reloads the adapter on
     * empty text.
     */
    private void onRefreshButtonClicked(View v) {
        Animation rotate;
        rotate = AnimationUtils.loadAnimation(requireContext(), R.anim.rotation);
        rotate.setRepeatCount(Animation.INFINITE);
        refreshButton.startAnimation(rotate);
        searchEdit.setText("");
        new ServiceLauncher().getRequests(requireActivity());
    }

    /**
     * INVISIBLE rather than GONE keeps the search row's space in the layout while it is hidden.
     */
    private void toggleSearchVisibility(View v) {
        if (searchLayout.getVisibility() == View.VISIBLE)
            searchLayout.setVisibility(View.INVISIBLE);
        else {
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onCalendarClicked(View v) {
        // The dialog opens only if collectRequestDates found at least one date.
        if (dates.size() > 0)
            showDatePicker(dates);
    }

    /**
     * Swipe-to-refresh path. Besides clearing the search and requesting new data, it rebuilds the
     * adapter at once from whatever RequestList holds at that moment.
     */
    private void onRefreshed(){
        searchEdit.setText("");
        new ServiceLauncher().getRequests(requireActivity());
        reloadAdapter();
    }

    /**
     * Clears the search field when a touch is released over its right-hand drawable, and then
     * consumes the event. getCompoundDrawables()[2] is the right drawable, so the field is
     * expected to have one. Example: right edge at 1000 px and a 60 px icon, so a release at rawX
     * 940 or more clears. Other touches return false and reach the field as usual.
     */
    private boolean onSearchTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getRawX() >= (searchEdit.getRight() - searchEdit.getCompoundDrawables()[2].getBounds().width())) {
                searchEdit.setText("");
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for confirmation before one status and note are applied to every loaded request with
     * item's subject. Cancel only closes the dialog.
     */
    private void showBulkOperationDialog(int status, Request item, String note) {
        final AlertDialog.Builder build = new AlertDialog.Builder(requireContext());
        build.setTitle(requireContext().getString(R.string.app_name));
        build.setMessage("Listedeki talepler toplu olarak işlenecektir. Devam etmek istiyor musunuz ?");
        build.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                List<String> itemIdList = new ArrayList<>();
                int currentSelectedId = 0;
                // Collects the id of every loaded request whose subject matches the tapped item's.
                // currentSelectedId ends on the last match, so the approver comes from that one.
                // Example: subjects A, B, A with item A gives ids of 0 and 2, and index 2.
                // With no match the id list stays empty and the index stays 0.
                for (int i = 0; i < RequestList.loadRequests().size(); i++) {
                    if (item.getSubject().equals(RequestList.loadRequests().get(i).getSubject())) {
                        itemIdList.add(RequestList.loadRequests().get(i).getRequestId());
                        currentSelectedId = i;
                    }
                }
                // The approver sent for the whole batch is that of the last matching request.
                final MultipleApproveModel model = new MultipleApproveModel();
                if (currentSelectedId >= 0) {
                    model.setApprover(RequestList.loadRequests().get(currentSelectedId).getApprover());
                    model.setOperationDescription(note);
                    model.setStatus(status);
                    model.setIdList(itemIdList);
                }
                Log.i("CCF", "makeOperation: ");
                // Shown before the call and dismissed in both callbacks, so the dialog closes on
                // success and on error alike.
                progress.showProgress(requireActivity());
                new ServiceLauncher().approveMultiple(model, requireContext(), new ServiceLauncher.ServiceCallback() {
                    @Override
                    public void onSuccess() {
                        progress.dismissProgress();
                        // After a successful batch the menu folds back; it is not hidden and the
                        // list is not reloaded here.
                        collapseFab();
                        Log.d("TAG", "onDone: ");
                    }

                    @Override
                    public void onError(String message) {
                        progress.dismissProgress();
                        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        build.setNegativeButton("İptal", null);
        build.show();
    }

    /**
     * expandFab and collapseFab keep fabExpanded in step with fabMenu; calling fabMenu directly
     * would leave toggleFab out of sync.
     */
    private void expandFab() {
        this.fabExpanded = true;
        fabMenu.expand();
    }

    private void collapseFab() {
        this.fabExpanded = false;
        fabMenu.collapse();
    }

    /**
     * Builds a fresh menu on coordLayout each time a group is chosen. Menu items are added in the
     * same order as their click handlers are bound, so getMenuItems().get(i) is the item just
     * added.
     */
    private void setupFabMenu(Request fabitem) {
        fabMenu = new FabMenu(requireContext(), coordLayout);
        // fabitem is the group's header row, which holds only the subject; the decisions read
        // what they need from the group's first request.
        Request firstRequest = fabitem.getInvisibleChildren().get(0);
        // With no operations the menu offers fixed approve and deny buttons, at indexes 0 and 1
        // because they are added first.
        if (fabitem.getInvisibleChildren().get(0).getOperations().isEmpty()) {
            fabMenu.addMenuItem(R.color.acceptGreen, R.drawable.ic_check_white_24dp, 3, DateFormatter.dpToPixels(20, requireContext()), "Onay");
            fabMenu.addMenuItem(R.color.denyRed, R.drawable.ic_close_white_24dp, 3, DateFormatter.dpToPixels(20, requireContext()), "Ret");
            fabMenu.addMainButton(R.color.colorPrimary, R.drawable.ic_fab_default, 5, DateFormatter.dpToPixels(20, requireContext()));
            fabMenu.getMenuItems().get(0).setOnClickListener(v -> onApproveClicked(firstRequest, v));
            fabMenu.getMenuItems().get(1).setOnClickListener(v -> onDenyClicked(firstRequest, v));
        }
        else {
            for (int i = 0; i < fabitem.getInvisibleChildren().get(0).getOperations().size(); i++) {
                // Each operation color maps to its own color resource. DEFAULT and any other value
                // fall back to the background color.
                switch (fabitem.getInvisibleChildren().get(0).getOperations().get(i).getColor()) {
                    case RED:
                        fabMenu.addMenuItem(R.color.operation_red, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, requireContext()), fabitem.getInvisibleChildren().get(0).getOperations().get(i).getOperationName());
                        break;
                    case GREEN:
                        fabMenu.addMenuItem(R.color.operation_green, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, requireContext()), fabitem.getInvisibleChildren().get(0).getOperations().get(i).getOperationName());
                        break;
                    case BLUE:
                        fabMenu.addMenuItem(R.color.operation_blue, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, requireContext()), fabitem.getInvisibleChildren().get(0).getOperations().get(i).getOperationName());
                        break;
                    case GRAY:
                        fabMenu.addMenuItem(R.color.operation_gray, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, requireContext()), fabitem.getInvisibleChildren().get(0).getOperations().get(i).getOperationName());
                        break;
                    case YELLOW:
                        fabMenu.addMenuItem(R.color.operation_yellow, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, requireContext()), fabitem.getInvisibleChildren().get(0).getOperations().get(i).getOperationName());
                        break;
                    case PURPLE:
                        fabMenu.addMenuItem(R.color.operation_purple, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, requireContext()), fabitem.getInvisibleChildren().get(0).getOperations().get(i).getOperationName());
                        break;
                    case ULTRAMARINE:
                        fabMenu.addMenuItem(R.color.operation_ultramarine, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, requireContext()), fabitem.getInvisibleChildren().get(0).getOperations().get(i).getOperationName());
                        break;
                    case DEFAULT:
                        fabMenu.addMenuItem(R.color.backgroundColor, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, requireContext()), fabitem.getInvisibleChildren().get(0).getOperations().get(i).getOperationName());
                        break;
                    default:
                        fabMenu.addMenuItem(R.color.backgroundColor, R.drawable.ic_fab_custom, 3, DateFormatter.dpToPixels(20, requireContext()), fabitem.getInvisibleChildren().get(0).getOperations().get(i).getOperationName());
                }
                // A copy of i is needed because the lambda can only capture an effectively final
                // local.
                int operationIndex = i;
                fabMenu.getMenuItems().get(i).setOnClickListener(v -> onOperationClicked(operationIndex, firstRequest, v));
            }
            fabMenu.addMainButton(R.color.colorPrimary, R.drawable.ic_fab_default, 10, DateFormatter.dpToPixels(20, requireContext()));
        }

        // Bound in both branches, so the main button always toggles the menu.
        fabMenu.getMainButton().setOnClickListener(v -> toggleFab(v));
    }

    /**
     * Lists the non-empty dates, formatted, as single-choice rows with none preselected. shown
     * keeps the raw dates in the same order, so the row index maps back to them. Example: items
     * d1, "", d2 gives rows for d1 and d2, and choosing row 1 picks d2.
     */
    public void showDatePicker(final List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this.requireContext(),
                android.R.layout.select_dialog_singlechoice);
        final List<String> shown = new ArrayList<>();
        for (String item : items) {
            if (!item.isEmpty()) {
                adapter.add(DateFormatter.format(item));
                shown.add(item);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Tarihler");
        builder.setSingleChoiceItems(adapter, -1, (dialog, which) ->
        {
            onDateItemSelected(shown, dialog, which);
        })
                .setPositiveButton("Tamam", (dialog, which) -> {
                    onDateConfirmed(dialog, which);
                })
                .setNegativeButton("İptal", null);


        AlertDialog dialogDetails = builder.create();
        dialogDetails.show();
    }

    /**
     * Rebuilds dates from the children of the adapter's displayed groups, keeping the first-seen
     * order and dropping repeats. Example: children dated d1, d2, d1 give d1, d2. The list
     * reflects the adapter present when this is called.
     */
    public void collectRequestDates() {
        this.dates.clear();
        for (int i = 0; i < adapter.displayedItems.size(); i++) {
            for (int j = 0; j < adapter.displayedItems.get(i).getInvisibleChildren().size(); j++) {
                if (!this.dates.contains(adapter.displayedItems.get(i).getInvisibleChildren().get(j).getRequestDate())) {
                    this.dates.add(adapter.displayedItems.get(i).getInvisibleChildren().get(j).getRequestDate());
                }
            }
        }
    }

    /**
     * Replaces the adapter with a new one over the full loaded list, so any search filter is
     * dropped. Its listener shows and builds the menu for a selected group, and hides and
     * collapses it otherwise. The layout animation is set again, so the rows animate on each
     * reload.
     */
    public synchronized void reloadAdapter() {
        adapter = new ConfirmationAdapter(RequestList.loadRequests(), requireContext(), new ConfirmationAdapter.ActionListener() {
            @Override
            public void onApprovalChanged(boolean isApproved, Request item) {
                if (isApproved) {
                    coordLayout.setVisibility(View.VISIBLE);
                    setupFabMenu(item);
                } else {
                    coordLayout.setVisibility(View.GONE);
                    collapseFab();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutAnimation(LayoutAnimations.createLayoutAnimation());
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs because onCreateView calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root ignores layout parameters that need
        // a parent.
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_conf_category, null);
        swipeRefresh = rootLayout.findViewById(R.id.swipeRefreshLayout_Conf);
        // Created on the coordinator layout that setupFabMenu later builds on, so collapseFab
        // works before any group is chosen.
        fabMenu = new FabMenu(requireContext(), rootLayout.findViewById(R.id.request_coord_layout));

        recyclerView = rootLayout.findViewById(R.id.list_customers);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setEmptyView(rootLayout.findViewById(R.id.emptyview), R.string.empty_confirmation);
        refreshButton = rootLayout.findViewById(R.id.btn_refresh_layout);
        coordLayout = rootLayout.findViewById(R.id.request_coord_layout);
        final Button btnCalendar = rootLayout.findViewById(R.id.btn_calendar);
        final Button filterButton = rootLayout.findViewById(R.id.btn_filter);
        searchLayout = rootLayout.findViewById(R.id.relative_search);
        searchEdit = rootLayout.findViewById(R.id.et_search);

        setHasOptionsMenu(true);
        // Keeps the keyboard hidden when the screen opens, even though the search field requests
        // focus at the end of this method.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        refreshButton.setOnClickListener(v -> onRefreshButtonClicked(v));

        // This first adapter's listener does nothing, so selecting a group shows no menu until
        // onResume installs the adapter from reloadAdapter.
        adapter = new ConfirmationAdapter(RequestList.loadRequests(), requireContext(), new ConfirmationAdapter.ActionListener() {
            @Override
            public void onApprovalChanged(boolean isApproved, Request item) {
            }
        });
        if (RequestList.loadRequests() != null && RequestList.loadRequests().size() > 0) {
            RequestList.loadRequests().get(0).getOperations();
        }

        // Reads dates from this first adapter, so the calendar offers the dates loaded when the
        // view was created.
        collectRequestDates();
        filterButton.setOnClickListener(v -> toggleSearchVisibility(v));
        btnCalendar.setOnClickListener(v -> onCalendarClicked(v));

        swipeRefresh.setOnRefreshListener(this::onRefreshed);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutAnimation(LayoutAnimations.createLayoutAnimation());
        // Starts the request download at once; the list shown until then comes from RequestList as
        // it already is.
        new ServiceLauncher().getRequests(requireActivity());

        searchEdit.setOnTouchListener((v, event) -> onSearchTouch(v, event));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text swaps in a new unfiltered adapter over the full list through
                // reloadAdapter, so the group menu keeps working. One or two characters leave the
                // current list as it is, and filtering starts at three.
                // Example: "ab" changes nothing, "abc" filters.
                if (s.toString().equals("")) {
                    reloadAdapter();
                } else if (s.toString().length() > 2) {
                    // Filter.filter works asynchronously and publishes its result to the adapter
                    // when it finishes.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Focus goes to the search field, while the soft input mode above keeps the keyboard
        // closed.
        searchEdit.requestFocus();
        return rootLayout;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs after onCreateView and on every return to the fragment. It hides the menu area, folds
     * the menu, and installs the adapter whose listener drives the menu, showing the full list
     * even if search text is still present.
     */
    @Override
    public void onResume() {
        super.onResume();
        coordLayout.setVisibility(View.GONE);
        collapseFab();
        reloadAdapter();
    }
}
