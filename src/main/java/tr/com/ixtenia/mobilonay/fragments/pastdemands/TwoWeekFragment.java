/*
 * Shows past requests for the two-week range in an EmptyRecyclerView with an empty-state message.
 * The refresh button, the swipe gesture and loadDemands each send ServiceLauncher.getPastRequests
 * with dateRange. The results are applied only when refreshList is called, which
 * PastDemandsFragment.refreshSelectedTab does. refreshList stops the spinner and the swipe
 * indicator, then installs a new adapter built from RequestList.loadPastRequests().
 */
package tr.com.ixtenia.mobilonay.fragments.pastdemands;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tr.com.ixtenia.mobilonay.LayoutAnimations;
import tr.com.ixtenia.mobilonay.ProgressDialogManager;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.adapters.RequestAdapter;
import tr.com.ixtenia.mobilonay.components.EmptyRecyclerView;
import tr.com.ixtenia.mobilonay.intentservices.ServiceLauncher;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestDate;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestList;

public class TwoWeekFragment extends Fragment {
    private EmptyRecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RequestAdapter adapter;

    public SwipeRefreshLayout refreshLayout;

    public Button refreshButton;

    /**
     * Sent with each request from this page and public, so the period can be changed from outside.
     */
    public RequestDate dateRange = RequestDate.TWO_WEEK;
    final ProgressDialogManager loader = ProgressDialogManager.getInstance();

    public TwoWeekFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Here the root view is a local variable, not a field, since nothing after onCreateView
        // needs it.
        View rootView = inflater.inflate(R.layout.fragment_two_week, container, false);
        recyclerView = rootView.findViewById(R.id.list_customers);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(rootView.findViewById(R.id.emptyview), R.string.empty_confirmation);
        refreshButton = rootView.findViewById(R.id.btn_refresh_layout);

        // Until refreshList runs, adapter is null, so a fresh instance skips this block and loads
        // nothing on creation. A rebuilt view gets an empty placeholder and a new request.
        if (adapter != null) {
            loader.showProgress(requireActivity());
            adapter = new RequestAdapter(new RequestList(), requireContext());
            recyclerView.setAdapter(adapter);
            // Its answer reaches ConfirmationsActivity.onSuccess, which dismisses the loader.
            loadDemands();
        }

        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.rotation);
                // The infinite repeat keeps the button spinning until refreshList clears its
                // animation.
                animation.setRepeatCount(Animation.INFINITE);
                refreshButton.startAnimation(animation);
                ServiceLauncher launcher = new ServiceLauncher();
                launcher.getPastRequests(requireContext(), dateRange);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ServiceLauncher launcher = new ServiceLauncher();
                launcher.getPastRequests(requireContext(), dateRange);
            }
        });

        return rootView;
    }

    public void loadDemands() {
        ServiceLauncher launcher = new ServiceLauncher();
        launcher.getPastRequests(requireContext(), dateRange);
    }

    public void refreshList() {
        // A null refreshLayout means the view was never created, and in that case the button is
        // not touched either.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshButton.clearAnimation();
        }

        // When adapter is still null on the first call, the loader is left for another caller to
        // dismiss.
        if (adapter != null) {
            loader.dismissProgress();
        }

        // Every refresh replaces the adapter with one built from the stored past requests, and the
        // layout animation is set again so the new rows animate in.
        adapter = new RequestAdapter(RequestList.loadPastRequests(), requireContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutAnimation(LayoutAnimations.createLayoutAnimation());
        adapter.notifyDataSetChanged();
    }
}
