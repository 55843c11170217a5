package tr.com.ixtenia.mobilonay;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import tr.com.ixtenia.mobilonay.activities.ConfirmationsActivity;
import tr.com.ixtenia.mobilonay.activities.LoginActivity;
import tr.com.ixtenia.mobilonay.database.DatabaseHelper;
import tr.com.ixtenia.mobilonay.intentservices.RegistrationIntentService;
import tr.com.ixtenia.mobilonay.util.Preferences;

/**
 * Base of the app's tests: a fresh API stand-in a test, the app pointed at it, and the steps the
 * system takes for the app under Robolectric (running started IntentServices, delivering results).
 */
public abstract class AppTestSupport {

    protected ApiServer server;

    @Before
    public void startStandIn() throws Exception {
        server = new ApiServer(new File("."), 0);
        System.setProperty("mobilonay.api.url", server.getBaseUrl());
        // storage permission granted, as on a device where the app has asked for it before
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // process-wide state of the app that a new Robolectric application does not reset
        DatabaseHelper.getInstance().clearInstance();
        ProgressDialogManager.instance = null;
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    protected static MobilOnayApplication app() {
        return (MobilOnayApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs every IntentService the app has started, as the system would, and delivers the results
     * they send back, until no more are started.
     */
    @SuppressWarnings("unchecked")
    protected static void runStartedServices() throws Exception {
        ShadowApplication application = shadowOf(app());
        Intent intent;
        while ((intent = application.getNextStartedService()) != null) {
            Class<?> service = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(service)) {
                Robolectric.buildIntentService((Class<IntentService>) service, intent).create().handleIntent().destroy();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one started last, created and resumed. */
    protected static <T extends Activity> ActivityController<T> startedActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup();
    }

    protected static ActivityController<LoginActivity> openLogin() {
        Preferences.markNotFirstTime();
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    protected static void typeCredentials(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.input_username)).setText(username);
        ((EditText) login.findViewById(R.id.input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in as the given user from the launcher screen and opens the screen that follows. */
    protected static ActivityController<ConfirmationsActivity> logIn(String username, String password) throws Exception {
        LoginActivity login = openLogin().get();
        typeCredentials(login, username, password);
        runStartedServices();
        ActivityController<ConfirmationsActivity> confirmations = startedActivity(login, ConfirmationsActivity.class);
        runStartedServices();
        return confirmations;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work that other threads hand back. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Presses a button of the dialog shown last (DialogInterface.BUTTON_POSITIVE, ...). */
    protected static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Types into the note dialog shown last and saves. */
    protected static void answerNote(String note) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.ed_input)).setText(note);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    protected static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The first view below root that shows exactly this text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the clickable view that holds the given text. */
    protected static void clickText(View root, String text) {
        View view = findText(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The main button of the floating menu placed in the given coordinator, or null. */
    protected static FloatingActionButton mainButton(ViewGroup coordinator) {
        for (int i = 0; i < coordinator.getChildCount(); i++) {
            if (coordinator.getChildAt(i) instanceof FloatingActionButton) {
                return (FloatingActionButton) coordinator.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Registers the device's push token on the stand-in as the system would start the app's
     * registration, and returns the endpoint ARN the app stored.
     */
    protected static String registerPushEndpoint(String token) throws Exception {
        Preferences.setToken(token);
        // the registration's call runs in an AsyncTask: run it at once instead of on a thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app().startService(new Intent(app(), RegistrationIntentService.class));
        runStartedServices();
        return Preferences.getArn();
    }

    /** Chooses a screen in the bottom navigation of the confirmations activity. */
    protected static void selectScreen(ConfirmationsActivity activity, int item) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
