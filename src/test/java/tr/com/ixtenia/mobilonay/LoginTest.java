package tr.com.ixtenia.mobilonay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tr.com.ixtenia.mobilonay.activities.ConfirmationsActivity;
import tr.com.ixtenia.mobilonay.activities.LoginActivity;
import tr.com.ixtenia.mobilonay.intentservices.LoginService;
import tr.com.ixtenia.mobilonay.model.Attorney.Attorney;
import tr.com.ixtenia.mobilonay.model.User;
import tr.com.ixtenia.mobilonay.util.Preferences;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    @Test
    public void rightPasswordSavesUserAndOpensConfirmations() throws Exception {
        // logIn runs the login service and opens the activity that follows, so it is already up
        // here.
        ConfirmationsActivity confirmations = logIn("mehmet.kaya", "Kaya#123").get();

        assertFalse(confirmations.isFinishing());
        assertEquals("Mehmet Kaya", User.Get().getFullName());
        // The application's current user is set from the same answer as the stored User.
        assertEquals("mehmet.kaya@example.com", app().getCurrentUser().geteMail());
        // the attorney he gave comes with the answer and is stored
        assertEquals("ayse.demir@example.com", Attorney.fill().getReceiverEmail());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndEmptyFieldsCallNothing() throws Exception {
        LoginActivity login = openLogin().get();
        typeCredentials(login, "ayse.demir", "yanlis");
        runStartedServices();
        // The server's own message text is shown, and no user is set.
        assertEquals("Kullanıcı adı veya şifre hatalı", latestDialogMessage());
        assertNull(app().getCurrentUser());

        // Empty fields are checked in the activity: username first, then password.
        typeCredentials(login, "", "Onay.2024");
        assertEquals(login.getString(R.string.empty_username), latestDialogMessage());
        typeCredentials(login, "ayse.demir", "");
        assertEquals(login.getString(R.string.empty_password), latestDialogMessage());
        // Neither empty case started a service; the wrong-password one was consumed by
        // runStartedServices.
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void rememberMeNeedsAScreenLockAndThenLogsInOnTheNextStart() throws Exception {
        LoginActivity login = openLogin().get();
        CheckBox rememberMe = login.findViewById(R.id.chbx_remember_me);
        rememberMe.setChecked(true);
        // Without a secure device the box is unticked again and a warning is shown.
        assertFalse(rememberMe.isChecked());
        assertEquals(login.getString(R.string.device_lock_warn), latestDialogMessage());

        KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
        // Only after the keyguard reports a secure device does ticking the box stick.
        shadowOf(keyguard).setIsDeviceSecure(true);
        rememberMe.setChecked(true);
        typeCredentials(login, "ayse.demir@example.com", "Onay.2024");
        runStartedServices();
        // The remembered password is stored as typed.
        assertEquals("Onay.2024", Preferences.getPass());

        LoginActivity nextStart = openLogin().get();
        // On the next start LoginService is started without a click, using the stored credentials.
        assertEquals(LoginService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertTrue(((CheckBox) nextStart.findViewById(R.id.chbx_remember_me)).isChecked());

        // no longer remembered: the stored password goes, so the next start waits for it
        assertEquals("ayse.demir@example.com", text(nextStart.getWindow().getDecorView(), R.id.input_username));
        ((CheckBox) nextStart.findViewById(R.id.chbx_remember_me)).setChecked(false);
        // Logging in with the box unticked clears the stored password but keeps the username.
        nextStart.findViewById(R.id.btn_login).performClick();
        runStartedServices();
        assertEquals("", Preferences.getPass());
        assertEquals("ayse.demir@example.com", Preferences.getUname());
    }
}
