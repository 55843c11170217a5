/*
 * Shows past requests for the one-month range in an EmptyRecyclerView, which shows an empty view
 * with a message when the list is empty. The refresh button, which spins while loading, the swipe
 * gesture and loadDemands all call ServiceLauncher.getPastRequests with dateRange. This class does
 * not receive the results. Instead refreshList, reached through
 * PastDemandsFragment.refreshSelectedTab, stops the refresh indicators and rebuilds the adapter
 * from RequestList.loadPastRequests().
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

public class OneMonthFragment extends Fragment {

    private EmptyRecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RequestAdapter adapter;

    public SwipeRefreshLayout refreshLayout;

    public Button refreshButton;

    private View rootView;

    /**
     * Sent with every request from this page, so changing it changes which period the refresh
     * button, the swipe and loadDemands fetch.
     */
    public RequestDate dateRange = RequestDate.MONTH;
    /**
     * The shared loader singleton. PastDemandsFragment calls showProgress on it directly when this
     * tab is selected.
     */
    final ProgressDialogManager loader = ProgressDialogManager.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_one_month, container, false);
        recyclerView = rootView.findViewById(R.id.list_customers);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(rootView.findViewById(R.id.emptyview), R.string.empty_confirmation);

        refreshButton = rootView.findViewById(R.id.btn_refresh_layout);
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.rotation);
                // It repeats without end, so the button keeps spinning until refreshList calls
                // clearAnimation.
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

        // adapter is assigned only in refreshList or inside this block, so on a fresh instance it
        // is null and nothing is loaded here. The block runs only when the view is rebuilt after
        // refreshList has already run.
        if (adapter != null) {
            loader.showProgress(requireActivity());
            // An empty RequestList acts as a placeholder list until the reload's result comes
            // back.
            adapter = new RequestAdapter(new RequestList(), requireContext());
            recyclerView.setAdapter(adapter);
            // Its answer reaches ConfirmationsActivity.onSuccess, which dismisses the loader.
            loadDemands();
        }

        return rootView;
    }

    public void loadDemands() {
        ServiceLauncher launcher = new ServiceLauncher();
        launcher.getPastRequests(requireContext(), dateRange);
    }

    public void refreshList() {
        // refreshLayout is null until onCreateView has run. The button's animation is cleared only
        // inside this check, so both indicators stop together.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshButton.clearAnimation();
        }

        // On the first call adapter is still null, so the loader is not dismissed here.
        if (adapter != null) {
            loader.dismissProgress();
        }

        // Each refresh builds a new adapter from the stored past requests instead of updating the
        // old one.
        adapter = new RequestAdapter(RequestList.loadPastRequests(), requireContext());
        recyclerView.setAdapter(adapter);
        // The layout animation is set again so the new rows animate in on each refresh.
        recyclerView.setLayoutAnimation(LayoutAnimations.createLayoutAnimation());
        adapter.notifyDataSetChanged();
    }

}
