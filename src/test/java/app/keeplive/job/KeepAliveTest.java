/*
 * Tests the keep-alive pieces under Robolectric: MainActivity scheduling job 123 for MyJobService,
 * the job broadcasting work_entrance_action only when no process of this app runs, and the boot
 * receiver and WorkerActivity. setUp clears the scheduler manager's and job service's static
 * instances so each test starts without them.
 */
package app.keeplive.job;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import com.miravia.MainActivity;
import com.miravia.keeplive.activity.WorkerActivity;
import com.miravia.keeplive.jobservice.MyJobService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.core.AppInitializer;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JobSchedulerManager.instance = null;
        MyJobService.instance = null;
    }

    @Test
    public void mainActivitySchedulesJobOnlyWhileNoServiceRuns() {
        AppInitializer.init(app);
        Robolectric.buildActivity(MainActivity.class).setup();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        JobInfo job = scheduler.getPendingJob(123);
        assertEquals(MyJobService.class.getName(), job.getService().getClassName());
        assertEquals(30000L, job.getMinLatencyMillis());
        assertEquals(30000L, job.getMaxExecutionDelayMillis());
        assertEquals(30000L, job.getInitialBackoffMillis());
        assertEquals(JobInfo.BACKOFF_POLICY_LINEAR, job.getBackoffPolicy());
        assertEquals(JobInfo.NETWORK_TYPE_ANY, job.getNetworkType());
        assertTrue(job.isPersisted() && job.isRequireCharging());

        // With the pending job cancelled and a MyJobService running, a new MainActivity must not
        // schedule the job again.
        scheduler.cancelAll();
        Robolectric.setupService(MyJobService.class);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(scheduler.getPendingJob(123));
    }

    private long runJob(RunningAppProcessInfo... processes) {
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(asList(processes));
        shadowOf(app).clearBroadcastIntents();
        MyJobService service = Robolectric.setupService(MyJobService.class);
        // Only the job id, 123, is given; the other parameters are empty.
        JobParameters params = new JobParameters(null, null, 123, null, null, null, 0, false, false, false, null, null, null);
        // onStartJob returning true means the work goes on after the call; idling the main looper
        // lets it run until jobFinished is recorded.
        assertTrue(service.onStartJob(params));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).getIsJobFinished());
        // Counts only entrance broadcasts sent by this run, since earlier ones were cleared above.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "work_entrance_action".equals(i.getAction())).count();
    }

    @Test
    public void jobSendsEntranceBroadcastOnlyWhenAppProcessIsMissing() {
        RunningAppProcessInfo other = new RunningAppProcessInfo("com.other", 1, null);
        // One broadcast when only another process runs; none once a process named after this app's
        // package is present.
        assertEquals(1, runJob(other));
        assertEquals(0, runJob(other, new RunningAppProcessInfo(app.getPackageName(), 2, null)));
    }

    @Test
    public void bootBroadcastIsLoggedAndWorkerActivityShowsNothing() {
        // The boot broadcast is limited to this app's package, and the looper is idled so the
        // receiver runs before the log is read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("BootReceiver").stream()
                .anyMatch(l -> l.msg.equals("onReceive, action=" + Intent.ACTION_BOOT_COMPLETED)));
        // WorkerActivity is already finishing right after create.
        assertTrue(Robolectric.buildActivity(WorkerActivity.class).create().get().isFinishing());
    }
}
