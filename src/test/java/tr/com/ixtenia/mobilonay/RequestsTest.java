/*
 * Checks the main activity's grouped waiting-requests list after logging in: group headers with
 * their badge counts, expansion of one group at a time, the refresh button and pull-to-refresh,
 * the back-press confirmation, search by text, reference or calendar day, and group decisions from
 * a group's floating menu. list and badgeOf read the RecyclerView and a header's badge, and
 * openGroupMenu expands a group and opens its menu. Between steps, tests change records on the
 * stub server and then check what the app shows or sends next.
 */
package tr.com.ixtenia.mobilonay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tr.com.ixtenia.mobilonay.activities.ConfirmationsActivity;
import tr.com.ixtenia.mobilonay.intentservices.RequestService;

/**
 * The waiting-requests list: grouping, expanding, refreshing, searching and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest extends AppTestSupport {

    private static RecyclerView list(ConfirmationsActivity activity) {
        return activity.findViewById(R.id.list_customers);
    }

    private static String badgeOf(ConfirmationsActivity activity, String subject) {
        // The badge is read from the header that holds the subject text, found through that text
        // view's parent.
        View header = (View) findText(list(activity), subject).getParent();
        return ((android.widget.TextView) header.findViewById(R.id.badge)).getText().toString();
    }

    @Test
    public void waitingRequestsAreGroupedBySubjectAndOneGroupOpensAtATime() throws Exception {
        ConfirmationsActivity activity = logIn("ayse.demir", "Onay.2024").get();

        // The list starts with only the 4 group headers; their badges 2, 1, 2 and 1 add up to 6
        // waiting requests.
        assertEquals(4, list(activity).getAdapter().getItemCount());
        assertEquals("2", badgeOf(activity, "Satın Alma Talebi"));
        assertEquals("1", badgeOf(activity, "İzin Talebi"));
        assertEquals("2", badgeOf(activity, "Masraf Formu"));
        // Mehmet Kaya gave Ayşe an attorney valid today
        assertEquals("1", badgeOf(activity, "Seyahat Talebi"));

        clickText(list(activity), "Satın Alma Talebi");
        assertNotNull(findText(list(activity), "Can Öztürk"));
        assertNotNull(findText(list(activity), "Elif Şahin"));

        // Opening a second group closes the first, so its children disappear and the rows are 4
        // headers + 2 children = 6.
        clickText(list(activity), "Masraf Formu");
        assertNull(findText(list(activity), "Can Öztürk"));
        assertEquals(6, list(activity).getAdapter().getItemCount());

        // Tapping the open group again closes it, leaving the 4 headers.
        clickText(list(activity), "Masraf Formu");
        assertEquals(4, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void refreshAndPullFetchAgainAndBackAsksBeforeLeaving() throws Exception {
        ConfirmationsActivity activity = logIn("ayse.demir", "Onay.2024").get();
        // REQ-1003 is marked approved on the server; it is the only request of its group, so after
        // the refresh that group's header is gone.
        server.getRequest("REQ-1003").put("status", 1);

        activity.findViewById(R.id.btn_refresh_layout).performClick();
        runStartedServices();
        assertNull(findText(list(activity), "İzin Talebi"));

        // Calling the private listener stands for a pull gesture, which must start RequestService.
        ReflectionHelpers.<androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener>getField(
                activity.findViewById(R.id.swipeRefreshLayout_Conf), "mListener").onRefresh();
        assertEquals(RequestService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        activity.onBackPressed();
        // Back first asks for confirmation, and the positive button then finishes the activity.
        assertEquals(activity.getString(R.string.exit_confirm_no_reset), latestDialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFiltersByNameReferenceOrDayAndClearingShowsAllAgain() throws Exception {
        // a request without a date: the calendar leaves it out
        server.getRequest("REQ-1001").put("requestDate", "");
        ConfirmationsActivity activity = logIn("ayse.demir", "Onay.2024").get();
        EditText search = activity.findViewById(R.id.et_search);
        clickText(list(activity), "Masraf Formu");

        // a device filters on a worker thread (Robolectric on the caller's), and only the
        // published result may change the rows the list shows
        RecyclerView.Adapter<?> shown = list(activity).getAdapter();
        // With one group open the list shows 6 rows; running performFiltering alone must leave
        // that count unchanged.
        ReflectionHelpers.callInstanceMethod(((android.widget.Filterable) shown).getFilter(), "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "can"));
        assertEquals(6, shown.getItemCount());

        search.setText("can");
        idleUntil(() -> findText(list(activity), "Can Öztürk") != null);
        // A name search leaves a single row.
        assertEquals(1, list(activity).getAdapter().getItemCount());

        search.setText("MF-2024-311");
        idleUntil(() -> findText(list(activity), "Deniz Aydın") != null);
        // A search by reference number also leaves a single row.
        assertEquals(1, list(activity).getAdapter().getItemCount());

        search.setText("");
        idle();
        // An empty search shows the 4 group headers again.
        assertEquals(4, list(activity).getAdapter().getItemCount());

        // the calendar lists the requests' days; picking Deniz Aydın's fills the search with it
        activity.findViewById(R.id.btn_calendar).performClick();
        // The expected day is REQ-1004's requestDate passed through DateFormatter.format, the same
        // text the calendar's list holds.
        String day = tr.com.ixtenia.mobilonay.util.DateFormatter.format(server.getRequest("REQ-1004").get("requestDate").asText());
        android.widget.ListView days = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Scans the dialog's list for that day; if no entry matched, nothing would be clicked and
        // the search assertion below would fail.
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            if (day.equals(days.getAdapter().getItem(i))) {
                shadowOf(days).performItemClick(i);
                break;
            }
        }
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(day, search.getText().toString());
        // Filtering by that day leaves 2 rows, and REQ-1004's requester is among them.
        idleUntil(() -> list(activity).getAdapter().getItemCount() == 2);
        assertNotNull(findText(list(activity), "Deniz Aydın"));
    }

    /** Expands the group and opens its floating menu. */
    private static View openGroupMenu(ConfirmationsActivity activity, String subject) {
        clickText(list(activity), subject);
        android.view.ViewGroup menu = activity.findViewById(R.id.request_coord_layout);
        // The floating menu is visible only while a group with actions is expanded; mainButton
        // opens its items.
        assertEquals(View.VISIBLE, menu.getVisibility());
        mainButton(menu).performClick();
        return menu;
    }

    @Test
    public void groupApprovalAsksTheGroupsNoteAndDecidesEveryRequestOfTheSubject() throws Exception {
        ConfirmationsActivity activity = logIn("ayse.demir", "Onay.2024").get();
        clickText(list(activity), "Seyahat Talebi");
        // With this group expanded the menu stays hidden, so it offers no group actions.
        assertEquals(View.GONE, activity.findViewById(R.id.request_coord_layout).getVisibility());

        View menu = openGroupMenu(activity, "Satın Alma Talebi");
        // the server no longer knows one of the group: nothing is decided and its message shows
        server.getRequest("REQ-1002").put("requestId", "REQ-1002-moved");
        clickText(menu, "Onay");
        answerNote("Toplu onay");
        press(DialogInterface.BUTTON_POSITIVE);
        runStartedServices();
        assertEquals("Talep bulunamadı: REQ-1002", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequest("REQ-1001").get("status").asInt());
        server.getRequest("REQ-1002-moved").put("requestId", "REQ-1002");

        clickText(menu, "Onay");
        // the group's first request asks for a note on approval
        answerNote("Toplu onay");
        // After the note, a confirmation warns that every listed request will be processed
        // together, and the positive button sends them.
        assertEquals("Listedeki talepler toplu olarak işlenecektir. Devam etmek istiyor musunuz ?", latestDialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        runStartedServices();

        for (String id : new String[]{"REQ-1001", "REQ-1002"}) {
            assertEquals(1, server.getRequest(id).get("status").asInt());
            assertEquals("Toplu onay", server.getRequest(id).get("operationDescription").asText());
        }
        // REQ-1004 belongs to another subject and keeps status 0.
        assertEquals(0, server.getRequest("REQ-1004").get("status").asInt());
    }

    @Test
    public void groupDenialAndGroupOperationsReachEveryRequestOfTheSubject() throws Exception {
        ConfirmationsActivity activity = logIn("ayse.demir", "Onay.2024").get();

        View menu = openGroupMenu(activity, "Satın Alma Talebi");
        clickText(menu, "Ret");
        answerNote("");
        // An empty note is refused for a group denial as well.
        assertEquals("Açıklama kısmı boş geçilemez",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        clickText(menu, "Ret");
        answerNote("Bütçe yok");
        press(DialogInterface.BUTTON_POSITIVE);
        runStartedServices();
        // Both requests of the group get status 2.
        assertEquals(2, server.getRequest("REQ-1001").get("status").asInt());
        assertEquals(2, server.getRequest("REQ-1002").get("status").asInt());

        // "Beklemeye Al" asks for no note: the confirmation comes at once
        clickText(openGroupMenu(activity, "Masraf Formu"), "Beklemeye Al");
        press(DialogInterface.BUTTON_POSITIVE);
        runStartedServices();
        // Both requests of the second group get the operation's status code, 11.
        assertEquals(11, server.getRequest("REQ-1004").get("status").asInt());
        assertEquals(11, server.getRequest("REQ-1005").get("status").asInt());
    }
}
