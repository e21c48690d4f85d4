/*
 * Process-wide holder of a path database that ships as an app asset. init copies the asset into
 * the app's databases directory when no copy exists there, opens the file through GarbageDbHelper,
 * and starts a background thread that runs loadItems. loadItems reads every row once,
 * Base64-decodes each filePath and caches the resulting PathItem list, which later calls return as
 * is. The cache, helper and context are plain fields shared by the calling thread and that loader
 * thread.
 */
package app.clean.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import app.util.ClassifyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;

public class GarbageManager {
    /**
     * Set by the first init call that has a non-null context; its being non-null marks init as
     * done.
     */
    public Context context = null;
    /**
     * Created only when the database file already existed or was copied; while it is null,
     * loadItems returns null.
     */
    public GarbageDbHelper dbHelper = null;
    /**
     * Null until a load has run; once set, loadItems returns it without querying again.
     */
    public List<PathItem> cachedItems = null;

    public static GarbageManager instance;
    /**
     * Used both as the asset name and as the database file name under getDatabasePath.
     */
    public static String dbAssetName = "welcome.acc";

    /**
     * Double-checked lazy creation; the instance is built inside the class lock.
     */
    public static GarbageManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (GarbageManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new GarbageManager();
        }
        return instance;
    }

    public void init(final Context context) {
        if (context == null) {
            return;
        }
        // Only the first non-null context is used. Later calls return at once, even when the first
        // copy failed, so the copy is not retried.
        if (this.context != null) {
            return;
        }
        this.context = context;

        if (this.context != null) {
            boolean prepareDB = false;
            String pathCleanDB = this.context.getDatabasePath(GarbageManager.dbAssetName).toString();
            Log.i("HAHA_DEBUG", "pathCleanDB:" + pathCleanDB);

            File f = new File(pathCleanDB);
            boolean flag = false;
            if (f.exists()) {
                prepareDB = true;
                flag = f.exists();
            }

            Log.i("HAHA_DEBUG", "dbPath :" + flag);
            // 数据库不存在时从 assets 复制一份
            if (!prepareDB) {
                InputStream open = null;
                FileOutputStream fileOutputStream = null;
                try {
                    open = this.context.getAssets().open(GarbageManager.dbAssetName);
                    fileOutputStream = new FileOutputStream(pathCleanDB);
                    byte[] bs = new byte[1024];
                    // Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the
                    // loop.
                    while (true) {
                        int bufferLen = open.read(bs);
                        if (bufferLen <= 0) {
                            break;
                        }
                        fileOutputStream.write(bs, 0, bufferLen);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    open.close();
                    // Set only after the whole stream has been written and both streams closed.
                    prepareDB = true;
                }
                catch (Exception e) {
                    // On failure a partial copy is removed and prepareDB stays false, so no helper
                    // or loader is created.
                    e.printStackTrace();
                    Log.i("HAHA_DEBUG", e.toString());
                    f.delete();
                }
                finally {
                    // Closes whatever is still open when an exception stopped the copy part way.
                    ClassifyUtils.closeQuietly(fileOutputStream);
                    ClassifyUtils.closeQuietly(open);
                }
            }

            Log.i("HAHA_DEBUG", "prepareDB:" + prepareDB);
            if (prepareDB) {
                // The helper opens the file by the same name, so it sees the copied data. Loading
                // then runs on a new thread, and init returns without waiting for it.
                this.dbHelper = new GarbageDbHelper(context, GarbageManager.dbAssetName);
                new Thread(new DbInitTask(this)).start();
            }
        }
    }

    public List<PathItem> loadItems() {
        // Returns the cache as is, including an empty list or a partial list kept after an error.
        if (this.cachedItems != null) {
            return this.cachedItems;
        }

        // Without a helper (the copy failed or init has not run), there is nothing to read.
        if (this.dbHelper == null) {
            return null;
        }
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        if (db != null) {
            List<PathItem> fetched = new LinkedList<>();
            Cursor cursor = null;
            try {
                String table = "com_shyz_clean_entity_FilePathInfoClean";
                // No selection, grouping or order is given, so every row is read in whatever order
                // SQLite returns them.
                cursor = db.query(table, GarbageDbHelper.columns, null,null,null,null,null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // getColumnIndexOrThrow throws when a column is absent; the catch below
                        // then keeps the rows read so far.
                        String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow("filePath"));
                        String appName = cursor.getString(cursor.getColumnIndexOrThrow("appName"));
                        String packageName = cursor.getString(cursor.getColumnIndexOrThrow("packageName"));
                        String type = cursor.getString(cursor.getColumnIndexOrThrow("garbagetype"));
                        String garbageName = cursor.getString(cursor.getColumnIndexOrThrow("garbageName"));
                        // Rows with a null filePath are skipped; other null fields are passed to
                        // PathItem as they are.
                        if (path == null) {
                            continue;
                        }
                        // filePath 字段以 Base64 存储
                        byte[] bytes = Base64.decode(path, Base64.NO_WRAP);
                        String decodedPath = null;
                        // StandardCharsets needs KitKat; earlier versions fall back to the
                        // platform default charset.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            decodedPath = new String(bytes, StandardCharsets.UTF_8);
                        }
                        else {
                            decodedPath = new String(bytes);
                        }

                        // Each item carries the fixed source tag GP_DB after the six row fields.
                        fetched.add(new PathItem(id, decodedPath, appName, packageName, type, garbageName, "GP_DB"));
                    }
                    // The cache is set only when the query returns a cursor.
                    this.cachedItems = fetched;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.e("HAHA_DEBUG", "e:" + e.toString());
                // After an error the rows read so far are cached, so the failed load is not
                // retried.
                this.cachedItems = fetched;
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Null when getReadableDatabase gave null and nothing was cached.
        return this.cachedItems;
    }
}
