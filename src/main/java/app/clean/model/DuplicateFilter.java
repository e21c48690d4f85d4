/*
 * Flags repeated files across the items of one scan pass. Each file is keyed by the MD5 hex of its
 * name plus extension. A later file with the same key and the same size is marked duplicate, while
 * the first one seen stays in fileMap. CacheScanTask clears fileMap before each pass and calls
 * removeDuplicates once per item, so item order decides which copy counts. Folders are not part of
 * the key, so same-named files of equal size in different folders count as duplicates.
 */
package app.clean.model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DuplicateFilter {
    public static DuplicateFilter instance;
    public Map<String, CacheFile> fileMap = new HashMap();

    public static DuplicateFilter getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (DuplicateFilter.class) {
            if (instance != null) {
                return instance;
            }
            instance = new DuplicateFilter();
        }
        return instance;
    }

    public void removeDuplicates(List<CacheFile> list) {
        if (list != null && list.size() != 0) {
            Iterator<CacheFile> it = list.iterator();
            while (it.hasNext()) {
                CacheFile next = it.next();
                if (next != null) {
                    String fullName = next.getFullName();
                    boolean duplicate;
                    try {
                        // Each digest byte becomes two lowercase hex digits, padded with a leading
                        // zero, so every key is 32 characters. For example, byte 0x0a becomes
                        // "0a".
                        byte[] digest = MessageDigest.getInstance("MD5").digest(fullName.getBytes());
                        StringBuilder builder = new StringBuilder();
                        for (byte b : digest) {
                            String hexString = Integer.toHexString(b & 255);
                            if (hexString.length() == 1) {
                                builder.append('0');
                            }
                            builder.append(hexString);
                        }
                        fullName = builder.toString();
                    } catch (NoSuchAlgorithmException e2) {
                        e2.printStackTrace();
                        // If MD5 is unavailable, the key falls back to the decimal String.hashCode
                        // of the name.
                        fullName = String.valueOf(fullName.hashCode());
                    }
                    duplicate = false;
                    CacheFile existFile = this.fileMap.get(fullName);
                    // A file with the same name but a different size is not a duplicate, and it
                    // does not replace the stored entry.
                    if (existFile != null && next.size == existFile.size) {
                        duplicate = true;
                    }
                    if (duplicate) {
                        next.duplicate = true;
                    } else {
                        this.fileMap.put(fullName, next);
                    }
                }
            }
        }
    }
}
