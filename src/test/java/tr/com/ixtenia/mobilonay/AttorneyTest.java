package tr.com.ixtenia.mobilonay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import tr.com.ixtenia.mobilonay.activities.AttorneyActivity;
import tr.com.ixtenia.mobilonay.activities.ConfirmationsActivity;
import tr.com.ixtenia.mobilonay.model.Attorney.Attorney;

@RunWith(RobolectricTestRunner.class)
public class AttorneyTest extends AppTestSupport {

    /**
     * Same dd-MM-yyyy pattern as the form's date fields, so expected texts can be built from
     * LocalDate.
     */
    private static final DateTimeFormatter PICKED = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** Returns to the settings screen after another screen covered it. */
    private static void comeBack(ActivityController<ConfirmationsActivity> controller) {
        // The controller goes through stop and restart back to resumed, as when the form on top
        // finishes. The assertions after it rely on the settings screen showing the updated
        // attorney.
        controller.pause().stop().restart().start().resume();
        idle();
    }

    private static void pickDate(AttorneyActivity activity, int field, LocalDate date) {
        activity.findViewById(field).performClick();
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so March (3) is passed as 2.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aNewAttorneyIsCreatedStoredAndShownAndEmptyFieldsAreRefused() throws Exception {
        ActivityController<ConfirmationsActivity> controller = logIn("ayse.demir", "Onay.2024");
        ConfirmationsActivity settings = controller.get();
        selectScreen(settings, R.id.navigation_settings);
        assertEquals(View.GONE, settings.findViewById(R.id.created_attorney_area).getVisibility());

        settings.findViewById(R.id.new_attorney_area).performClick();
        AttorneyActivity form = startedActivity(settings, AttorneyActivity.class).get();
        form.findViewById(R.id.btn_save_Attorney).performClick();
        assertEquals(form.getString(R.string.fill_empty_fields), latestDialogMessage());
        // Nothing is sent for an empty form: no service was started.
        assertNull(shadowOf(app()).getNextStartedService());

        // The start is tomorrow and the end four days after it, e.g. the 10th to the 14th.
        LocalDate start = LocalDate.now().plusDays(1);
        LocalDate end = start.plusDays(4);
        pickDate(form, R.id.start_date_edittext, start);
        pickDate(form, R.id.end_date_edittext, end);
        assertEquals(PICKED.format(start), text(form.getWindow().getDecorView(), R.id.start_date_edittext));
        // the server refuses a receiver it does not know, and its message is shown
        ((EditText) form.findViewById(R.id.email_edittext)).setText("kimse@example.com");
        form.findViewById(R.id.btn_save_Attorney).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        runStartedServices();
        assertEquals("Vekil kullanıcı bulunamadı", latestDialogMessage());
        // After a refusal the form stays open, so the email can be corrected and saved again.
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.email_edittext)).setText("zeynep.arslan@example.com");
        form.findViewById(R.id.btn_save_Attorney).performClick();
        assertEquals(form.getString(R.string.attorney_warning_message), latestDialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        runStartedServices();

        assertTrue(form.isFinishing());
        Attorney stored = Attorney.fill();
        assertEquals("zeynep.arslan@example.com", server.getAttorney(stored.getAttorneyId()).get("receiverEmail").asText());
        assertEquals("ayse.demir@example.com", stored.getGiverEmail());

        comeBack(controller);
        assertEquals("zeynep.arslan@example.com", text(settings.getWindow().getDecorView(), R.id.attorney_receiver_textview));
        // The settings row shows the range as "start - end", each side in dd-MM-yyyy.
        assertEquals(PICKED.format(start) + " - " + PICKED.format(end), text(settings.getWindow().getDecorView(), R.id.attorney_date_textview));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.created_attorney_area).getVisibility());
    }

    @Test
    public void theStoredAttorneyIsEditedAndDeleted() throws Exception {
        ActivityController<ConfirmationsActivity> controller = logIn("mehmet.kaya", "Kaya#123");
        ConfirmationsActivity settings = controller.get();
        selectScreen(settings, R.id.navigation_settings);
        assertEquals("ayse.demir@example.com", text(settings.getWindow().getDecorView(), R.id.attorney_receiver_textview));

        settings.findViewById(R.id.edit_attorney_view).performClick();
        AttorneyActivity form = startedActivity(settings, AttorneyActivity.class).get();
        assertEquals("ayse.demir@example.com", text(form.getWindow().getDecorView(), R.id.email_edittext));
        assertEquals(PICKED.format(LocalDate.now().minusDays(2)), text(form.getWindow().getDecorView(), R.id.start_date_edittext));
        ((EditText) form.findViewById(R.id.email_edittext)).setText("zeynep.arslan@example.com");
        form.findViewById(R.id.btn_save_Attorney).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        runStartedServices();

        assertTrue(form.isFinishing());
        // The edit updates the same record in place rather than creating a new id.
        assertEquals("zeynep.arslan@example.com", server.getAttorney("att-1").get("receiverEmail").asText());
        assertEquals("zeynep.arslan@example.com", Attorney.fill().getReceiverEmail());

        comeBack(controller);
        // Delete runs without any dialog being pressed, straight to the started service.
        settings.findViewById(R.id.delete_attorney_button).performClick();
        runStartedServices();
        assertNull(server.getAttorney("att-1"));
        assertEquals(View.GONE, settings.findViewById(R.id.created_attorney_area).getVisibility());
        // With no attorney the created area hides and the arrow for creating a new one shows.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.attorney_arrow).getVisibility());
    }

    @Test
    public void aDatePickerOpenWhenTheScreenTurnsIsShownAgain() {
        ActivityController<AttorneyActivity> form = Robolectric.buildActivity(AttorneyActivity.class).setup();
        form.get().findViewById(R.id.start_date_edittext).performClick();
        idle();

        // Recreation stands in for turning the screen; the picker must be shown again afterwards.
        form.recreate();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
