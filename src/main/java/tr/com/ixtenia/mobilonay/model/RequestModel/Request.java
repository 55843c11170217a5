/*
 * Holds one request, mapped from JSON with unknown keys ignored, and stores it as a row in the
 * REQUESTS table keyed by REQUESTID. Update replaces that row with the current field values, and
 * the Cursor constructor rebuilds an object from such a row. Booleans go to the table as the text
 * "1" or "0" and come back as true for anything other than "0". Both constructors create the three
 * child lists (attachments, descriptions, operations) empty, and Update does not write them.
 * responseDate, type and invisibleChildren are left out of JSON.
 */
package tr.com.ixtenia.mobilonay.model.RequestModel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

import tr.com.ixtenia.mobilonay.database.DatabaseHelper;
import tr.com.ixtenia.mobilonay.util.Logger;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Request implements Serializable {

    //region Fields
    private String requestId;
    private String approver;
    private String operator;
    private String referanceDocument;
    /**
     * A wrapper type, so it can be null when unset; a Request rebuilt from a cursor always has a
     * value here, because the column is read with getInt.
     */
    private Integer callbackType;
    private String callbackUri;
    private String callbackMethod;
    /**
     * The annotation binds this field to the JSON key approved. A null here means no value was
     * given, and Update stores null as "0".
     */
    @JsonProperty("approved")
    private Boolean approved;
    private String requestDate;
    private String requesterFullName;
    private String requesterUsername;
    private String subject;
    private String serverUser;
    private String serverPassword;
    private String attorneyGiverName;
    /**
     * Left out of JSON, so this is filled only through setResponseDate or from the RESPONSEDATE
     * column.
     */
    @JsonIgnore
    private String responseDate;
    /**
     * A null is written as "0" and therefore reads back as false, so null does not survive a save
     * and reload.
     */
    private Boolean approvalRequiresDescription;
    private boolean multipleApprove;
    private String operationDescription;
    /**
     * Stored and reloaded as a plain integer in the STATUS column.
     */
    private int status;

    //endregion

    //region Actions
    public void Update() {
        // Deletes the row with this requestId and then inserts the current values, so a successful
        // call leaves exactly one row for the id. Any exception is logged and not rethrown, and
        // the child lists, type and invisibleChildren are not written.
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        try {
            // String.valueOf turns a null requestId into the text "null", so with no id set only a
            // row whose id is that text is removed.
            db.delete("REQUESTS", "REQUESTID = ?", new String[]{String.valueOf(this.getRequestId())});
            ContentValues values = new ContentValues();
            values.put("REQUESTID", getRequestId());
            values.put("APPROVER", getApprover());
            values.put("OPERATOR", getOperator());
            values.put("REFERANCEDOCUMENT", getReferanceDocument());
            values.put("CALLBACKTYPE", getCallbackType());
            values.put("CALLBACKURI", getCallbackUri());
            values.put("CALLBACKMETHOD", getCallbackMethod());
            // Booleans are stored as the text "1" or "0"; a missing value is stored as "0".
            values.put("ISAPPROVED", Boolean.TRUE.equals(isApproved()) ? "1" : "0");
            values.put("STATUS", getStatus());
            values.put("REQUESTDATE", getRequestDate());
            values.put("REQUESTERFULLNAME", getRequesterFullName());
            values.put("REQUESTERUSERNAME", getRequesterUsername());
            values.put("SUBJECT", getSubject());
            values.put("SERVERUSERNAME", getServerUser());
            values.put("SERVERPASSWORD", getServerPassword());
            values.put("RESPONSEDATE", getResponseDate());
            values.put("OPERATIONDESCRIPTION", getOperationDescription());
            values.put("ATTORNEYGIVERNAME", getAttorneyGiverName());
            values.put("APPROVALREQUIRESDESCRIPTION", Boolean.TRUE.equals(approvalRequiresDescription) ? "1" : "0");
            // Written as "1" or "0" like the other flags; being a primitive, it is never null.
            values.put("MULTIPLEAPPROVE", !multipleApprove ? "0" : "1");
            db.insert("REQUESTS", null, values);
        } catch (Exception ex) {
            Logger.logInfo(ex.getMessage());
        }

    }
    //endregion

    //region Getters
    public Boolean getApprovalRequiresDescription() {
        return approvalRequiresDescription;
    }

    public String getApprover() {
        return approver;
    }

    /**
     * Returns the AttachmentList field typed as ArrayList, so callers get the same list object,
     * not a copy.
     */
    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public String getAttorneyGiverName() {
        return attorneyGiverName;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }

    public Integer getCallbackType() {
        return callbackType;
    }

    public String getCallbackUri() {
        return callbackUri;
    }

    public RequestDescriptionList getDescriptions() {
        return descriptions;
    }

    /**
     * Left out of JSON and never written by Update. It starts as an empty list, but
     * setInvisibleChildren can replace it with any list, including null.
     */
    @JsonIgnore
    private ArrayList<Request> invisibleChildren = new ArrayList<>();

    public ArrayList<Request> getInvisibleChildren() {
        return invisibleChildren;
    }

    public String getOperationDescription() {
        return this.operationDescription;
    }

    public RequestOperationList getOperations() {
        return operations;
    }

    public String getOperator() {
        return operator;
    }

    public String getReferanceDocument() {
        return referanceDocument;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequesterFullName() {
        return requesterFullName;
    }

    public String getRequesterUsername() {
        return requesterUsername;
    }

    public String getResponseDate() {
        return responseDate;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public String getServerUser() {
        return serverUser;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * type defaults to 1, is left out of JSON and is neither written by Update nor read by the
     * Cursor constructor, so a Request loaded from the database has type 1 until setType is
     * called.
     */
    public int getType() {
        return type;
    }

    /**
     * May return null when no approval value was set or parsed.
     */
    public Boolean isApproved() {
        return approved;
    }

    public boolean isMultipleApprove() {
        return multipleApprove;
    }


    //endregion

    //region Setters
    public void setApprovalRequiresDescription(Boolean approvalRequiresDescription) {
        this.approvalRequiresDescription = approvalRequiresDescription;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    /**
     * Takes the AttachmentList subtype, while getAttachments hands the same object back typed as
     * ArrayList.
     */
    public void setAttachments(AttachmentList attachments) {
        this.attachments = attachments;
    }

    public void setAttorneyGiverName(String attorneyGiverName) {
        this.attorneyGiverName = attorneyGiverName;
    }

    public void setCallbackMethod(String callbackMethod) {
        this.callbackMethod = callbackMethod;
    }

    public void setCallbackType(Integer callbackType) {
        this.callbackType = callbackType;
    }

    public void setCallbackUri(String callbackUri) {
        this.callbackUri = callbackUri;
    }

    public void setDescriptions(RequestDescriptionList descriptions) {
        this.descriptions = descriptions;
    }

    public void setInvisibleChildren(ArrayList<Request> invisibleChildren) {
        this.invisibleChildren = invisibleChildren;
    }

    public void setMultipleApprove(boolean multipleApprove) {
        this.multipleApprove = multipleApprove;
    }

    public void setOperationDescription(String operationDescription) {
        this.operationDescription = operationDescription;
    }

    public void setOperations(RequestOperationList operations) {
        this.operations = operations;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setReferanceDocument(String referanceDocument) {
        this.referanceDocument = referanceDocument;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequesterFullName(String requesterFullName) {
        this.requesterFullName = requesterFullName;
    }

    public void setRequesterUsername(String requesterUsername) {
        this.requesterUsername = requesterUsername;
    }

    public void setResponseDate(String responseDate) {
        this.responseDate = responseDate;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

    public void setServerUser(String serverUser) {
        this.serverUser = serverUser;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(int type) {
        this.type = type;
    }
    //endregion

    //region SubClasses
    public enum StatusType {
        /**
         * The constructor keeps no value, so only name() and ordinal() are available; the ordinals
         * 0, 1 and 2 match the listed numbers.
         */
        WAITING(0),
        APPROVED(1),
        DENIED(2);

        StatusType(int value) {
        }
    }
    //endregion

    //region Fields
    @JsonIgnore
    private int type = 1;
    /**
     * The three child lists have package access and are recreated by both constructors, so a fresh
     * Request never holds null here unless a setter passes null.
     */
    AttachmentList attachments;
    RequestDescriptionList descriptions;
    RequestOperationList operations;

    //endregion

    //region Constructors
    public Request() {
        // requestId is still null at this point, so all three lists are created before any id is
        // known.
        this.attachments = new AttachmentList(this.requestId);
        this.descriptions = new RequestDescriptionList(requestId);
        this.operations = new RequestOperationList(requestId);
    }

    public Request(Cursor cursor) {
        // The cursor must already be positioned on a row, and each column is looked up by name.
        setRequestId(cursor.getString(cursor.getColumnIndex("REQUESTID")));
        setApprover(cursor.getString(cursor.getColumnIndex("APPROVER")));
        setOperator(cursor.getString(cursor.getColumnIndex("OPERATOR")));
        setReferanceDocument(cursor.getString(cursor.getColumnIndex("REFERANCEDOCUMENT")));
        setCallbackType(cursor.getInt(cursor.getColumnIndex("CALLBACKTYPE")));
        setCallbackUri(cursor.getString(cursor.getColumnIndex("CALLBACKURI")));
        setCallbackMethod(cursor.getString(cursor.getColumnIndex("CALLBACKMETHOD")));
        // Anything other than "0" counts as true: a stored "1" gives true and a stored "0" gives
        // false. A NULL column makes getString return null, and then the equals call throws. Rows
        // written by Update always hold "1" or "0" here.
        setApproved(!cursor.getString(cursor.getColumnIndex("ISAPPROVED")).equals("0"));
        setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));
        setRequestDate(cursor.getString(cursor.getColumnIndex("REQUESTDATE")));
        setRequesterFullName(cursor.getString(cursor.getColumnIndex("REQUESTERFULLNAME")));
        setRequesterUsername(cursor.getString(cursor.getColumnIndex("REQUESTERUSERNAME")));
        setSubject(cursor.getString(cursor.getColumnIndex("SUBJECT")));
        setServerUser(cursor.getString(cursor.getColumnIndex("SERVERUSERNAME")));
        setServerPassword(cursor.getString(cursor.getColumnIndex("SERVERPASSWORD")));
        setResponseDate(cursor.getString(cursor.getColumnIndex("RESPONSEDATE")));
        setOperationDescription(cursor.getString(cursor.getColumnIndex("OPERATIONDESCRIPTION")));
        setAttorneyGiverName(cursor.getString(cursor.getColumnIndex("ATTORNEYGIVERNAME")));
        // A request saved with a null value comes back here as false, because Update wrote "0".
        setApprovalRequiresDescription(!cursor.getString(cursor.getColumnIndex("APPROVALREQUIRESDESCRIPTION")).equals("0"));
        setMultipleApprove(!cursor.getString(cursor.getColumnIndex("MULTIPLEAPPROVE")).equals("0"));

        // The child lists start empty. Attachment rows for this id can be read with
        // AttachmentList.loadByRequestId and attached through setAttachments.
        this.attachments = new AttachmentList(this.requestId);
        this.descriptions = new RequestDescriptionList(requestId);
        this.operations = new RequestOperationList(requestId);
    }
    //endregion
}
