/*
 * Loads and saves current and past requests together with their child records, and builds
 * subject-only copies of a request tree. The load methods read REQUESTS or PAST_REQUESTS row by
 * row and attach descriptions and operations from their own tables, plus attachments for current
 * requests only. The save methods clear the target table and then write each request's children
 * before its own row. saveRequests runs inside one transaction, while savePastRequests opens none
 * and skips any request that fails.
 */
package tr.com.ixtenia.mobilonay.model.RequestModel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;

import tr.com.ixtenia.mobilonay.database.DatabaseHelper;
import tr.com.ixtenia.mobilonay.util.Logger;

public class RequestList extends ArrayList<Request> implements Serializable {

    /**
     * For each row it calls three child loaders, so one request costs several further reads. A
     * failure in any of them is printed and rethrown, and the cursor is closed in finally.
     */
    public static RequestList loadRequests(){

        RequestList tmpList = new RequestList();

        String query = "SELECT * FROM REQUESTS";

        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery( query, null );

            cursor.moveToFirst();

            while( !cursor.isAfterLast() ) {

                Request tmp = new Request( cursor );

                tmp.attachments = AttachmentList.loadByRequestId( tmp.getRequestId() );

                tmp.descriptions = RequestDescriptionList.findByRequestId( tmp.getRequestId() );

                tmp.operations = RequestOperationList.findByRequestId( tmp.getRequestId() );


                tmpList.add( tmp );

                cursor.moveToNext();
            }

        } catch( Exception e ) {

            e.printStackTrace();

            throw e;

        } finally {

            if( cursor != null ) {

                cursor.close();
            }
        }

        return tmpList;
    }

    /**
     * Same as loadRequests, but it reads PAST_REQUESTS and loads no attachments, matching
     * savePastRequests, which writes none.
     */
    public static RequestList loadPastRequests() {
        RequestList tmpList = new RequestList();

        String query = "SELECT * FROM PAST_REQUESTS";

        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery( query, null );

            cursor.moveToFirst();

            while( !cursor.isAfterLast() ) {

                Request tmp = new Request( cursor );

                tmp.descriptions = RequestDescriptionList.findByRequestId( tmp.getRequestId() );

                tmp.operations = RequestOperationList.findByRequestId( tmp.getRequestId() );

                tmpList.add( tmp );

                cursor.moveToNext();
            }

        } catch( Exception e ) {

            e.printStackTrace();

            throw e;

        } finally {

            if( cursor != null ) {

                cursor.close();
            }
        }

        return tmpList;
    }

    public void saveRequests(){

        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        // The transaction starts before the delete, so the table is emptied only if every insert
        // in the loop commits as well.
        db.beginTransaction();

        db.delete( "REQUESTS", null, null );


        try {

            for( Request tmp : this ) {

                ContentValues cv = new ContentValues();

                cv.put( "REQUESTID", tmp.getRequestId() );
                cv.put( "APPROVER", tmp.getApprover() );
                cv.put( "OPERATOR", tmp.getOperator() );
                cv.put( "REFERANCEDOCUMENT", tmp.getReferanceDocument() );
                cv.put( "CALLBACKTYPE", tmp.getCallbackType() );
                cv.put( "CALLBACKURI", tmp.getCallbackUri() );
                cv.put( "CALLBACKMETHOD", tmp.getCallbackMethod() );
                // Booleans are stored as the strings "1" and "0"; a missing value as "0".
                cv.put( "ISAPPROVED", Boolean.TRUE.equals( tmp.isApproved() ) ? "1" : "0" );
                cv.put( "STATUS", tmp.getStatus() );
                cv.put( "REQUESTDATE", tmp.getRequestDate() );
                cv.put( "REQUESTERFULLNAME", tmp.getRequesterFullName() );
                cv.put( "REQUESTERUSERNAME", tmp.getRequesterUsername() );
                cv.put( "SUBJECT", tmp.getSubject() );
                cv.put( "SERVERUSERNAME", tmp.getServerUser() );
                cv.put( "SERVERPASSWORD", tmp.getServerPassword() );
                cv.put( "RESPONSEDATE", tmp.getResponseDate() );
                cv.put( "OPERATIONDESCRIPTION", tmp.getOperationDescription() );
                cv.put( "ATTORNEYGIVERNAME", tmp.getAttorneyGiverName() );
                cv.put( "APPROVALREQUIRESDESCRIPTION", Boolean.TRUE.equals( tmp.getApprovalRequiresDescription() ) ? "1" : "0" );
                cv.put( "MULTIPLEAPPROVE", tmp.isMultipleApprove() ? "1" : "0" );

                // Children are written before the request row. Description and operation failures
                // are caught and logged inside their own save methods, so they never reach the
                // catch below and don't roll back the transaction.
                tmp.attachments.saveAll();

                tmp.descriptions.saveDescriptions();

                tmp.operations.saveOperations();

                db.insert( "REQUESTS", null, cv );
            }
            // Any exception skips this line. endTransaction then rolls back the delete and all
            // inserts, and the error is logged and passed on to the caller.
            db.setTransactionSuccessful();
        } catch( Exception e ) {
            Logger.logInfo( e.getMessage() );
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    public void savePastRequests() {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        // Without a transaction the delete takes effect at once, so a request that later throws is
        // missing from PAST_REQUESTS after this call.
        db.delete( "PAST_REQUESTS", null, null );

        for( Request tmp : this ) {

            try {
                ContentValues cv = new ContentValues();

                cv.put( "REQUESTID", tmp.getRequestId() );
                cv.put( "APPROVER", tmp.getApprover() );
                cv.put( "OPERATOR", tmp.getOperator() );
                cv.put( "REFERANCEDOCUMENT", tmp.getReferanceDocument() );
                cv.put( "CALLBACKTYPE", tmp.getCallbackType() );
                cv.put( "CALLBACKURI", tmp.getCallbackUri() );
                cv.put( "CALLBACKMETHOD", tmp.getCallbackMethod() );
                cv.put( "ISAPPROVED", Boolean.TRUE.equals( tmp.isApproved() ) ? "1" : "0" );
                cv.put( "STATUS", tmp.getStatus() );
                cv.put( "REQUESTDATE", tmp.getRequestDate() );
                cv.put( "REQUESTERFULLNAME", tmp.getRequesterFullName() );
                cv.put( "REQUESTERUSERNAME", tmp.getRequesterUsername() );
                cv.put( "SUBJECT", tmp.getSubject() );
                cv.put( "SERVERUSERNAME", tmp.getServerUser() );
                cv.put( "SERVERPASSWORD", tmp.getServerPassword() );
                cv.put( "RESPONSEDATE", tmp.getResponseDate() );
                cv.put( "OPERATIONDESCRIPTION", tmp.getOperationDescription() );
                cv.put( "ATTORNEYGIVERNAME", tmp.getAttorneyGiverName() );
                cv.put( "APPROVALREQUIRESDESCRIPTION", Boolean.TRUE.equals( tmp.getApprovalRequiresDescription() ) ? "1" : "0" );
                cv.put( "MULTIPLEAPPROVE", tmp.isMultipleApprove() ? "1" : "0" );

                tmp.descriptions.saveDescriptions();

                tmp.operations.saveOperations();

                db.insert( "PAST_REQUESTS", null, cv );
            } catch( Exception e ) {
                // A failure drops only this request. Its descriptions and operations may already
                // be written, because the request row is inserted last.
                Logger.logInfo( e.getMessage() );
            }

        }
    }

    /**
     * Ignores the list it is called on and copies old into new Request objects that carry only the
     * subject, one level of invisible children deep. For example, two requests where the first has
     * three invisible children give two new requests, the first holding three subject-only
     * children.
     */
    public RequestList copyTree(RequestList old) {
        RequestList newList = new RequestList();
        for (int i = 0; i < old.size(); i++) {
            Request nRequest = new Request();
            nRequest.setSubject(old.get(i).getSubject());
            RequestList invisibleChildrens = new RequestList();
            for( Request request : old.get(i).getInvisibleChildren() ) {
                Request invisibleRequest = new Request();
                invisibleRequest.setSubject(request.getSubject());
                invisibleChildrens.add(invisibleRequest);
            }
            nRequest.setInvisibleChildren(invisibleChildrens);
            newList.add(nRequest);
        }
        return newList;
    }

    /**
     * Finds the last request in tree whose subject equals parentRequest's, then counts that
     * request's invisible children that share its subject. For example, tree [A, B, A2], where A2
     * has subject A and children with subjects A, C, A, returns 2.
     */
    public int countInvisibleChildren(Request parentRequest, RequestList tree) {
        int countInvisibles = 0;
        Request parent = new Request();
        for (Request request : tree) {
            // There is no break, so a later match overwrites an earlier one.
            if (request.getSubject().equals(parentRequest.getSubject())) {
                parent = request;
            }
        }
        for (Request request : parent.getInvisibleChildren()) {
            if (parent.getSubject().equals(request.getSubject())) {
                ++countInvisibles;
            }
        }
        return countInvisibles;
    }
}
