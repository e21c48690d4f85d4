/*
 * Batch of log entries under a topic and source; each entry carries content, a time string and a
 * numeric __time__.
 */
package com.miravia.network.data.reportx;

import java.util.ArrayList;

public class Log {

    public String __topic__;
    public String __source__;
    public ArrayList<LogContent> __logs__;

    public static class LogContent {
        public String current_time;
        public String content;
        public long __time__;
    }

}
