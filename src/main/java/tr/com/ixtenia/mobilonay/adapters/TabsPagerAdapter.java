/*
 * Supplies a fragment pager. Page titles come from the list passed in, and positions map to
 * fragments: 0 to OneWeekFragment, 1 to TwoWeekFragment, anything else to OneMonthFragment.
 */
package tr.com.ixtenia.mobilonay.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import tr.com.ixtenia.mobilonay.fragments.pastdemands.OneMonthFragment;
import tr.com.ixtenia.mobilonay.fragments.pastdemands.OneWeekFragment;
import tr.com.ixtenia.mobilonay.fragments.pastdemands.TwoWeekFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled element by element, so later changes to the caller's list do not change the page
     * count.
     */
    private final ArrayList<String> titles = new ArrayList<String>();
    public TabsPagerAdapter(FragmentManager fm, List<String> tabTitles) {
        super(fm);
        for (int i = 0;i < tabTitles.size(); i++){
            this.titles.add(tabTitles.get(i));
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {

        // The page count follows the titles, so with more than three titles every extra page is
        // another OneMonthFragment.
        switch (position) {
            case 0:
                return new OneWeekFragment();
            case 1:
                return new TwoWeekFragment();
            default:
                return new OneMonthFragment();
        }
    }
}
