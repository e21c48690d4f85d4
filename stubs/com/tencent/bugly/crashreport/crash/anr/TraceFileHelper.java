// Stand-in for the Bugly crash SDK's trace file reader (an outside crash service): finds no dump.
package com.tencent.bugly.crashreport.crash.anr;

public class TraceFileHelper {
    public static a_2 readFirstDumpInfo(String path, boolean full) {
        return null;
    }

    public static class a_2 {
        public long c = -1;
    }
}
