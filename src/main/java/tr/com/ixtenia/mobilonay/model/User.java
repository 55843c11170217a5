/*
 * Holds the signed-in user's profile, mapped from JSON with unknown keys ignored, and keeps it in
 * the single-row USER table. Get reads that row through the Cursor constructor and throws when the
 * table is empty. Save replaces the table contents with the current profile. Only full name,
 * company, email and logon name go to the table, so password and attorney live only in memory.
 */
package tr.com.ixtenia.mobilonay.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.database.DatabaseHelper;
import tr.com.ixtenia.mobilonay.model.Attorney.Attorney;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    //region Fields
    private String fullName;
    private String logonName;
    private String eMail;
    private String company;
    /**
     * Never written by Save or read by the Cursor constructor, so it is null on any User loaded
     * with Get.
     */
    private String password;
    /**
     * Kept only in memory here. Attorney records are stored separately through Attorney.Save.
     */
    private Attorney attorney;
    //endregion

    //region Actions
    public static User Get() throws Exception {
        try {
            // Both the not-found exception thrown below and any database error are printed and
            // rethrown by the catch, so callers always get an exception rather than a null user.
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

            String query = "select * from USER";
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            // An empty table throws with the localized user_not_found text. The cursor is closed
            // in both branches before leaving.
            if (cursor.getCount() == 0) {
                cursor.close();
                throw new Exception(MobilOnayApplication.getInstance().getString(R.string.user_not_found));
            } else {
                User user = new User(cursor);
                cursor.close();
                return user;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    public void Save() {
        // Deletes every row and then inserts this one, so after a successful insert the table
        // holds just this user; if the insert fails, it is left empty.
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("FULLNAME", getFullName());
        values.put("COMPANY", getCompany());
        values.put("EMAIL", geteMail());
        values.put("LOGONNAME", getLogonName());
        // The delete runs after the values are built but before the insert, so the new row is
        // never removed by it.
        String delQuery = "delete from USER";
        db.execSQL(delQuery);
        db.insert("USER", null, values);
    }

    //endregion

    //region Getters
    public Attorney getAttorney() {
        return attorney;
    }

    public String getCompany() {
        return company;
    }

    public String getFullName() {
        return fullName;
    }

    public String getLogonName() {
        return logonName;
    }

    public String getPassword() {
        return password;
    }

    public String geteMail() {
        return eMail;
    }
    //endregion

    //region Setters
    public void setAttorney(Attorney attorney) {
        this.attorney = attorney;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setLogonName(String logonName) {
        this.logonName = logonName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }
    //endregion

    //region Constructors
    public User() {
    }

    public User(Cursor cursor) {

        // Reads the four stored columns by name from a cursor already on a row; password and
        // attorney stay null.
        setLogonName(cursor.getString(cursor.getColumnIndex("LOGONNAME")));
        setFullName(cursor.getString(cursor.getColumnIndex("FULLNAME")));
        seteMail(cursor.getString(cursor.getColumnIndex("EMAIL")));
        setCompany(cursor.getString(cursor.getColumnIndex("COMPANY")));
    }
    //endregion

}
