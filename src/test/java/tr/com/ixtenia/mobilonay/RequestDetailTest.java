/*
 * Opens a waiting request from the grouped list and checks its detail screen: header fields,
 * status icon, styled description lines, the attachment grid, fetching and opening attachments,
 * and decisions sent from the floating menu. open logs in, expands a subject group, taps the
 * requester and returns the RequestActivity the list started. A decision finishes that activity
 * and starts a new RequestActivity, which reopened returns. Each decision is checked both in the
 * stub server's record and in the locally stored list that stored searches. The last test saves
 * and updates a RequestOperation directly, without any screen.
 */
package tr.com.ixtenia.mobilonay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import tr.com.ixtenia.mobilonay.activities.ConfirmationsActivity;
import tr.com.ixtenia.mobilonay.activities.RequestActivity;
import tr.com.ixtenia.mobilonay.model.RequestModel.Request;
import tr.com.ixtenia.mobilonay.model.RequestModel.OperationItemColor;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestList;
import tr.com.ixtenia.mobilonay.model.RequestModel.RequestOperation;
import tr.com.ixtenia.mobilonay.util.DateFormatter;

/**
 * A waiting request's screen: what it shows, its attachments and the decisions taken on it.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestDetailTest extends AppTestSupport {

    /** Logs in as Ayşe and opens the request of the given requester from its group. */
    private static RequestActivity open(String subject, String requester) throws Exception {
        // Two taps are needed: the first expands the subject's group, and the second hits the
        // requester row that appears inside it.
        ConfirmationsActivity list = logIn("ayse.demir", "Onay.2024").get();
        clickText(list.findViewById(R.id.list_customers), subject);
        clickText(list.findViewById(R.id.list_customers), requester);
        return startedActivity(list, RequestActivity.class).get();
    }

    private static int statusIcon(RequestActivity activity) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons compare
        // as R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId();
    }

    /** The screen the activity opened after a decision, as the user sees it next. */
    private static RequestActivity reopened(RequestActivity activity) {
        // A decision must finish the current screen; the newly started RequestActivity is the one
        // that shows the updated state.
        assertTrue(activity.isFinishing());
        return startedActivity(activity, RequestActivity.class).get();
    }

    private static Request stored(String requestId) {
        // Linear search by id. It returns null when the request is not stored locally, and the
        // callers' getStatus would then throw a NullPointerException.
        for (Request request : RequestList.loadRequests()) {
            if (request.getRequestId().equals(requestId)) return request;
        }
        return null;
    }

    @Test
    public void showsTheRequestItsDescriptionsInLineOrderAndItsAttachments() throws Exception {
        RequestActivity activity = open("Satın Alma Talebi", "Can Öztürk");

        assertEquals("SA-2024-118", text(activity.getWindow().getDecorView(), R.id.txt_no));
        // The expected date is the server's requestDate passed through formatForDisplay, so the
        // test follows whatever format that method produces.
        assertEquals(DateFormatter.formatForDisplay(server.getRequest("REQ-1001").get("requestDate").asText()),
                text(activity.getWindow().getDecorView(), R.id.txt_time));
        assertEquals(activity.getString(R.string.waitin_approval), text(activity.getWindow().getDecorView(), R.id.txt_confirmation_status));
        assertEquals(R.drawable.ic_waiting, statusIcon(activity));
        // This request has no attorney giver, so its area is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.attorney_giver_area).getVisibility());

        LinearLayout form = activity.findViewById(R.id.request_form_layout);
        TextView header = findText(form, "Sipariş Bilgileri");
        TextView product = findText(form, "Ürün: Dizüstü bilgisayar (2 adet)");
        TextView amount = findText(form, "Tutar: 12.500 TL");
        TextView supplier = findText(form, "Tedarikçi: Örnek Bilişim");
        // A section header is drawn in the backgroundColor resource colour, unlike the description
        // lines.
        assertEquals(ContextCompat.getColor(activity, R.color.backgroundColor), header.getCurrentTextColor());
        // Each line's TextView sits in its own row of the form, so comparing the rows' child
        // indexes checks the line order.
        assertTrue(form.indexOfChild((View) product.getParent()) < form.indexOfChild((View) amount.getParent()));
        // One line is red and bold and another blue and italic, which checks that each description
        // line gets its own styling.
        assertEquals(Color.RED, amount.getCurrentTextColor());
        assertEquals(Typeface.BOLD, amount.getTypeface().getStyle());
        assertEquals(Color.BLUE, supplier.getCurrentTextColor());
        assertEquals(Typeface.ITALIC, supplier.getTypeface().getStyle());

        // The attachment grid is the form child directly after the row that holds the "Ekler"
        // header.
        GridLayout attachments = (GridLayout) form.getChildAt(form.indexOfChild((View) findText(form, "Ekler").getParent()) + 1);
        assertEquals(3, attachments.getColumnCount());
        assertEquals(4, attachments.getChildCount());
        // 4 attachments in 3 columns need ceil(4 / 3) = 2 rows.
        assertEquals(2, attachments.getRowCount());
    }

    @Test
    public void aRequestOfAnAttorneyGiverNamesTheGiver() throws Exception {
        RequestActivity activity = open("Seyahat Talebi", "Selin Koç");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.attorney_giver_area).getVisibility());
        assertEquals("Mehmet Kaya", text(activity.getWindow().getDecorView(), R.id.attorney_giver_text));
    }

    @Test
    public void anAttachmentIsFetchedOnceSavedAndOpened() throws Exception {
        ((ObjectNode) server.getRequest("REQ-1001").get("attachments").get(1)).put("name", "urun [ön].png");
        ((ObjectNode) server.getRequest("REQ-1001").get("attachments").get(2)).put("name", "notlar.zip");
        RequestActivity activity = open("Satın Alma Talebi", "Can Öztürk");

        clickText(activity.findViewById(R.id.request_form_layout), "teklif.pdf");
        runStartedServices();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file name is the attachment id followed by its name (ATT-1 + teklif.pdf), served
        // through the app's provider under attachments/.
        assertEquals("content://tr.com.ixtenia.mobilonay.provider/attachments/ATT-1teklif.pdf", view.getData().toString());
        File saved = new File(Environment.getExternalStorageDirectory(), "MobilOnay/ATT-1teklif.pdf");
        // The saved bytes must equal the Base64-decoded content field of the server's first
        // attachment.
        assertArrayEquals(Base64.getDecoder().decode(server.getRequest("REQ-1001").get("attachments").get(0).get("content").asText()),
                Files.readAllBytes(saved.toPath()));

        clickText(activity.findViewById(R.id.request_form_layout), "teklif.pdf");
        // The second click starts no service and opens the same URI again, so the file is fetched
        // only once.
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // a bracket in the answer's text does not make the attachment's object a list
        clickText(activity.findViewById(R.id.request_form_layout), "urun [ön].png");
        runStartedServices();
        assertEquals("image/png", shadowOf(activity).getNextStartedActivity().getType());

        // a type the app does not know is neither saved nor opened
        clickText(activity.findViewById(R.id.request_form_layout), "notlar.zip");
        runStartedServices();
        // An unknown type opens no viewer.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "MobilOnay/ATT-3tempDocument.aa1").exists());
    }

    @Test
    public void approvingAsksForANoteRefusesAnEmptyOneAndRecordsTheDecision() throws Exception {
        RequestActivity activity = open("Satın Alma Talebi", "Can Öztürk");

        clickText(activity.findViewById(R.id.request_coord_layout), "Onay");
        // An empty note brings up the validation message, and no service starts, so nothing is
        // sent.
        answerNote("");
        assertEquals("Açıklama kısmı boş geçilemez",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(app()).getNextStartedService());

        clickText(activity.findViewById(R.id.request_coord_layout), "Onay");
        answerNote("Bütçe uygun");
        runStartedServices();

        ObjectNode recorded = server.getRequest("REQ-1001");
        // On the server the decision is status 1 with approved true, the logged-in user's email as
        // operator and the note as operationDescription. The local copy must match, with the
        // ordinal of StatusType.APPROVED.
        assertEquals(1, recorded.get("status").asInt());
        assertTrue(recorded.get("approved").asBoolean());
        assertEquals("ayse.demir@example.com", recorded.get("operator").asText());
        assertEquals("Bütçe uygun", recorded.get("operationDescription").asText());
        assertEquals(Request.StatusType.APPROVED.ordinal(), stored("REQ-1001").getStatus());
        assertEquals("ayse.demir@example.com", stored("REQ-1001").getOperator());
        assertEquals("Bütçe uygun", stored("REQ-1001").getOperationDescription());

        RequestActivity after = reopened(activity);
        assertEquals(after.getString(R.string.accepted), text(after.getWindow().getDecorView(), R.id.txt_confirmation_status));
        assertEquals(R.drawable.ic_approved, statusIcon(after));
        // After a decision the main floating button is hidden, so no second decision can be taken
        // from this screen.
        assertEquals(View.GONE, mainButton(after.findViewById(R.id.request_coord_layout)).getVisibility());
    }

    @Test
    public void denyingRefusesAnEmptyNoteAndSendsTheNote() throws Exception {
        // the server leaves out fields it has no value for
        server.getRequest("REQ-1003").without(java.util.Arrays.asList("approved", "callbackType", "approvalRequiresDescription"));
        RequestActivity activity = open("İzin Talebi", "Burak Yıldız");

        clickText(activity.findViewById(R.id.request_coord_layout), "Ret");
        answerNote("");
        assertEquals("Açıklama kısmı boş geçilemez",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(app()).getNextStartedService());

        clickText(activity.findViewById(R.id.request_coord_layout), "Ret");
        answerNote("Proje teslimi var");
        runStartedServices();

        // A denial is status 2 on the server and the ordinal of DENIED locally; the reopened
        // screen shows the note in desc_tct.
        assertEquals(2, server.getRequest("REQ-1003").get("status").asInt());
        assertEquals(Request.StatusType.DENIED.ordinal(), stored("REQ-1003").getStatus());
        assertEquals("Proje teslimi var", server.getRequest("REQ-1003").get("operationDescription").asText());
        RequestActivity after = reopened(activity);
        assertEquals(after.getString(R.string.denied), text(after.getWindow().getDecorView(), R.id.txt_confirmation_status));
        assertEquals("Proje teslimi var", text(after.getWindow().getDecorView(), R.id.desc_tct));
    }

    @Test
    public void aCustomOperationSendsItsStatusAndShowsItsNameAndColour() throws Exception {
        RequestActivity activity = open("Masraf Formu", "Deniz Aydın");
        View menu = activity.findViewById(R.id.request_coord_layout);
        // This request's menu has no plain approve item; its custom operation is offered instead.
        assertNull(findText(menu, "Onay"));

        clickText(menu, "Revizyona Gönder");
        answerNote("Fatura eksik");
        runStartedServices();

        // The custom operation sends its own status code, 10, rather than 1 or 2.
        assertEquals(10, server.getRequest("REQ-1004").get("status").asInt());
        RequestActivity after = reopened(activity);
        TextView status = after.findViewById(R.id.txt_confirmation_status);
        assertEquals("Revizyona Gönder", status.getText().toString());
        // The status text, the operation_purple colour and the ic_completed_purple icon all follow
        // the operation's PURPLE colour.
        assertEquals(ContextCompat.getColor(after, R.color.operation_purple), status.getCurrentTextColor());
        assertEquals(R.drawable.ic_completed_purple, statusIcon(after));
    }

    @Test
    public void anUpdatedOperationKeepsItsColour() {
        // The operation is built and saved directly with id 7 and colour PURPLE.
        RequestOperation operation = new RequestOperation();
        operation.setRequestOperationId(7L);
        operation.setRequestId("REQ-1004");
        operation.setOperationName("Revizyona Gönder");
        operation.setStatusCode(10);
        operation.setRequiresDescription(1);
        operation.setColor(OperationItemColor.PURPLE);
        operation.Save();

        // After updating the operation with itself, Get with the id as the string "7" must still
        // return PURPLE.
        operation.Update(operation);
        assertEquals(OperationItemColor.PURPLE, operation.Get("7").getColor());
    }
}
