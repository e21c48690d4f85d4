/*
 * Keeps one shared holder per process, created lazily with double-checked locking on the class
 * object so that threads calling at the same time get the same instance; its items list is never
 * filled here.
 */
package rubbish.gallery;

import app.clean.model.CleanItem;

import java.util.ArrayList;

public class RubbishDataHolder {
    /**
     * volatile lets a thread that reads a non-null value on the unlocked first check also see the
     * object fully built.
     */
    public volatile static RubbishDataHolder instance;
    public ArrayList<CleanItem> items;

    public static RubbishDataHolder getInstance() {
        if (instance == null) {
            synchronized (RubbishDataHolder.class) {
                if (instance == null) {
                    instance = new RubbishDataHolder();
                }
            }
        }
        return instance;
    }
}
