/*
 * Describes the OPERATIONS table, keyed by OPERATIONID, which DatabaseHelper creates and drops
 * with the other tables.
 */
package tr.com.ixtenia.mobilonay.database;

public class OperationsTable extends TableSchema {
    OperationsTable() {}

    @Override
    public String getCreateStatement() {
        // OPERATIONID uses the LONG type name, which SQLite gives NUMERIC affinity because it
        // lacks INT, so this key is not a rowid alias.
        return "CREATE TABLE " + getTableName() + " ("
                + "OPERATIONID" + longType + " PRIMARY KEY " + separator
                + "OPERATIONNAME" + textType + separator
                + "STATUSCODE" + integerType + separator
                + "REQUIRESDESC" + integerType + separator
                + "REQUESTID" + textType + separator
                + "COLOR" + integerType + " )";
    }

    @Override
    public String getTableName() {
        return "OPERATIONS";
    }
}
