package com.miravia.keeplive.jobservice;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Message;

import app.keeplive.job.JobCallback;

/**
 * Keep-alive job: hands the job to JobCallback, which finishes it.
 */
public class MyJobService extends JobService {
    /**
     * Set while the service runs; MainActivity schedules the job only while it is null.
     */
    public static MyJobService instance;
    public Handler handler = new Handler(new JobCallback(this));

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning true keeps the job open after this method returns. The handler's JobCallback
        // finishes it later on the main looper, and KeepAliveTest checks that it has finished
        // after idling.
        handler.sendMessage(Message.obtain(handler, 0, params));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False tells the scheduler not to reschedule a job that the system stopped.
        return false;
    }
}
