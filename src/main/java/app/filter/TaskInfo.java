/*
 * Mutable record describing one scanned task: identity and version fields, retry and error
 * counters, timing values, root mode and list type, plus per-process oom_adj values and process
 * states. Most fields are public and written directly by callers. The oomAdjs and processStates
 * lists are each guarded by synchronizing on the list itself, so adders and readers of the same
 * list run one at a time. getMinOomAdj reduces the oom_adj list to its smallest value, and
 * getProcessStates hands out a snapshot copy.
 */
package app.filter;

import android.content.ComponentName;

import app.filter.result.FilterResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务信息对象。
 */
public class TaskInfo {

    public String name;

    public String label;

    public String tag = "";

    public int level;

    public int rank = -1;

    public int priority = 0;

    public int uid = -1;

    public int versionCode = 0;

    public int sortKey = 0;

    public int serviceCount = 0;

    public int retries = 1;

    public int errors = 0;

    public int skipped = 0;

    public int depth = 1;

    public int index = 0;

    public int count = 0;

    public int step = 1;

    public int maxRetries = 2;

    public int fails = -1;

    public int group = -1;

    public int state = 0;

    public RootMode rootMode = RootMode.WITHOUT_ROOT;

    public ListType listType = ListType.ENUM_BLACK;

    /**
     * Starts null rather than empty, so getPidList returns null until a caller assigns a list.
     */
    public ArrayList<Integer> pidList = null;

    public ArrayList<Integer> oomAdjs = new ArrayList<>();

    public ArrayList<Integer> processStates = new ArrayList<>();

    /**
     * Like entries and clientPackages, this starts null, and readers must check for that.
     */
    public ArrayList<ComponentName> components = null;

    public ComponentEntry entry = null;

    public List<ComponentEntry> entries = null;

    public List<String> clientPackages = null;

    public int source = 0;

    public long startTime;

    public long lastActiveTime = 0L;

    public long timeout = 0L;

    public long duration = 0L;

    public boolean coreApp;

    public boolean ignored = false;

    public boolean locked = false;

    public boolean ready = false;

    public boolean checked = false;

    public boolean allowed = false;

    public boolean foreground = false;

    public boolean initialized = false;

    public Object lock = new Object();

    public FilterResult filterResult = null;

    /** 4 system app, 2 user app. */
    public int appType;

    public boolean running = false;

    public boolean important = false;

    public int markState = 0;

    public int offset = 0;

    // Read by ScanFinishListener; nothing in the scan fills them.
    public int killStatus;

    public int killLevel;

    public int advice;

    /**
     * Builds a new empty list on each call, so adding to the result never changes this object.
     */
    public ArrayList<Integer> getBlockedPids() {
        return new ArrayList<>();
    }

    /**
     * 组件的 importance，无组件时为 0。
     */
    public int getImportance() {
        return this.entry == null ? 0 : this.entry.importance;
    }

    /**
     * 根权限模式枚举。
     */
    public enum RootMode {
        WITHOUT_ROOT,

        WITH_ROOT,

        UNABLE
    }

    /**
     * 黑白灰名单类型枚举。
     */
    public enum ListType {
        /** 黑名单 */
        ENUM_BLACK,

        /** 白名单 */
        ENUM_WHITE,

        /** 灰名单 */
        ENUM_GRAY
    }

    /**
     * The field initializer already sets initialized to false, so this assignment leaves the state
     * unchanged.
     */
    public TaskInfo() {
        initialized = false;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * One-way switch: passing true sets the flag, while passing false leaves it as it was, so once
     * true it stays true through this setter.
     */
    public void setForeground(boolean foreground) {
        if (foreground) {
            this.foreground = true;
        }
    }

    /**
     * 以列表自身为锁，与 getMinOomAdj 互斥；允许重复值。
     */
    public void addOomAdj(int oomAdj) {
        synchronized (oomAdjs) {
            oomAdjs.add(oomAdj);
        }
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public int getPriority() {
        return priority;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Adds the state only if it is not already present, so repeated calls with the same value keep
     * one copy, unlike addOomAdj.
     */
    public void addProcessState(int state) {
        synchronized (processStates) {
            if (!processStates.contains(state))
                processStates.add(state);
        }
    }

    public boolean isAllowed() {
        return allowed;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getDuration() {
        return duration;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * 返回最小的 oom_adj，列表为空时返回 20。
     */
    public int getMinOomAdj() {
        synchronized (oomAdjs) {
            if (oomAdjs == null || oomAdjs.size() == 0) {
                return 20;
            }
            // Seeds the minimum with the first element and then scans every entry; for [5, -2, 9]
            // the result is -2.
            int min = oomAdjs.get(0);
            for (Integer oomAdj : oomAdjs) {
                if (oomAdj < min) {
                    min = oomAdj;
                }
            }
            return min;
        }
    }

    public ArrayList<Integer> getPidList() {
        return pidList;
    }

    public int getRetries() {
        return retries;
    }

    public ArrayList<Integer> getProcessStates() {
        synchronized (processStates) {
            // Copies under the lock so callers can iterate the result without holding it, while
            // later additions do not show up in the copy.
            return new ArrayList<>(processStates);
        }
    }

    public boolean isValidPriority() {
        // Accepts exactly 1, 3 or 20; for example, a priority of 2 or 0 returns false.
        return priority == 1 || priority == 20 || priority == 3;
    }
}
