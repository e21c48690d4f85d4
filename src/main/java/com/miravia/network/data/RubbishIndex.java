/*
 * Data holder with a root URL, a version, mtime in number and string form, and four AAC entries
 * that each hold a key, md5 and mtime.
 */
package com.miravia.network.data;

public class RubbishIndex {
    public String root_url;
    public String version;
    public int mtime;
    public String mtime_str;

    public AAC close_aac;
    public AAC open_aac;
    public AAC enter_aac;
    public AAC dclick_useless_apk_r_aac;

    public static class AAC {
        public String key;
        public String md5;
        public int mtime;
    }
}
