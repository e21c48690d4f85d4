/*
 * Plain data copy of one running process, filled in by RunningProcessLister; processState is -1
 * when the platform field could not be read.
 */
package app.process.info;

import android.content.ComponentName;

/**
 * A running process, with the fields of ActivityManager.RunningAppProcessInfo.
 */
public class ProcessInfo {
    public int pid;
    public int uid;
    public int importance;
    public int importanceReasonCode;
    public int importanceReasonPid;
    public int processState;
    public String processName;
    public String[] packageNames;
    public ComponentName importanceReasonComponent;
}
