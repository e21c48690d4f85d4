/*
 * Handler callback run for a scheduled job: it looks through the running app processes for one
 * whose name equals the package name. If there is none, it broadcasts the "work_entrance_action"
 * action. It then ends the job with the JobParameters carried in msg.obj.
 */
package app.keeplive.job;

import android.app.ActivityManager;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.miravia.keeplive.jobservice.MyJobService;

import java.util.List;

/**
 * msg.obj must hold the job's JobParameters, because handleMessage casts it when ending the job.
 */
public class JobCallback implements Handler.Callback {
    public final MyJobService service;

    public JobCallback(MyJobService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        //检查自己的进程是否存在，若不存在则发送广播
        Context context = service.getApplicationContext();
        String packageName = service.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        boolean isAlive = false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process named exactly after the package counts, so processes with a suffixed
            // name do not mark the app as alive.
            if (packageName.equals(process.processName)) {
                isAlive = true;
                break;
            }
        }

        if (!isAlive) {
            Intent intent = new Intent();
            intent.setAction("work_entrance_action");
            service.sendBroadcast(intent);
        }
        // jobFinished is called whether or not the broadcast was sent; false asks the scheduler
        // not to reschedule this run.
        service.jobFinished((JobParameters) msg.obj, false);
        return true;
    }

}
