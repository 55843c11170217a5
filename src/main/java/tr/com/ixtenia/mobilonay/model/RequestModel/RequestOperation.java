/*
 * Represents one operation offered on a request, filled from JSON through Jackson or from an
 * OPERATIONS row, and able to read, insert and replace that row itself. The Cursor constructor
 * maps columns by name, and Get runs a query and hands the cursor to it. Save and Update build the
 * same set of columns, storing COLOR as the enum ordinal that the constructor turns back into a
 * constant.
 */
package tr.com.ixtenia.mobilonay.model.RequestModel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

import tr.com.ixtenia.mobilonay.database.DatabaseHelper;
import tr.com.ixtenia.mobilonay.util.Logger;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestOperation implements Serializable {

    private OperationItemColor color;

    private String operationName;

    /**
     * Excluded from JSON; it is set from the REQUESTID column or the setter and links the
     * operation to its request.
     */
    @JsonIgnore
    private String requestId;

    private Long requestOperationId;

    private Integer requiresDescription;

    private Integer statusCode;

    public OperationItemColor getColor() {
        return this.color;
    }

    public String getOperationName() {
        return this.operationName;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public Long getRequestOperationId() {
        return this.requestOperationId;
    }

    public Integer getRequiresDescription() {
        return this.requiresDescription;
    }

    public Integer getStatusCode() {
        return this.statusCode;
    }

    public void setColor( OperationItemColor color ) {
        this.color = color;
    }

    public void setOperationName( String operationName ) {
        this.operationName = operationName;
    }

    public void setRequestId( String requestId ) {
        this.requestId = requestId;
    }

    public void setRequestOperationId( Long requestOperationId ) {
        this.requestOperationId = requestOperationId;
    }

    public void setRequiresDescription( Integer requiresDescription ) {
        this.requiresDescription = requiresDescription;
    }

    public void setStatusCode( Integer statusCode ) {
        this.statusCode = statusCode;
    }

    /**
     * Reads only the current row, so the caller positions the cursor. The COLOR value must be a
     * valid index into OperationItemColor.values(), or indexing throws.
     */
    public RequestOperation( Cursor cursor ) {
        this.setRequestId( cursor.getString( cursor.getColumnIndex( "REQUESTID" ) ) );
        this.setRequestOperationId( cursor.getLong( cursor.getColumnIndex( "OPERATIONID" ) ) );
        this.setOperationName( cursor.getString( cursor.getColumnIndex( "OPERATIONNAME" ) ) );
        this.setStatusCode( cursor.getInt( cursor.getColumnIndex( "STATUSCODE" ) ) );
        this.setRequiresDescription( cursor.getInt( cursor.getColumnIndex( "REQUIRESDESC" ) ) );
        this.setColor( OperationItemColor.values()[cursor.getInt( cursor.getColumnIndex( "COLOR" ) )] );
    }

    /**
     * Doesn't use this instance's fields. If no row matches, moveToFirst leaves the cursor off any
     * row, the constructor's read throws, and the exception is printed and rethrown. With several
     * matches, the first row is returned.
     */
    public RequestOperation Get( String operationId) {

        RequestOperation requestOperation;

        String query = "SELECT * FROM OPERATIONS WHERE OPERATIONID = ?";

        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        Cursor cursor = null;

        try {

            cursor = db.rawQuery( query, new String[]{ String.valueOf( operationId ) } );

            cursor.moveToFirst();

            requestOperation = new RequestOperation(cursor);

        } catch( Exception e ) {

            e.printStackTrace();

            throw e;

        } finally {

            if( cursor != null )

            cursor.close();
        }

        return requestOperation;
    }

    /**
     * A plain insert with no prior delete and no catch, so a null color throws
     * NullPointerException straight to the caller.
     */
    public void Save(){

        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put( "OPERATIONID", this.getRequestOperationId() );
        cv.put( "OPERATIONNAME", this.getOperationName() );
        cv.put( "REQUIRESDESC", this.getRequiresDescription() );
        cv.put( "STATUSCODE",  this.getStatusCode() );
        cv.put( "REQUESTID", this.getRequestId() );
        cv.put(  "COLOR", this.getColor().ordinal() );

        db.insert( "OPERATIONS", null, cv );
    }

    /**
     * Deletes the row keyed by tmp's ID but inserts this object's values, so when the two IDs
     * differ, tmp's row is replaced by this one's. Errors are logged and not rethrown; a null
     * color throws at ordinal() after the delete, which leaves the row removed.
     */
    public void Update( RequestOperation tmp ) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        try {
            db.delete( "OPERATIONS", "OPERATIONID = ?", new String[]{ String.valueOf( tmp.getRequestOperationId() ) } );

            ContentValues cv = new ContentValues();

            cv.put( "OPERATIONID", this.getRequestOperationId() );
            cv.put( "OPERATIONNAME", this.getOperationName() );
            cv.put( "REQUIRESDESC", this.getRequiresDescription() );
            cv.put( "STATUSCODE",  this.getStatusCode() );
            cv.put( "REQUESTID", this.getRequestId() );
            cv.put(  "COLOR", this.getColor().ordinal() );

            db.insert( "OPERATIONS", null, cv );

        } catch( Exception e ) {

            Logger.logInfo( e.getMessage() );
        }
    }

    public RequestOperation() {}
}
