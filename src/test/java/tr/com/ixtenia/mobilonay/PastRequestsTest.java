/*
 * Drives the past-requests screens under Robolectric against the stub server. openPastTab logs in,
 * switches the main activity to the past-demands screen and runs the started services. shownPage
 * and shownList then read what the pager's current child fragment displays. selectTab changes the
 * range, then calls idle and runStartedServices so the new tab's list is filled before the tests
 * read it. The tests check per-range row counts, the empty view and both refresh paths, the
 * offline warning, and the standalone PastRequestsActivity with its radio-chosen range.
 */
package tr.com.ixtenia.mobilonay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import tr.com.ixtenia.mobilonay.activities.ConfirmationsActivity;
import tr.com.ixtenia.mobilonay.activities.PastRequestsActivity;
import tr.com.ixtenia.mobilonay.intentservices.PastRequestService;
import tr.com.ixtenia.mobilonay.model.RequestModel.Request;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestList;

@RunWith(RobolectricTestRunner.class)
public class PastRequestsTest extends AppTestSupport {

    /**
     * Running the started services after selecting the screen lets the fetch that the screen
     * triggered finish, so the first tab's list is already filled when this returns.
     */
    private static ConfirmationsActivity openPastTab(String username, String password) throws Exception {
        ConfirmationsActivity activity = logIn(username, password).get();
        selectScreen(activity, R.id.navigation_pastDemands);
        runStartedServices();
        return activity;
    }

    /** The page the past-requests pager shows now. */
    private static View shownPage(ConfirmationsActivity activity) {
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.view_pager_past_demands);
        // The child fragment list is indexed by the pager's current item, so the pages must be
        // present in tab order; get throws if the list is shorter, and requireView throws if that
        // page has no view yet.
        return activity.pastDemandsFragment.getChildFragmentManager().getFragments().get(pager.getCurrentItem()).requireView();
    }

    private static RecyclerView shownList(ConfirmationsActivity activity) {
        // The list is looked up from the shown page, not the activity, because every page holds a
        // list with the same id and an activity-wide lookup could return another page's.
        return shownPage(activity).findViewById(R.id.list_customers);
    }

    private static void selectTab(ConfirmationsActivity activity, int position) throws Exception {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(position).select();
        idle();
        runStartedServices();
    }

    @Test
    public void eachTabListsTheDecisionsOfItsOwnRange() throws Exception {
        ConfirmationsActivity activity = openPastTab("ayse.demir", "Onay.2024");
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals("1 Hafta", tabs.getTabAt(0).getText());
        assertEquals("2 Hafta", tabs.getTabAt(1).getText());
        assertEquals("1 Ay", tabs.getTabAt(2).getText());

        // The counts grow with the range: 1 row in one week, 2 in two weeks, 3 in one month.
        assertEquals(1, shownList(activity).getAdapter().getItemCount());
        assertNotNull(findText(shownList(activity), activity.getString(R.string.accepted)));

        selectTab(activity, 1);
        assertEquals(2, shownList(activity).getAdapter().getItemCount());
        assertNotNull(findText(shownList(activity), activity.getString(R.string.denied)));

        selectTab(activity, 2);
        assertEquals(3, shownList(activity).getAdapter().getItemCount());
        // Each locally stored past request must carry the same approved flag as the server's
        // record with that id.
        for (Request stored : RequestList.loadPastRequests()) {
            assertEquals(server.getRequest(stored.getRequestId()).get("approved").asBoolean(), stored.isApproved());
        }
        // a custom operation shows its name, and description lines are listed
        assertNotNull(findText(shownList(activity), "Revizyona Gönder"));
        // The trailing newline in the expected text shows that each description line is followed
        // by a newline when listed.
        assertNotNull(findText(shownList(activity), "Taksi: 420 TL\n"));
    }

    @Test
    public void anEmptyRangeShowsTheEmptyViewAndRefreshingFetchesAgain() throws Exception {
        ConfirmationsActivity activity = openPastTab("zeynep.arslan", "Zeynep!2025");
        View page = shownPage(activity);
        TextView empty = page.findViewById(R.id.emptyview);
        // This user has no decision in the one-week range, so the page shows the empty view with
        // the empty_confirmation text.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.empty_confirmation), empty.getText().toString());

        // Setting status 1 with a response date of now puts REQ-3001 inside the one-week range, so
        // the refresh has exactly one row to bring back.
        server.getRequest("REQ-3001").put("status", 1).put("responseDate", apistub.ApiServer.DATE.format(java.time.LocalDateTime.now()));
        page.findViewById(R.id.btn_refresh_layout).performClick();
        runStartedServices();
        assertEquals(1, shownList(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, ((View) page.findViewById(R.id.emptyview)).getVisibility());

        // Calling the listener kept in the layout's private mListener field stands for a
        // pull-to-refresh gesture, which must start PastRequestService.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(page.findViewById(R.id.swipeRefreshLayout), "mListener").onRefresh();
        assertEquals(PastRequestService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void offlineARefreshWarnsAndCallsNothing() throws Exception {
        ConfirmationsActivity activity = openPastTab("ayse.demir", "Onay.2024");
        // A null active network info makes the device look offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        shownPage(activity).findViewById(R.id.btn_refresh_layout).performClick();

        assertEquals(activity.getString(R.string.no_connection), latestDialogMessage());
        // No started service means the refresh stopped before any fetch was sent.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void pastRequestsActivityListsTheChosenRange() throws Exception {
        logIn("ayse.demir", "Onay.2024");
        // Built after logIn so the activity finds a logged-in user; its fetch starts on setup and
        // runStartedServices completes it.
        PastRequestsActivity activity = Robolectric.buildActivity(PastRequestsActivity.class).setup().get();
        runStartedServices();
        RecyclerView list = activity.findViewById(R.id.list_customers);
        assertEquals(1, list.getAdapter().getItemCount());

        ((RadioGroup) activity.findViewById(R.id.radio)).check(R.id.radio_one_month);
        activity.findViewById(R.id.btn_past_requests).performClick();
        runStartedServices();
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
