/*
 * Each construction stores the given context in a static field and gets the system JobScheduler.
 */
package app.keeplive.job;

import android.app.job.JobScheduler;
import android.content.Context;

public class JobSchedulerManager {
    public static JobSchedulerManager instance;
    /**
     * Static, so every new instance overwrites the context seen by all instances.
     */
    public static Context context;
    public String tag = JobSchedulerManager.class.getSimpleName();
    public JobScheduler jobScheduler;

    public JobSchedulerManager(Context context) {
        JobSchedulerManager.context = context;
        this.jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
