/*
 * Shows the user's past approval requests and refetches them for a chosen date range. onCreate
 * starts a fetch through ServiceLauncher.getPastRequests with this activity as the callback, then
 * binds the list to whatever RequestList.loadPastRequests() returns at that moment. Three triggers
 * start another fetch: the refresh button, a swipe, and the filter button, which first reads the
 * radio group into requestDate. When the fetch finishes, onSuccess or onError closes the progress
 * dialog, stops the spinners and rebuilds the adapter through reloadList. onResume also rebuilds
 * the list each time the screen returns.
 */
package tr.com.ixtenia.mobilonay.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tr.com.ixtenia.mobilonay.LayoutAnimations;
import tr.com.ixtenia.mobilonay.ProgressDialogManager;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.adapters.RequestAdapter;
import tr.com.ixtenia.mobilonay.components.EmptyRecyclerView;
import tr.com.ixtenia.mobilonay.dialogs.ErrorDialog;
import tr.com.ixtenia.mobilonay.intentservices.ServiceLauncher;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestDate;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestList;
import tr.com.ixtenia.mobilonay.util.Logger;

public class PastRequestsActivity extends AppCompatActivity implements ServiceLauncher.ServiceCallback {
    private RequestAdapter adapter;
    private EmptyRecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    public SwipeRefreshLayout swipeRefresh;
    public Button refreshButton;
    /**
     * Range sent with every fetch. It starts at WEEK and only the filter button changes it, so
     * swipe and refresh reuse the last chosen range.
     */
    public RequestDate requestDate = RequestDate.WEEK;
    /**
     * Shared progress dialog from a singleton. Only onCreate and the filter button show it, and
     * both callbacks dismiss it.
     */
    final ProgressDialogManager loadingDialog = ProgressDialogManager.getInstance();

    /**
     * Builds a new adapter from the current past-request list instead of updating the old one, and
     * resets the layout animation so the rows animate in again. It is synchronized on the
     * activity.
     */
    public synchronized void reloadList() {
        this.adapter = new RequestAdapter(RequestList.loadPastRequests(), this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutAnimation(LayoutAnimations.createLayoutAnimation());
    }

    @Override
    public void onSuccess() {
        // The dialog is dismissed before the destroyed check, so it closes even when the result
        // arrives after the screen has gone.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissProgress();
        }
        if (isDestroyed()) {
            return;
        }
        try {
            // swipeRefresh is null until onCreate binds it. refreshButton is assumed to be bound
            // with it. Both indicators are stopped whichever trigger started the fetch.
            if (this.swipeRefresh != null) {
                this.swipeRefresh.setRefreshing(false);
                this.refreshButton.clearAnimation();
            }
            reloadList();
        } catch (Exception exc) {
            if (exc.getMessage() != null) {
                Logger.logError(exc.getMessage());
            }
        }
    }

    @Override
    public void onError(String message) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissProgress();
        }
        if (isDestroyed()) {
            return;
        }
        Logger.logError("error while confirming");
        // Unlike onSuccess, this path rebuilds the list only when swipeRefresh is bound. The error
        // dialog is shown either way.
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(false);
            this.refreshButton.clearAnimation();
            reloadList();
        }
        ErrorDialog.showError(this, message, "Uyarı", new ErrorDialog.ErrorListener() {
            @Override
            public void onOk() {
                Logger.logError("Dialog closed");
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_past_requests);
        // The dialog stays up until one of the callbacks dismisses it.
        this.loadingDialog.showProgress(this);
        new ServiceLauncher().getPastRequests(this, this.requestDate);
        this.swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        this.recyclerView = findViewById(R.id.list_customers);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // Supplies the view and string that EmptyRecyclerView uses when the list has no rows.
        this.recyclerView.setEmptyView(findViewById(R.id.emptyview), R.string.empty_confirmation);
        this.refreshButton = findViewById(R.id.btn_refresh_layout);
        this.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation loadAnimation = AnimationUtils.loadAnimation(PastRequestsActivity.this, R.anim.rotation);
                // The button keeps spinning until onSuccess or onError clears the animation.
                loadAnimation.setRepeatCount(Animation.INFINITE);
                refreshButton.startAnimation(loadAnimation);
                // This fetch shows no progress dialog. The spinning icon is the only indicator.
                new ServiceLauncher().getPastRequests(PastRequestsActivity.this, requestDate);
            }
        });
        // Shows the stored list right away, before the fetch started above reports back.
        this.adapter = new RequestAdapter(RequestList.loadPastRequests(), this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutAnimation(LayoutAnimations.createLayoutAnimation());
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner keeps running until onSuccess or onError calls
                // setRefreshing(false).
                new ServiceLauncher().getPastRequests(PastRequestsActivity.this, requestDate);
            }
        });
        findViewById(R.id.btn_past_requests).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.showProgress(PastRequestsActivity.this);
                // Maps the checked radio to a range, for example radio_two_week to TWO_WEEK. If no
                // listed radio is checked, requestDate keeps its previous value.
                switch (((RadioGroup) findViewById(R.id.radio)).getCheckedRadioButtonId()) {
                    case R.id.radio_one_month:
                        requestDate = RequestDate.MONTH;
                        break;
                    case R.id.radio_one_week:
                        requestDate = RequestDate.WEEK;
                        break;
                    case R.id.radio_two_week:
                        requestDate = RequestDate.TWO_WEEK;
                        break;
                }
                new ServiceLauncher().getPastRequests(PastRequestsActivity.this, requestDate);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar Up arrow acts like Back, and the item is still passed on to super.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        // The list is rebuilt on every resume. On first launch this runs right after onCreate has
        // already built it once.
        reloadList();
        super.onResume();
    }
}
