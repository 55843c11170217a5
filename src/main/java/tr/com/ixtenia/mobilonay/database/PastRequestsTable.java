/*
 * Describes the PAST_REQUESTS table, which DatabaseHelper builds and drops like the other tables.
 */
package tr.com.ixtenia.mobilonay.database;

public class PastRequestsTable extends TableSchema {
    PastRequestsTable() {}

    @Override
    public String getCreateStatement() {
        // Declares the same twenty columns, in the same order and with the same types, as
        // RequestsTable under another table name. Only CALLBACKTYPE and STATUS are integers;
        // everything else is TEXT, including ISAPPROVED. The two lists are written out separately,
        // so a column added to one does not appear in the other.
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
        return "PAST_REQUESTS";
    }
}
