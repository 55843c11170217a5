/*
 * Builds and stores lists of Attachment rows that share one REQUESTID. loadByRequestId walks every
 * matching row of ATTACHMENTS into a new list. saveAll writes each element back by deleting its
 * old row by ATTACHMENTID and inserting it again.
 */
package tr.com.ixtenia.mobilonay.model.RequestModel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;

import tr.com.ixtenia.mobilonay.database.DatabaseHelper;
import tr.com.ixtenia.mobilonay.util.Logger;

public class AttachmentList extends ArrayList<Attachment> implements Serializable {

    //region Actions
    public static AttachmentList loadByRequestId(String requestId) {
        // Starts empty; it gains exactly one element for each row that matches the request id.
        AttachmentList ret = new AttachmentList(requestId);

        String query = "SELECT * FROM ATTACHMENTS WHERE REQUESTID = ?";
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, new String[]{String.valueOf(requestId)});
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned rather than an exception.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Attachment a = new Attachment(cursor);
                ret.add(a);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    public void saveAll() {
        // Each element gets its own try, so one failing attachment is logged and the loop goes on
        // with the rest; elements already written stay written.
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        for (Attachment attachment : this) {
            try {
                // Removing the old row first keeps saveAll from leaving two rows with the same
                // ATTACHMENTID when an attachment is saved again.
                db.delete("ATTACHMENTS", "ATTACHMENTID = ?", new String[]{String.valueOf(attachment.getAttachmentId())});
                ContentValues values = new ContentValues();
                values.put("ATTACHMENTID", attachment.getAttachmentId());
                values.put("REQUESTID", attachment.getRequestId());
                values.put("NAME", attachment.getName());
                values.put("CONTENT", attachment.getContent());
                db.insert("ATTACHMENTS", null, values);
            } catch (Exception ex) {
                Logger.logInfo(ex.getMessage());
            }
        }
    }
    //endregion

    //region Constructors
    public AttachmentList() {
    }

    public AttachmentList(String requestId) {
    }
    //endregion
}
