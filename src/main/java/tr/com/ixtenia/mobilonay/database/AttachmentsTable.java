/*
 * Describes the ATTACHMENTS table for DatabaseHelper: four TEXT columns keyed by ATTACHMENTID,
 * with REQUESTID, NAME and CONTENT beside it. DatabaseHelper creates it with the other tables and
 * drops it on each version change.
 */
package tr.com.ixtenia.mobilonay.database;

public class AttachmentsTable extends TableSchema {
    AttachmentsTable() {}

    @Override
    public String getCreateStatement() {
        return "CREATE TABLE " + getTableName() + " ("
                + "ATTACHMENTID" + textType + " PRIMARY KEY " + separator
                + "REQUESTID" + textType + separator
                + "NAME" + textType + separator
                + "CONTENT" + textType + " )";
    }

    @Override
    public String getTableName() {
        return "ATTACHMENTS";
    }
}
