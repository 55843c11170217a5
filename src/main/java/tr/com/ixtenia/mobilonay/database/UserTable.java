/*
 * Describes the USER table of four columns keyed by FULLNAME, with LOGONNAME declared integer and
 * the rest TEXT. DatabaseHelper creates and drops it with the other tables.
 */
package tr.com.ixtenia.mobilonay.database;

public class UserTable extends TableSchema {
    UserTable() {}

    @Override
    public String getCreateStatement() {
        return "CREATE TABLE " + getTableName() + " ("
                + "FULLNAME" + textType + " PRIMARY KEY " + separator
                + "EMAIL" + textType + separator
                + "LOGONNAME" + integerType + separator
                + "COMPANY" + textType + " )";
    }

    @Override
    public String getTableName() {
        return "USER";
    }
}
