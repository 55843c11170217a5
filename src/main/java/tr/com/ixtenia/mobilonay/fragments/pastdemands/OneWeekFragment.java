/*
 * Shows past requests for the one-week range in an EmptyRecyclerView with an empty-state message,
 * and reloads on a button tap or a swipe through ServiceLauncher.getPastRequests. This page
 * differs from the two-week and one-month pages in that a fresh instance starts loading straight
 * away in onCreateView, with the shared loader shown. The results arrive through refreshList,
 * which PastDemandsFragment.refreshSelectedTab calls. refreshList stops the indicators and swaps
 * in an adapter built from RequestList.loadPastRequests(). onResume and onStop only call super.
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

public class OneWeekFragment extends Fragment {

    private EmptyRecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RequestAdapter adapter;

    public SwipeRefreshLayout refreshLayout;

    public Button refreshButton;

    private View rootView;

    public RequestDate dateRange = RequestDate.WEEK;
    final ProgressDialogManager loader = ProgressDialogManager.getInstance();

    public OneWeekFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_one_week, container, false);
        recyclerView = rootView.findViewById(R.id.list_customers);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(rootView.findViewById(R.id.emptyview), R.string.empty_confirmation);
        refreshButton = rootView.findViewById(R.id.btn_refresh_layout);
        // A fresh instance has no adapter yet, so this branch shows the loader and sends the week
        // request at once. A rebuilt view that already got results takes the else branch and sends
        // nothing.
        if (adapter == null) {
            loader.showProgress(requireActivity());
            ServiceLauncher launcher = new ServiceLauncher();
            launcher.getPastRequests(requireContext(), dateRange);
        } else {
            // The rebuilt view gets an empty placeholder list until the next refresh fills it.
            adapter = new RequestAdapter(new RequestList(), requireContext());
            recyclerView.setAdapter(adapter);
        }
        refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // On the first-load path adapter is still null here, so the list has no adapter until
        // refreshList sets one.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutAnimation(LayoutAnimations.createLayoutAnimation());

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.rotation);
                // It repeats indefinitely, so the button spins until refreshList clears the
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
        // Null only before onCreateView, and the button's animation is cleared only inside this
        // check.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshButton.clearAnimation();
        }

        // On the first result adapter is still null, so the loader shown in onCreateView is not
        // dismissed here.
        if (adapter != null) {
            loader.dismissProgress();
        }

        // A new adapter over the stored past requests replaces the old one on every call.
        adapter = new RequestAdapter(RequestList.loadPastRequests(), requireContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutAnimation(LayoutAnimations.createLayoutAnimation());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
