/*
 * Copies each entry of ActivityManager.getRunningAppProcesses into a ProcessInfo, keeping the
 * system's order; a null system list gives an empty list, so the result is never null.
 */
package app.process.info;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the running processes through ActivityManager.getRunningAppProcesses().
 */
public class RunningProcessLister {
    public Object filter;

    public List<ProcessInfo> getRunningProcesses(Context context) {
        ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = mgr.getRunningAppProcesses();
        List<ProcessInfo> infos = new ArrayList<>();
        // getRunningAppProcesses may return null; recent Android versions also report only the
        // calling app's own processes, so the list may hold just this app.
        if (processes == null) {
            return infos;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            ProcessInfo info = new ProcessInfo();
            info.pid = process.pid;
            info.uid = process.uid;
            info.importance = process.importance;
            info.importanceReasonCode = process.importanceReasonCode;
            info.importanceReasonPid = process.importanceReasonPid;
            info.importanceReasonComponent = process.importanceReasonComponent;
            info.processName = process.processName;
            // The package array is the system record's own array and is not copied.
            info.packageNames = process.pkgList;
            // The field is read by reflection, by its name; any exception, such as the field being
            // missing or access being refused, is caught.
            try {
                // processState is a hidden field of RunningAppProcessInfo.
                info.processState = ActivityManager.RunningAppProcessInfo.class.getField("processState").getInt(process);
            } catch (Exception e) {
                // -1 lets callers tell an unreadable state apart from a real state value.
                info.processState = -1;
            }
            infos.add(info);
        }
        return infos;
    }
}
