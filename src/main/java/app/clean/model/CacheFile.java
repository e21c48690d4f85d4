package app.clean.model;

import java.io.File;

public class CacheFile {
    public String baseName = "";
    public String extension = "";
    public long size = 0L;
    public String path = "";
    public boolean duplicate = false;

    public CacheFile(String path, long size) {
        this.path = path;
        // The name is taken from the part after the last slash, or from the whole path when there
        // is no slash.
        int slash = path.lastIndexOf('/');
        if (slash < 0) {
            splitName(path);
        } else {
            splitName(path.substring(slash + 1));
        }
        this.size = size;
    }

    public final void splitName(String name) {
        // Example: "a.tar.gz" gives the base name "a.tar" and the extension "gz", and
        // "README" gives an empty extension.
        int pos = name.lastIndexOf('.');
        if (pos < 0) {
            this.baseName = name;
            this.extension = "";
            return;
        } else {
            this.baseName = name.substring(0, pos);
            this.extension = name.substring(pos + 1);
        }
    }

    public String getFullName() {
        // The dot is added only before an extension, so "README" stays "README".
        return extension.isEmpty() ? baseName : baseName + "." + extension;
    }

    public boolean isDuplicate() {
        return this.duplicate;
    }

    public void delete() {
        // Files flagged as duplicates are never deleted through this object.
        if (this.duplicate) {
            return;
        }
        File file = new File(this.path);
        if (file.exists()) {
            file.delete();
        }
    }
}
