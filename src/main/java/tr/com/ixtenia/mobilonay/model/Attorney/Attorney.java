/*
 * Keeps one attorney record, mapped from JSON with unknown keys ignored, and stores it in the
 * single-row ATTORNEYS table. Save empties the table before inserting, so after a successful Save
 * the table holds only this record. The static fill reads that row back through the Cursor
 * constructor, and Delete empties the table. The deleted flag is written as the text "1" or "0"
 * and read back as an integer compared with zero.
 */
package tr.com.ixtenia.mobilonay.model.Attorney;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import tr.com.ixtenia.mobilonay.database.DatabaseHelper;
import tr.com.ixtenia.mobilonay.util.Logger;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Attorney implements Serializable {

    //region Fields
    private String attorneyId;
    private String receiverEmail;
    private String giverEmail;
    /**
     * Stored in the DELETED column as "1" or "0"; the Cursor constructor turns any nonzero value
     * back into true.
     */
    private boolean deleted;
    private String startDate;
    private String endDate;
    //endregion

    //region Actions
    public static void Delete() {
        // Removes every row, since no where clause is passed, so a later fill finds nothing to
        // read.
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.delete("ATTORNEYS", null, null);
    }

    public static Attorney fill() {
        // Reads the first row only. On an empty table the cursor stays unpositioned, so the
        // constructor throws; the exception is printed and rethrown, and the cursor is closed in
        // either case.
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor cursor = null;
        try {
            String query = "SELECT * FROM ATTORNEYS";
            cursor = db.rawQuery(query, null);
            cursor.moveToFirst();

            return new Attorney(cursor);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void Save() {
        // Every row is removed first so that the table holds one attorney at most. This delete
        // runs outside the try, so its failures reach the caller, while failures while building or
        // inserting the row are only logged.
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.delete("ATTORNEYS", null, null);

        try {
            ContentValues values = new ContentValues();
            values.put("ATTORNEYID", getAttorneyId());
            values.put("RECEIVEREMAIL", getReceiverEmail());
            values.put("GIVEREMAIL", getGiverEmail());
            values.put("DELETED", isDeleted() ? "1" : "0");
            values.put("STARTDATE", getStartDate());
            values.put("ENDDATE", getEndDate());
            db.insert("ATTORNEYS", null, values);
        } catch (Exception ex) {
            Logger.logInfo(ex.getMessage());
        }
    }
    //endregion

    //region Getters
    public String getAttorneyId() {
        return attorneyId;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getGiverEmail() {
        return giverEmail;
    }

    public String getReceiverEmail() {
        return receiverEmail;
    }

    public String getStartDate() {
        return startDate;
    }

    public boolean isDeleted() {
        return deleted;
    }
    //endregion

    //region Setters
    public void setAttorneyId(String attorneyId) {
        this.attorneyId = attorneyId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setGiverEmail(String giverEmail) {
        this.giverEmail = giverEmail;
    }

    public void setReceiverEmail(String receiverEmail) {
        this.receiverEmail = receiverEmail;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
    //endregion

    //region Constructors
    public Attorney() {
    }

    public Attorney(Cursor cursor) {
        // Expects a cursor already positioned on a row, and looks each column up by name, so the
        // column order in the table does not matter.
        setAttorneyId(cursor.getString(cursor.getColumnIndex("ATTORNEYID")));
        setReceiverEmail(cursor.getString(cursor.getColumnIndex("RECEIVEREMAIL")));
        setGiverEmail(cursor.getString(cursor.getColumnIndex("GIVEREMAIL")));
        // Reads the stored text as an integer: a saved "1" gives 1 and so true, and a saved "0"
        // gives false.
        setDeleted(cursor.getInt(cursor.getColumnIndex("DELETED")) != 0);
        setStartDate(cursor.getString(cursor.getColumnIndex("STARTDATE")));
        setEndDate(cursor.getString(cursor.getColumnIndex("ENDDATE")));
    }

    public Attorney(String receiverEmail, String giverEmail, boolean deleted, String startDate, String endDate) {
        // Leaves attorneyId null, so Save writes a NULL ATTORNEYID for records built this way
        // until setAttorneyId is called.
        this.receiverEmail = receiverEmail;
        this.giverEmail = giverEmail;
        this.deleted = deleted;
        this.startDate = startDate;
        this.endDate = endDate;
    }
    //endregion

}
