/*
 * SQLite helper for the path database at schema version 1; columns lists the seven columns, in
 * table order, that loadItems reads. onCreate creates the path table with a text id key and six
 * text columns, and onUpgrade drops that table if present. Both methods catch and log SQL errors
 * instead of throwing them.
 */
package app.clean.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class GarbageDbHelper extends SQLiteOpenHelper {

    public static final String[] columns = {
            "id",
            "appName",
            "packageName",
            "garbagetype",
            "garbageName",
            "filePath",
            "rootPath"
    };

    public GarbageDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("HAHA_DEBUG", "enter GarbageDBHelper.onCreate");
        // If the table already exists, execSQL throws here and the error is only logged.
        try {
            String modele = "CREATE TABLE com_shyz_clean_entity_FilePathInfoClean (" +
                    "id TEXT PRIMARY KEY," +
                    "appName TEXT," +
                    "packageName TEXT," +
                    "garbagetype TEXT," +
                    "garbageName TEXT," +
                    "filePath TEXT," +
                    "rootPath TEXT" +
                    ");";
            db.execSQL(modele);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HAHA_DEBUG", e.toString());
        }
        Log.i("HAHA_DEBUG", "exit GarbageDBHelper.onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String query = "DROP TABLE IF EXISTS com_shyz_clean_entity_FilePathInfoClean;";
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HAHA_DEBUG", e.toString());
        }
    }
}
