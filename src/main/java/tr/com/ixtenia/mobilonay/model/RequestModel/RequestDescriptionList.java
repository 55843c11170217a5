/*
 * Loads and stores the description lines of a request in the DESCRIPTIONS table. findByRequestId
 * builds a list from a query, and saveDescriptions writes every element back, replacing any row
 * with the same DESCRIPTIONID.
 */
package tr.com.ixtenia.mobilonay.model.RequestModel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;

import tr.com.ixtenia.mobilonay.database.DatabaseHelper;
import tr.com.ixtenia.mobilonay.util.Logger;

public class RequestDescriptionList extends ArrayList<RequestDescription> implements Serializable {

    public RequestDescriptionList( String requestId )
    {

    }

    /**
     * Returns all lines of one request ordered by TYPE. An empty result gives an empty list,
     * because on an empty cursor isAfterLast is already true after moveToFirst. Query errors are
     * printed and rethrown, and the cursor is closed in every case.
     */
    public static RequestDescriptionList findByRequestId( String requestId ) {
        RequestDescriptionList temp = new RequestDescriptionList( requestId );

        String query = "SELECT * FROM DESCRIPTIONS WHERE REQUESTID = ? ORDER BY TYPE";

        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery( query, new String[]{ String.valueOf( requestId ) } );

            cursor.moveToFirst();

            while( !cursor.isAfterLast() ) {
                temp.add( new RequestDescription( cursor ) );

                cursor.moveToNext();
            }

        } catch( Exception e ) {
            e.printStackTrace();

            throw e;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return temp;
    }

    public void saveDescriptions(){
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        for( RequestDescription description : this ) {
            try {
                // Deleting by DESCRIPTIONID before inserting turns the insert into a replace, so
                // saving the same list twice leaves one row per ID.
                db.delete( "DESCRIPTIONS", "DESCRIPTIONID = ?", new String[]{ String.valueOf( description.getDescriptionId() ) } );

                ContentValues cv = new ContentValues();

                cv.put( "DESCRIPTIONID", description.getDescriptionId() );
                cv.put( "REQUESTID", description.getRequestId() );
                cv.put( "DATA", description.getData() );
                cv.put( "LINE_NUMBER", description.getLineNumber() );
                cv.put( "TYPE", description.getType() );
                cv.put( "COLOR", description.getColor().ordinal() );
                cv.put( "TYPOGRAPHY", description.getTypography().ordinal() );

                db.insert( "DESCRIPTIONS", null, cv );
            } catch( Exception e ) {
                // Each item has its own try, so one failing line, for example one with a null
                // color or typography reaching ordinal(), is logged and the remaining lines are
                // still saved.
                Logger.logInfo( e.getMessage() );
            }
        }
    }

    public RequestDescriptionList() {}
}
