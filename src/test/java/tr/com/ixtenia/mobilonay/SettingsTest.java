package tr.com.ixtenia.mobilonay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tr.com.ixtenia.mobilonay.activities.ConfirmationsActivity;
import tr.com.ixtenia.mobilonay.activities.LoginActivity;
import tr.com.ixtenia.mobilonay.activities.RequestActivity;
import tr.com.ixtenia.mobilonay.activities.SettingsActivity;
import tr.com.ixtenia.mobilonay.activities.ShowCaseActivity;
import tr.com.ixtenia.mobilonay.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    /** Confirms the log-out dialog and checks what the app leaves behind. */
    private void confirmLogoutAndCheck(android.app.Activity from, String arn) throws Exception {
        assertEquals(from.getString(R.string.exit_confirm), latestDialogMessage());
        // The work the confirmation starts runs in started services, so they must run before the
        // endpoint and preference checks can hold.
        press(DialogInterface.BUTTON_POSITIVE);
        runStartedServices();

        assertFalse(server.hasEndpoint(arn));
        assertEquals("", Preferences.getArn());
        assertEquals("", Preferences.getToken());
        assertEquals("", Preferences.getUname());
        assertTrue(from.isFinishing());
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A bit test, since other flags may be set too; clear-task means login replaces the whole
        // back stack instead of sitting above the old screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Building login from the very intent checks that a fresh login screen starts with the
        // user name field empty.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("", ((EditText) login.findViewById(R.id.input_username)).getText().toString());
    }

    @Test
    public void settingsShowTheUserAndVersionAndTheSwitchDecidesWhatTheListKeeps() throws Exception {
        // The controller is kept so the activity can be paused and resumed below to reload its
        // list.
        ActivityController<ConfirmationsActivity> controller = logIn("ayse.demir", "Onay.2024");
        ConfirmationsActivity activity = controller.get();
        // deny one request, so the local list holds one that no longer waits
        clickText(activity.findViewById(R.id.list_customers), "İzin Talebi");
        clickText(activity.findViewById(R.id.list_customers), "Burak Yıldız");
        RequestActivity request = startedActivity(activity, RequestActivity.class).get();
        // Denying asks for a note, and the decision is only sent once the started services run.
        clickText(request.findViewById(R.id.request_coord_layout), "Ret");
        answerNote("Uygun değil");
        runStartedServices();
        // After the reload, the denied request is gone because the switch is on by default, as
        // checked below.
        controller.pause().resume();
        idle();
        assertNull(findText(activity.findViewById(R.id.list_customers), "İzin Talebi"));

        selectScreen(activity, R.id.navigation_settings);
        View settings = activity.findViewById(R.id.container_fragment);
        assertEquals("Ayşe Demir", text(settings, R.id.tv_username));
        assertEquals("Örnek Holding A.Ş.", text(settings, R.id.tv_company));
        assertEquals("v1.0", text(settings, R.id.txt_versionName));
        SwitchCompat onlyWaiting = settings.findViewById(R.id.sw_enable);
        assertTrue(onlyWaiting.isChecked());
        // Unchecking stores false in Preferences at once, with no save step.
        onlyWaiting.setChecked(false);
        assertFalse(Preferences.isChecked());

        selectScreen(activity, R.id.navigation_demandList);
        clickText(activity.findViewById(R.id.list_customers), "İzin Talebi");
        // With the switch off, the same group now lists the denied request under the denied label.
        assertNotNull(findText(activity.findViewById(R.id.list_customers), activity.getString(R.string.denied)));
    }

    @Test
    public void theShowcaseOpensInAttorneyModeAndItsLastPageJustReturns() throws Exception {
        ConfirmationsActivity activity = logIn("ayse.demir", "Onay.2024").get();
        selectScreen(activity, R.id.navigation_settings);
        // The tap must start ShowCaseActivity with the Attorney extra set to true.
        activity.findViewById(R.id.showcase_area).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("Attorney", false));
        ShowCaseActivity showcase = Robolectric.buildActivity(ShowCaseActivity.class, intent).setup().get();
        // Four Next presses take the showcase from its first page past its last one.
        for (int page = 0; page < 4; page++) {
            showcase.findViewById(R.id.btn_next).performClick();
            idle();
        }
        assertTrue(showcase.isFinishing());
        // The last page finishes without starting another screen, so the screen underneath shows
        // again.
        assertNull(shadowOf(showcase).getNextStartedActivity());
    }

    @Test
    public void logoutDeletesTheEndpointClearsTheSessionAndOpensAnEmptyLogin() throws Exception {
        ConfirmationsActivity activity = logIn("ayse.demir", "Onay.2024").get();
        String arn = registerPushEndpoint("push-token-1");
        // This precondition matters: without it the later assertFalse on the endpoint would pass
        // even if log-out deleted nothing.
        assertTrue(server.hasEndpoint(arn));

        selectScreen(activity, R.id.navigation_settings);
        activity.findViewById(R.id.btn_logout).performClick();
        confirmLogoutAndCheck(activity, arn);
    }

    @Test
    public void settingsActivityShowsTheAttorneyAndLogsOutTheSameWay() throws Exception {
        logIn("mehmet.kaya", "Kaya#123");
        String arn = registerPushEndpoint("push-token-1");
        // Built with no intent, the activity can only take the user and attorney from the session
        // the login stored.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Mehmet Kaya", text(settings.getWindow().getDecorView(), R.id.tv_username));
        assertEquals("ayse.demir@example.com", text(settings.getWindow().getDecorView(), R.id.attorney_receiver_textview));
        // The created-attorney area is visible only because this user has given an attorney.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.created_attorney_area).getVisibility());

        settings.findViewById(R.id.btn_logout).performClick();
        confirmLogoutAndCheck(settings, arn);
    }
}
