/*
 * Describes the DESCRIPTIONS table, keyed by DESCRIPTIONID. Its rows carry REQUESTID and DATA as
 * text, and TYPE, LINE_NUMBER, COLOR and TYPOGRAPHY as integers. DatabaseHelper creates and drops
 * it with the others.
 */
package tr.com.ixtenia.mobilonay.database;

public class DescriptionsTable extends TableSchema {
    DescriptionsTable() {}

    @Override
    public String getCreateStatement() {
        return "CREATE TABLE " + getTableName() + " ("
                + "DESCRIPTIONID" + textType + " PRIMARY KEY " + separator
                + "REQUESTID" + textType + separator
                + "TYPE" + integerType + separator
                + "LINE_NUMBER" + integerType + separator
                + "DATA" + textType + separator
                + "COLOR" + integerType + separator
                + "TYPOGRAPHY" + integerType + " )";
    }

    @Override
    public String getTableName() {
        return "DESCRIPTIONS";
    }
}
