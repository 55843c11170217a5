/*
 * Hosts three pages, one week, two weeks and one month, in a ViewPager linked to a TabLayout.
 * TabsPagerAdapter supplies the pages from the title list. Selecting a tab stores its index in
 * selectedTab, shows the loader and asks the matching child to reload. refreshSelectedTab lets a
 * caller push the fetched results into the child at selectedTab. Both methods find children by
 * index in getChildFragmentManager().getFragments(), so they depend on that list's order matching
 * the tab order.
 */
package tr.com.ixtenia.mobilonay.fragments.pastdemands;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import tr.com.ixtenia.mobilonay.ProgressDialogManager;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.adapters.TabsPagerAdapter;

public class PastDemandsFragment extends Fragment {

    private android.view.View rootView;

    private List<String> titles;
    /**
     * Starts at 0, which matches the first tab. refreshSelectedTab reads it, so it must follow the
     * tab most recently selected.
     */
    public int selectedTab = 0;

    final ProgressDialogManager loader = ProgressDialogManager.getInstance();

    public PastDemandsFragment() {

    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_past_demands, container, false);

        ViewPager viewPager = rootView.findViewById(R.id.view_pager_past_demands);
        TabLayout tabLayout = rootView.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        // The order of this list sets the tab positions that the listener below maps to the week
        // (0), two-week (1) and month (2) fragments.
        titles = new ArrayList<>();
        titles.add("1 Hafta");
        titles.add("2 Hafta");
        titles.add("1 Ay");

        TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager(), titles);
        viewPager.setAdapter(adapter);
        // With three pages and a limit of 3, every page stays attached from any position. This
        // keeps all three children in getFragments for the index lookups.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                // The tab position is used directly as an index into the child fragment list.
                Fragment selectedFragment = getChildFragmentManager().getFragments().get(tab.getPosition());

                // Positions map to page types. 0 is cast to OneWeekFragment, 1 to TwoWeekFragment,
                // and any other position to OneMonthFragment. A child of another type at that
                // index makes the cast throw.
                if (tab.getPosition() == 0) {
                    OneWeekFragment oneWeekFragment = (OneWeekFragment) selectedFragment;
                    // The child's loader is the same singleton as this fragment's, so the same
                    // dialog is shown whichever page is chosen.
                    oneWeekFragment.loader.showProgress(requireActivity());
                    oneWeekFragment.loadDemands();
                } else if (tab.getPosition() == 1) {
                    TwoWeekFragment twoWeekFragment = (TwoWeekFragment) selectedFragment;
                    twoWeekFragment.loader.showProgress(requireActivity());
                    twoWeekFragment.loadDemands();
                } else {
                    OneMonthFragment oneMonthFragment = (OneMonthFragment) selectedFragment;
                    oneMonthFragment.loader.showProgress(requireActivity());
                    oneMonthFragment.loadDemands();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return rootView;
    }

    public void refreshSelectedTab() {
        Fragment fragment = getChildFragmentManager().getFragments().get(selectedTab);

        // The type is chosen with instanceof, not by position. Any fragment that is neither a week
        // nor a two-week page falls through to the OneMonthFragment cast.
        if (fragment instanceof OneWeekFragment)
            ((OneWeekFragment) fragment).refreshList();
        else if (fragment instanceof TwoWeekFragment)
            ((TwoWeekFragment) fragment).refreshList();
        else
            ((OneMonthFragment) fragment).refreshList();
    }
}
