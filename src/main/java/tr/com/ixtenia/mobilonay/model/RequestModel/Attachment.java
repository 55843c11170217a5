/*
 * Stores one attachment, mapped from JSON with unknown keys ignored, as a row in the ATTACHMENTS
 * table keyed by ATTACHMENTID and linked to its request through REQUESTID. Get reads a row back
 * through the Cursor constructor. Save inserts without touching existing rows, and Update replaces
 * a row. AttachmentList loads and saves whole sets of these rows by request id.
 */
package tr.com.ixtenia.mobilonay.model.RequestModel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import tr.com.ixtenia.mobilonay.database.DatabaseHelper;
import tr.com.ixtenia.mobilonay.util.Logger;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Attachment implements Serializable {

    //region Fields
    private String attachmentId;
    /**
     * Matched against REQUESTID when AttachmentList.loadByRequestId gathers the attachments of one
     * request.
     */
    private String requestId;
    private String name;
    private String content;
    //endregion

    //region Actions
    public Attachment Get(String attachmentId) {
        // Uses none of this object's fields; it returns a new Attachment built from the row with
        // the given id. With no matching row the constructor reads an unpositioned cursor and
        // throws. The exception is printed and rethrown; the cursor is closed either way.
        String query = "SELECT * FROM ATTACHMENTS WHERE ATTACHMENTID = ?";
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        Cursor cursor = null;

        try {
            // String.valueOf turns a null id into the text "null", so a null argument only matches
            // rows whose id is that text.
            cursor = db.rawQuery(query, new String[]{String.valueOf(attachmentId)});
            cursor.moveToFirst();

            return new Attachment(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    public void Save() {
        // Unlike Update, no existing row with the same ATTACHMENTID is removed first, and nothing
        // is caught here, so any exception goes to the caller.
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("ATTACHMENTID", getAttachmentId());
        values.put("REQUESTID", getRequestId());
        values.put("NAME", getName());
        values.put("CONTENT", getContent());
        db.insert("ATTACHMENTS", null, values);
    }

    public void Update(Attachment attachment) {
        // Deletes by the argument's id but inserts this object's fields. For example, a.Update(b)
        // where b has id "7" and a has id "9" removes row 7 and inserts row 9. When both ids
        // match, the row is simply replaced. Exceptions are only logged.
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        try {
            db.delete("ATTACHMENTS", "ATTACHMENTID = ?", new String[]{String.valueOf(attachment.getAttachmentId())});

            ContentValues values = new ContentValues();
            values.put("ATTACHMENTID", getAttachmentId());
            values.put("REQUESTID", getRequestId());
            values.put("NAME", getName());
            values.put("CONTENT", getContent());
            db.insert("ATTACHMENTS", null, values);
        } catch (Exception ex) {
            Logger.logInfo(ex.getMessage());
        }
    }
    //endregion

    //region Getters
    public String getAttachmentId() {
        return attachmentId;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getRequestId() {
        return requestId;
    }
    //endregion

    //region Setters
    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
    //endregion

    //region Constructors
    public Attachment() {
    }

    public Attachment(Cursor cursor) {
        // The cursor must already be positioned on a row. Columns are found by name, so the order
        // of these reads does not matter.
        setRequestId(cursor.getString(cursor.getColumnIndex("REQUESTID")));
        setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
        setAttachmentId(cursor.getString(cursor.getColumnIndex("ATTACHMENTID")));
        setName(cursor.getString(cursor.getColumnIndex("NAME")));
    }
    //endregion
}
