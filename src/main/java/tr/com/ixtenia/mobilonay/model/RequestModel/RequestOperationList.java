/*
 * Reads and writes the operations of one request in the OPERATIONS table. findByRequestId collects
 * every row with the given REQUESTID into a list, and saveOperations writes each element back,
 * replacing any row with the same OPERATIONID.
 */
package tr.com.ixtenia.mobilonay.model.RequestModel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;

import tr.com.ixtenia.mobilonay.database.DatabaseHelper;
import tr.com.ixtenia.mobilonay.util.Logger;

public class RequestOperationList extends ArrayList<RequestOperation> implements Serializable {

    public RequestOperationList( String requestId ) {

    }

    /**
     * The query has no ORDER BY, so rows come back in no specified order. An empty result yields
     * an empty list, and query errors are printed and rethrown, with the cursor closed in finally.
     */
    public static RequestOperationList findByRequestId( String requestId ) {
        RequestOperationList temp = new RequestOperationList( requestId );

        String query = "SELECT * FROM OPERATIONS WHERE REQUESTID = ?";

        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery( query, new String[]{ String.valueOf( requestId ) } );

            cursor.moveToFirst();

            while( !cursor.isAfterLast() ) {
                temp.add( new RequestOperation( cursor ) );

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

    public void saveOperations(){
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        for( RequestOperation operation : this ) {

            try {

                // Deleting and then inserting acts as a replace keyed on OPERATIONID, so saving
                // twice leaves one row per ID.
                db.delete( "OPERATIONS", "OPERATIONID = ?", new String[]{ String.valueOf( operation.getRequestOperationId() ) } );

                ContentValues cv = new ContentValues();

                cv.put( "OPERATIONID", operation.getRequestOperationId() );
                cv.put( "STATUSCODE", operation.getStatusCode() );
                cv.put( "REQUIRESDESC", operation.getRequiresDescription() );
                cv.put( "OPERATIONNAME", operation.getOperationName() );
                cv.put( "REQUESTID", operation.getRequestId() );
                cv.put( "COLOR", operation.getColor().ordinal() );

                db.insert( "OPERATIONS", null, cv );

            } catch( Exception e ) {

                // The catch is per item, so a failing operation, such as one with a null color, is
                // logged and the loop moves on to the next.
                Logger.logInfo( e.getMessage() );

            }
        }
    }

    public RequestOperationList() {}
}
