/*
 * Describes the Amazon table for DatabaseHelper, which runs its create statement on a new database
 * and drops the table on each version change.
 */
package tr.com.ixtenia.mobilonay.database;

public class AmazonTable extends TableSchema {
    AmazonTable() {}

    @Override
    public String getCreateStatement() {
        // Yields CREATE TABLE Amazon (ENDPOINTARN TEXT PRIMARY KEY ,USEREMAIL TEXT ).
        return "CREATE TABLE " + getTableName() + " ("
                + "ENDPOINTARN" + textType + " PRIMARY KEY " + separator
                + "USEREMAIL" + textType + " )";
    }

    @Override
    public String getTableName() {
        return "Amazon";
    }
}
