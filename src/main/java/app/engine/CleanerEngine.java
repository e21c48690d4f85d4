package app.engine;

import android.app.ActivityManager;
import android.content.Context;

import app.base.BaseConfig;
import app.download.DownloadRecord;
import app.filter.TaskInfo;
import app.filter.TaskList;
import app.filter.TaskSettings;

import java.util.Map;

/**
 * Holds the context and settings of one ProcessCleaner run, keeps its result and kills tasks.
 */
public class CleanerEngine {
    public Context context;
    public BaseConfig config;
    public Object cache;
    /** Counter given to every process found; 0 for all of them. */
    public int counter;
    /** Cap on the processes collected; 0 means no cap. */
    public int maxItems;
    public Map<String, DownloadRecord> downloadRecords;
    public TaskList result;

    public CleanerEngine(Context context, TaskSettings settings) {
        this.context = context;
        // TaskSettings is stored as its BaseConfig supertype. prepare can later replace it with
        // any BaseConfig.
        this.config = settings;
    }

    public void prepare(Context context, BaseConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setResult(TaskList result) {
        this.result = result;
    }

    /**
     * Kills the background processes of the task's package ({@code name} holds the package).
     */
    public void killTask(ActivityManager mgr, TaskInfo info) {
        // Needs the KILL_BACKGROUND_PROCESSES permission and ends only processes in the
        // background. Foreground ones keep running.
        mgr.killBackgroundProcesses(info.name);
    }
}
