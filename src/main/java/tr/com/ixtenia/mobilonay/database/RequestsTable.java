/*
 * Describes the REQUESTS table, keyed by the text REQUESTID, which DatabaseHelper creates for a
 * new database and drops and rebuilds on each version change.
 */
package tr.com.ixtenia.mobilonay.database;

public class RequestsTable extends TableSchema {
    RequestsTable() {}

    @Override
    public String getCreateStatement() {
        // Builds a twenty-column statement beginning CREATE TABLE REQUESTS (REQUESTID TEXT PRIMARY
        // KEY ,APPROVER TEXT,OPERATOR TEXT,... A changed column list reaches existing databases
        // only when the helper's version number changes, since onCreate runs just for a new
        // database.
        return "CREATE TABLE " + getTableName() + " ("
                + "REQUESTID" + textType + " PRIMARY KEY " + separator
                + "APPROVER" + textType + separator
                + "OPERATOR" + textType + separator
                + "REFERANCEDOCUMENT" + textType + separator
                + "CALLBACKTYPE" + integerType + separator
                + "CALLBACKURI" + textType + separator
                + "CALLBACKMETHOD" + textType + separator
                + "ISAPPROVED" + textType + separator
                + "STATUS" + integerType + separator
                + "REQUESTDATE" + textType + separator
                + "REQUESTERFULLNAME" + textType + separator
                + "REQUESTERUSERNAME" + textType + separator
                + "SUBJECT" + textType + separator
                + "SERVERUSERNAME" + textType + separator
                + "RESPONSEDATE" + textType + separator
                + "SERVERPASSWORD" + textType + separator
                + "OPERATIONDESCRIPTION" + textType + separator
                + "ATTORNEYGIVERNAME" + textType + separator
                + "MULTIPLEAPPROVE" + textType + separator
                + "APPROVALREQUIRESDESCRIPTION" + textType + " )";
    }

    @Override
    public String getTableName() {
        return "REQUESTS";
    }
}
