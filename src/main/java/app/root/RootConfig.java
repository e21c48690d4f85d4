/*
 * Mutable record with public fields and a few setters. Only blockedPids starts as an empty list;
 * the other lists stay null until they are assigned.
 */
package app.root;

import android.content.ComponentName;

import app.filter.TaskInfo;

import java.util.ArrayList;

/**
 * Plain record of one scanned task as ScanFinishListener copies it.
 */
public class RootConfig {
    public TaskInfo task;
    public String processName;
    public String packageName;
    public int flags;
    public int status;
    public int canKill;
    public boolean checked;
    public long timeout;
    public ArrayList<ComponentName> components;
    public ArrayList<String> sharedProcesses;
    public int source;
    public ArrayList<Integer> pidList;
    public ArrayList<Integer> blockedPids = new ArrayList<>();

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Appends without checking for duplicates, so the same pid can be listed more than once; the
     * int is boxed into the list.
     */
    public void addBlocked(int pid) {
        blockedPids.add(pid);
    }
}
