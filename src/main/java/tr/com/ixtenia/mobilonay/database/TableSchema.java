/*
 * Base for each table description: subclasses supply a name and a create statement built from the
 * shared type strings, and the drop statement follows from the name.
 */
package tr.com.ixtenia.mobilonay.database;

public abstract class TableSchema {
    public String separator=",";
    /**
     * Each type string starts with a space so it can be appended straight after a column name.
     */
    public String textType=" TEXT";
    public String integerType=" integer ";
    public String longType=" LONG";

    TableSchema() {}

    abstract String getTableName();
    abstract String getCreateStatement();
    public String getDropStatement(){
        // IF EXISTS keeps the drop from failing when the table was never created.
        return"DROP TABLE IF EXISTS "+getTableName();
    }
}
