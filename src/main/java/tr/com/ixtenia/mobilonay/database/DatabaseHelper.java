/*
 * Keeps one shared SQLite helper whose database file is named MOS_DB- followed by
 * Preferences.getUname(). getInstance builds the helper lazily, and clearInstance drops it, so the
 * next getInstance opens the database for the name current at that time. onCreate runs the create
 * statement of each schema from getTables. Any version change, up or down, drops those tables and
 * creates them empty, so stored rows do not survive it.
 */
package tr.com.ixtenia.mobilonay.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;
import tr.com.ixtenia.mobilonay.util.Logger;
import tr.com.ixtenia.mobilonay.util.Preferences;

public class DatabaseHelper extends SQLiteOpenHelper {
    static DatabaseHelper instance;

    public DatabaseHelper() {
        super(MobilOnayApplication.getInstance(), "MOS_DB-" + Preferences.getUname(),
                null, 24);
    }

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) instance = new DatabaseHelper();
        return instance;
    }

    ArrayList<TableSchema> getTables() {
        ArrayList<TableSchema> tables = new ArrayList<>();
        tables.add(new RequestsTable());
        tables.add(new AttachmentsTable());
        tables.add(new DescriptionsTable());
        tables.add(new UserTable());
        tables.add(new AmazonTable());
        tables.add(new AttorneysTable());
        tables.add(new OperationsTable());
        tables.add(new PastRequestsTable());
        return tables;
    }

    public void clearInstance() {
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
        for (TableSchema schema : getTables()) {
            db.execSQL(schema.getCreateStatement());
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Without this override SQLiteOpenHelper throws on a lower stored version; delegating
        // makes a downgrade rebuild the tables the same way an upgrade does.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        for (TableSchema schema : getTables()) {
            // A failed drop is printed and skipped, so the remaining tables are still dropped
            // before onCreate runs.
            try {
                Logger.logInfo(schema.getDropStatement());
                db.execSQL(schema.getDropStatement());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onCreate(db);
    }
}
