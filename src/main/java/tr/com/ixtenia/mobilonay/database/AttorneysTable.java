/*
 * Describes the ATTORNEYS table of six columns keyed by ATTORNEYID, which DatabaseHelper creates
 * and drops along with the other tables.
 */
package tr.com.ixtenia.mobilonay.database;

public class AttorneysTable extends TableSchema {
    AttorneysTable() {}

    @Override
    String getCreateStatement() {
        // DELETED and STARTDATE use the integer type while ENDDATE is TEXT, so the two date
        // columns are stored under different affinities.
        return "CREATE TABLE " + getTableName() + " ("
                + "ATTORNEYID" + textType + " PRIMARY KEY " + separator
                + "GIVEREMAIL" + textType + separator
                + "RECEIVEREMAIL" + textType + separator
                + "DELETED" + integerType + separator
                + "STARTDATE" + integerType + separator
                + "ENDDATE" + textType + " )";
    }

    @Override
    String getTableName() {
        return "ATTORNEYS";
    }
}
