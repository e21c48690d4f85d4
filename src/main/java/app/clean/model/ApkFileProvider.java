package app.clean.model;

import android.content.Context;

import com.miravia.phonespace.R;

import app.util.ClassifyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Installer packages found by the rules of R.raw.apk_rules, read through ScanConfigParser at the first provideItems
 * after each attach (at registration and before each scan); the list is kept for the clean that follows.
 */
public class ApkFileProvider implements CleanProvider {
    public List<FileJunkItem> junkItems = new ArrayList<>();

    @Override
    public void attach(Context context) {
        // Null makes the next provideItems reparse the rules, so each scan sees the files as they
        // are then.
        junkItems = null;
    }

    @Override
    public List<? extends CleanItem> provideItems() {
        if (junkItems == null) {
            junkItems = new ArrayList<>();
            ClassifyUtils.loadRawResource(R.raw.apk_rules, "apk_rules", new ScanConfigParser(this));
        }
        // A FileJunkItem keeps the size it was found with, so files deleted since (by a clean) leave the list.
        Iterator<FileJunkItem> it = junkItems.iterator();
        // Runs on every call, even right after parsing. Iterator.remove avoids a
        // ConcurrentModificationException.
        while (it.hasNext()) {
            if (!new File(it.next().file.path).exists()) {
                it.remove();
            }
        }
        return junkItems;
    }

    /** 3: only the .apk files of the folder ("folder/*.apk"), 1: all files of an existing folder, -1: no rule. */
    public int getRuleType(String path) {
        if (path.toLowerCase().endsWith(File.separator + "*.apk")) {
            return 3;
        }
        // Checked on disk at call time: a missing folder or a plain file gives -1.
        return new File(path).isDirectory() ? 1 : -1;
    }

    public String getScanDir(String path) {
        if (getRuleType(path) == 3) {
            return path.substring(0, path.lastIndexOf(File.separator));
        }
        return path;
    }
}
