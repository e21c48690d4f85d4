/*
 * Scans the running processes, turns them into per-package TaskInfo records, can add installed
 * packages that are not running, and passes every record not marked running to engine.killTask.
 * cleanup runs the whole pipeline in one call. It lists processes and builds one TaskConfig per
 * process outside this app's uid, groups related configs, and folds them into a map keyed by first
 * package name. It then adds service, foreground and rank data and runs the installed scan through
 * a FilterChain. Options are read from engine.config cast to TaskSettings, and the static marker
 * is shared by all calls.
 */
package app.cleaner;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.base.BaseConfig;
import app.util.ClassifyUtils;
import app.download.DownloadRecord;
import app.download.DownloadScanner;
import app.download.PackageUtil;
import app.engine.CleanerEngine;
import app.filter.chain.FilterChain;
import app.filter.chain.FilterParams;
import app.filter.handler.FilterHandler;
import app.marker.Marker;
import app.filter.ComponentEntry;
import app.filter.TaskConfig;
import app.filter.TaskInfo;
import app.filter.TaskItem;
import app.filter.TaskList;
import app.filter.TaskSettings;
import app.filter.type.FilterType;
import app.process.info.ProcessInfo;
import app.process.info.RunningProcessLister;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带白名单的进程清理类
 *
 */
public class ProcessCleaner {

    /**
     * Passed to the ScanFinishListener that cleanup creates; cleanup itself never calls
     * onFinished, so when it fires depends on that listener.
     */
    public interface Callback {
        void onFinished();
    }

    /**
     * Public, static and not final, so reassigning it changes the marker put into the settings of
     * every later cleanup call.
     */
    public static Marker marker = new ProcessScanCallback();

    /**
     * Does all of its own work on the calling thread and, on each path that ends normally, returns
     * only after onScanFinish. A failure to list processes or services ends the scan with a null
     * result rather than an exception. The listener sees onScanStart first and onScanFinish last,
     * with onScanUpdate for each non-running task and onScanPreFinish only on the full path.
     */
    public static void cleanup(final Context context, Callback callback) {
        // Later steps read options through engine.config cast to TaskSettings rather than through
        // this local object, so those casts need the engine to keep a TaskSettings as its config.
        TaskSettings settings = new TaskSettings();
        settings.enabled = false;
        settings.retryLimit = 0;
        settings.marker = marker;
        final CleanerEngine engine = new CleanerEngine(context, settings);

        final ScanFinishListener scanFinishListener = new ScanFinishListener(callback);
        // Runs before the process list is read, so whatever it sets on engine.config, such as
        // processFilter, is in place for the lister below.
        engine.prepare(engine.context, engine.config);

        // 进程
        List<ProcessInfo> infos = null;
        // mgr is null-checked only here; the service query below is reached only when infos is
        // non-null, and infos can only be filled when mgr is non-null.
        final ActivityManager mgr = (ActivityManager) engine.context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mgr != null) {
            RunningProcessLister lister = new RunningProcessLister();
            if (engine.config != null) {
                // The filter is applied only when a config exists; otherwise the lister keeps the
                // filter it was constructed with.
                lister.filter = ((TaskSettings) engine.config).processFilter;
            }
            // Any exception while listing is printed and turned into a null list, which sends the
            // scan down the null-result path instead of propagating.
            try {
                infos = lister.getRunningProcesses(engine.context);
            } catch (Exception e) {
                e.printStackTrace();
                infos = null;
            }
        }

        // Fires on every path before any result is reported, including the null-result ones.
        scanFinishListener.onScanStart();
        if (null == infos) {
            // Here the listener hears the null result before it is stored on the engine, the
            // reverse of the full path, where setResult comes first.
            scanFinishListener.onScanFinish(null);
            engine.setResult(null);
        }
        else {
            // The download scan runs only for a non-zero retryLimit; nothing in this method reads
            // a result back from it.
            if (((TaskSettings) engine.config).retryLimit != 0) {
                DownloadScanner downloadScanner = new DownloadScanner();
                downloadScanner.startScan(engine.context, null, infos);
            }

            if (engine.cache == null) {
                engine.cache = null;
            }

            List<ActivityManager.RunningServiceInfo> serviceInfos = null;
            try {
                // The system returns at most 256 running services, so services beyond that count
                // are never matched when serviceCount is computed below. Runtime failures are
                // printed and leave the list null.
                serviceInfos = mgr.getRunningServices(256);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            // When the service list cannot be read, the scan finishes with null, as for a missing
            // process list.
            if (serviceInfos != null) {
                // Collects the final result in two blocks: running-process tasks first, then the
                // installed-scan tasks returned by the filter chain.
                ArrayList<TaskInfo> infosList = new ArrayList<>();
                List<TaskConfig> configs = new ArrayList<TaskConfig>();
                // Processes under this app's own uid are skipped, so the cleaner never lists
                // itself or anything sharing its uid; the installed scan still counts those
                // packages as running.
                int ownUid = engine.context.getApplicationInfo().uid;
                // Built lazily for the first process that needs a label, then reused for the rest
                // of the loop.
                HashMap<Integer, String> pidNames = null;
                for (ProcessInfo info : infos) {
                    if (info.uid == ownUid) {
                        continue;
                    }

                    TaskConfig config = new TaskConfig();
                    config.pid = info.pid;
                    config.uid = info.uid;
                    // Every config starts with the engine's counter; with mergeRelated, grouping
                    // below can later set it to the highest counter in its group.
                    config.counter = engine.counter;
                    if (null == config.entry) {
                        config.entry = new ComponentEntry();
                    }
                    ComponentEntry entry = config.entry;
                    entry.importance = info.importance;
                    entry.reasonCode = info.importanceReasonCode;
                    entry.component = info.importanceReasonComponent;
                    // Importance values fall as importance rises, so this admits only visible or
                    // more important processes that name a reason pid.
                    if (info.importanceReasonPid > 0 && entry.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                        if (null == pidNames) { // 以 importanceReasonPid 为键记录进程名
                            pidNames = new HashMap<>();
                            for (ProcessInfo proc : infos) {
                                // Entries with no reason pid or an empty name are ignored; when
                                // several processes share a reason pid, the later one overwrites
                                // the earlier.
                                if (proc.importanceReasonPid <= 0 || TextUtils.isEmpty(proc.processName)) {
                                    continue;
                                }

                                pidNames.put(proc.importanceReasonPid, proc.processName);
                            }
                        }
                        // The label is the name of the last process in infos whose reason pid
                        // equals this one's, which can be this process itself. Example: if
                        // processes A and B both have reason pid 500, the map holds 500 to B and
                        // both get label B.
                        config.entry.label = pidNames.get(info.importanceReasonPid);
                    }

                    // -1 marks an unknown state; it stays below API 21, or when the field is
                    // absent, unreadable or null.
                    config.processState = -1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            // getDeclaredField searches only the runtime class of info itself, not
                            // its superclasses; any Throwable from the lookup, the access or the
                            // Integer cast is printed and ignored.
                            Field field = info.getClass().getDeclaredField("processState");
                            field.setAccessible(true);
                            Integer value = (Integer) field.get(info);
                            config.processState = value != null ? value : -1;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    // 读取进程的 oom_adj
                    int oom_adj;
                    try {
                        // Reads the first line of /proc/<pid>/oom_adj and parses it as an int
                        // after trimming. Any failure, such as a missing or unreadable file, an
                        // empty file giving a null line, or non-numeric text, yields 0, so a
                        // failed read looks the same as a real value of 0. Example: a line of "
                        // 15" parses to 15.
                        File file = new File("/proc/" + info.pid + "/oom_adj");
                        FileInputStream fis = new FileInputStream(file);
                        DataInputStream dis = new DataInputStream(fis);
                        String line;
                        try {
                            line = dis.readLine();
                        } finally {
                            // Closing the DataInputStream also closes the FileInputStream under
                            // it, and the finally does this even when readLine throws.
                            dis.close();
                        }
                        line = line.trim();
                        oom_adj = Integer.valueOf(line);
                    } catch (Exception ex) {
                        oom_adj = 0;
                    }

                    config.oomAdj = oom_adj;

                    // With no package names reported nothing is added, and a config whose list
                    // stays empty gets no TaskInfo in the aggregation step.
                    if (info.packageNames != null) {
                        config.packageNames.addAll(Arrays.asList(info.packageNames));
                    }

                    // status and total start at 0 for every config; grouping below may replace
                    // them with values from other members.
                    config.status = 0;
                    config.counter = engine.counter;
                    config.total = 0;

                    configs.add(config);

                    // A maxItems of 0 means no limit; otherwise the loop stops once that many
                    // configs exist, counting only processes outside this app's uid. Example:
                    // maxItems 5 stops after the fifth kept process even if more are listed.
                    if (engine.maxItems != 0 && configs.size() >= engine.maxItems) {
                        break;
                    }
                }

                // Working copy: each pass removes its own config and the configs it groups, so a
                // later group cannot claim them again. Every config in configs still gets its own
                // pass, forming its group from what remains in the copy.
                List<TaskConfig> taskConfigs = new ArrayList<>(configs);
                // 按 uid 或共享的包名把相关进程归为一组
                for (TaskConfig config : configs) {
                    boolean relate = false;
                    // Below API 17, configs with the same uid are related; from API 17 on, only a
                    // shared package name relates them.
                    boolean byUid = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
                    boolean hasPackages = config.packageNames.size() > 0;
                    List<TaskConfig> group = new ArrayList<TaskConfig>();
                    group.add(config);
                    int size = taskConfigs.size();
                    // Walking backwards lets remove(i) drop entries without shifting the indices
                    // still to be visited.
                    for (int i = size - 1; i >= 0; --i) {
                        TaskConfig other = taskConfigs.get(i);
                        // A matching pid is taken as the config itself, which is already in the
                        // group, so it is only removed from the copy.
                        if (config.pid == other.pid) {
                            taskConfigs.remove(i);
                        } else {
                            relate = false;
                            if (byUid && other.uid == config.uid) {
                                relate = true;
                            }
                            if (!relate && hasPackages) {
                                for (String name : config.packageNames) {
                                    for (String otherName : other.packageNames) {
                                        // break leaves only the inner loop; the outer loop keeps
                                        // scanning, which changes nothing since relate is already
                                        // true.
                                        if (name.equals(otherName)) {
                                            relate = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            if (relate) {
                                group.add(other);
                                taskConfigs.remove(i);
                            }
                        }
                    }

                    // Takes the status of the member with the highest counter, ties going to the
                    // later member because of >=, and the highest total of any member. Example:
                    // counters 1, 3, 3 with statuses a, b, c give most 3 and status c. If all
                    // counters are 0, most stays 0 and the last member's status wins.
                    int status = 0;
                    int most = 0;
                    int highest = 0;
                    for (TaskConfig member : group) {
                        if (member.counter >= most) {
                            status = member.status;
                            most = member.counter;
                        }

                        if (member.total >= highest) {
                            highest = member.total;
                        }
                    }

                    // With mergeRelated, every member takes the group's status, counter and total;
                    // members whose counter was lower also get a DependUid item of weight 1, which
                    // later sets allowed to true on their TaskInfo.
                    if (((TaskSettings) engine.config).mergeRelated) {
                        for (TaskConfig member : group) {
                            if (member.counter < most) {
                                TaskItem mark = new TaskItem();
                                mark.name = "DependUid";
                                mark.weight = 1;
                                member.attributes.add(mark);
                            }
                            member.status = status;
                            member.counter = most;
                            member.total = highest;
                        }
                    } else {
                        // Without merging, members with counter 0 get total 1 only when some
                        // member of the group has a positive counter; that total later becomes the
                        // TaskInfo priority.
                        if (most > 0) {
                            for (TaskConfig member : group) {
                                if (member.counter == 0) {
                                    member.total = 1;
                                }
                            }
                        }
                    }
                }

                // 按包名汇总进程信息
                Marker marker = ((TaskSettings) engine.config).marker;
                ArrayMap<String, TaskInfo> taskMap;

                // Aggregation needs at least one config and a marker; otherwise taskMap stays null
                // and no running-process task reaches the result.
                if (configs.size() != 0 && marker != null) {
                    taskMap = new ArrayMap<>();
                    // The marker must be a ProcessScanCallback here, since the cast throws
                    // ClassCastException otherwise.
                    ProcessScanCallback scanCallback = (ProcessScanCallback) marker;

                    for (TaskConfig config : configs) {

                        TaskInfo taskInfo;
                        ArrayList<String> names;
                        if (config != null && ((names = config.packageNames) != null) && names.size() > 0) {
                            // A process is filed under its first package name only; any further
                            // names in packageNames do not get their own TaskInfo.
                            String name = config.packageNames.get(0);
                            // The first process seen for a package creates its TaskInfo and
                            // supplies its uid; later processes of the same package only add pids,
                            // oom_adj values, states and entries.
                            taskInfo = taskMap.get(name);
                            if (taskInfo == null) {
                                taskInfo = new TaskInfo();
                                taskInfo.name = name;
                                taskInfo.uid = config.uid;
                                ApplicationInfo appInfo = null;
                                Context appContext = engine.context;
                                PackageInfo pkg = null;
                                // Signatures are requested so matchesPlatformSignature below has
                                // them to compare; a failed lookup leaves pkg null.
                                if (appContext != null && name != null) {
                                    try {
                                        // A package that cannot be resolved is kept with no app
                                        // details, not dropped.
                                        pkg = appContext.getPackageManager().getPackageInfo(name, PackageManager.GET_SIGNATURES);
                                    } catch (Exception e) {
                                        pkg = null;
                                    }
                                }
                                if (pkg != null) {
                                    appInfo = pkg.applicationInfo;
                                }
                                if (appInfo != null) {
                                    taskInfo.setLevel(appInfo.flags);
                                    boolean isSystem = PackageUtil.isSystemApp(appInfo);
                                    // appType is 4 for system apps and 2 for the rest, the same
                                    // codes the installed scan uses; coreApp is checked only for
                                    // system apps, and the label is loaded only when loadDetail is
                                    // set.
                                    taskInfo.appType = isSystem ? 4 : 2;
                                    if (4 == taskInfo.appType) {
                                        taskInfo.coreApp = PackageUtil.matchesPlatformSignature(engine.context, pkg);
                                    }
                                    if (((TaskSettings) engine.config).loadDetail) {
                                        taskInfo.setLabel(PackageUtil.getAppLabel(engine.context, appInfo));
                                    }
                                }
                                if (pkg != null) {
                                    // lastUpdateTime goes to setTimeout and versionCode to
                                    // setVersionCode; both are skipped when the package lookup
                                    // failed.
                                    taskInfo.setTimeout(pkg.lastUpdateTime);
                                    taskInfo.setVersionCode(pkg.versionCode);
                                }
                                taskMap.put(name, taskInfo);
                            }

                            int pid = config.pid;
                            if (taskInfo.pidList == null) {
                                taskInfo.pidList = new ArrayList<>();
                            }
                            // Pids and process states are de-duplicated, but oom_adj is added once
                            // per process even when the values repeat.
                            if (!taskInfo.pidList.contains(pid)) {
                                taskInfo.pidList.add(pid);
                            }

                            taskInfo.addOomAdj(config.oomAdj);
                            taskInfo.addProcessState(config.processState);
                            ComponentEntry entry = config.entry;
                            if (entry != null) {
                                // The task keeps the entry with the lowest importance value, the
                                // most important one, and ties keep the earlier entry. Example:
                                // entries of 300 then 100 leave 100.
                                if (taskInfo.entry == null || taskInfo.entry.importance > entry.importance) {
                                    taskInfo.entry = entry;
                                }
                                // Gathers every visible-or-more-important entry across the
                                // package's processes, one per process.
                                if (entry.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                                    if (taskInfo.entries == null) {
                                        taskInfo.entries = new ArrayList<ComponentEntry>();
                                    }
                                    taskInfo.entries.add(entry);
                                }
                            }
                        } else {
                            taskInfo = null;
                        }

                        if (taskInfo != null) {
                            String taskName = taskInfo.name;
                            // The list type comes from the counter: 3 marks the task running and
                            // white, 1 gives gray, 0 gives ignored and black, and any other value
                            // gives white. Because this block runs once per process, a package
                            // with several processes keeps the values from the last one, except
                            // that running is only ever set here, never cleared.
                            int counter = config.counter;
                            TaskInfo.ListType type;
                            if (counter == 3) {
                                taskInfo.running = true;
                                type = TaskInfo.ListType.ENUM_WHITE;
                            } else {
                                taskInfo.ignored = counter == 0;
                                // priority takes the config's total, which grouping may have set
                                // to 1 or to the group's highest total.
                                taskInfo.priority = config.total;
                                if (config.counter == 1) {
                                    type = TaskInfo.ListType.ENUM_GRAY;
                                } else if (taskInfo.ignored) {
                                    type = TaskInfo.ListType.ENUM_BLACK;
                                } else {
                                    type = TaskInfo.ListType.ENUM_WHITE;
                                }
                            }
                            taskInfo.listType = type;

                            taskInfo.offset = config.status;
                            if (config.counter == 3) {
                                // fails starts at 7 only for counter 3; attribute items below can
                                // overwrite it.
                                taskInfo.fails = 7;
                            }

                            // Attribute items are applied in list order, so a later item can
                            // overwrite fails set by an earlier one; items with empty names are
                            // ignored. Example: a counter-3 task starts with fails 7, then an
                            // AdviceKeep item of weight 2 sets fails to 2 and bit 4 in skipped.
                            int skipped = 0;
                            ArrayList<TaskItem> attributes = config.attributes;
                            if (attributes != null && attributes.size() > 0) {
                                for (TaskItem item : config.attributes) {
                                    if (TextUtils.isEmpty(item.name)) {
                                        continue;
                                    }

                                    // An Accout item copies its weight into maxRetries and clears
                                    // fails when that weight is 0; an UnuesdSvc item of weight 1
                                    // also clears fails.
                                    if ("Accout".equals(item.name)) {
                                        taskInfo.maxRetries = item.weight;
                                        if (0 == taskInfo.maxRetries) {
                                            taskInfo.fails = 0;
                                        }
                                    } else if ("UnuesdSvc".equals(item.name)) {
                                        if (1 == item.weight) {
                                            taskInfo.fails = 0;
                                        }
                                    } else if ("DefNotClean".equals(item.name) || "AdviceKeep".equals(item.name)) {
                                        // skipped only ever gets bit 4, from either item name, and
                                        // is written even when there are no items, so each process
                                        // resets it.
                                        skipped = skipped | 4;
                                        if ("AdviceKeep".equals(item.name)) {
                                            taskInfo.fails = item.weight;
                                        }
                                    } else if ("DependUid".equals(item.name)) {
                                        // The merge step above adds DependUid items with weight 1,
                                        // which set allowed to true here.
                                        taskInfo.allowed = item.weight == 1;
                                    }
                                }
                            }
                            taskInfo.skipped = skipped;
                        }
                    }
                } else {
                    taskMap = null;
                }

                // An empty map adds nothing to infosList.
                if (taskMap != null && taskMap.size() > 0) {
                    // Second pass over the aggregated tasks: non-running tasks get service data
                    // from the running-service list, running ones can only get a foreground flag,
                    // and every task gets a rank.
                    for (TaskInfo task : taskMap.values()) {
                        if (!task.running) {
                            // 统计该应用正在运行的服务
                            int count = 0;
                            long update = 0L;
                            // Services are matched by package name; count is the number of
                            // matches, and lastActiveTime takes the lastActivityTime of the last
                            // match in list order, not the latest time.
                            for (ActivityManager.RunningServiceInfo info : serviceInfos) {
                                if (!info.service.getPackageName().equals(task.name)) {
                                    continue;
                                }
                                count++;

                                update = info.lastActivityTime;
                                ServiceInfo detail = null;
                                // If the service details cannot be read, the service is still
                                // counted and its foreground flag applied, but it adds neither a
                                // component nor a root mode.
                                try {
                                    detail = engine.context.getPackageManager().
                                            getServiceInfo(info.service, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // setForeground is called for every matching service, so the last
                                // service seen decides the value.
                                task.setForeground(info.foreground);
                                // Only foreground services with resolved details matter here:
                                // exported ones with no permission are collected once each into
                                // components, and any other sets rootMode to WITH_ROOT.
                                if (info.foreground && detail != null) {
                                    if (detail.exported && TextUtils.isEmpty(detail.permission)) {
                                        ComponentName serviceName = info.service;
                                        if (task.components == null) {
                                            task.components = new ArrayList<ComponentName>();
                                        }
                                        if (!task.components.contains(serviceName)) {
                                            task.components.add(serviceName);
                                        }
                                    } else {
                                        task.rootMode = TaskInfo.RootMode.WITH_ROOT;
                                    }
                                }
                                // Client packages are collected once each across all of the
                                // package's services.
                                String client = info.clientPackage;
                                if (!TextUtils.isEmpty(client)) {
                                    if (task.clientPackages == null) {
                                        task.clientPackages = new ArrayList<>();
                                    }
                                    if (!task.clientPackages.contains(client)) {
                                        task.clientPackages.add(client);
                                    }
                                }
                            }
                            task.serviceCount = count;
                            task.lastActiveTime = update;
                        }
                        else {
                            boolean perceptible = false;
                            // Running tasks get a foreground flag only when their main entry is
                            // exactly IMPORTANCE_PERCEPTIBLE; as above, the last matching service
                            // decides it.
                            if (task.entry != null && task.entry.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) {
                                perceptible = true;
                            }

                            if (perceptible && !TextUtils.isEmpty(task.name)) {
                                for (ActivityManager.RunningServiceInfo service : serviceInfos) {
                                    if (service != null && service.service != null && task.name.equals(service.service.getPackageName())) {
                                        task.setForeground(service.foreground);
                                    }
                                }
                            }
                        }

                        // Running tasks rank 20 when important and 2 otherwise. Ignored tasks rank
                        // 1 for markState 1, else by offset: 6 gives 17, 5 gives 18, 4 gives 19,
                        // anything else 0. Other tasks rank 3 for markState 2, 22 when gray, else
                        // whatever ClassifyUtils.mapStatusCode returns. Example: an ignored task
                        // with markState 0 and offset 5 gets rank 18.
                        int rank;
                        if (task.running) {
                            rank = task.important ? 20 : 2;
                        } else if (task.ignored) {
                            if (1 == task.markState) {
                                rank = 1;
                            } else {
                                int offset = task.offset;
                                rank = 6 == offset ? 17 : 5 == offset ? 18 : 4 == offset ? 19 : 0;
                            }
                        } else {
                            rank = 2 == task.markState ? 3
                                    : task.listType == TaskInfo.ListType.ENUM_GRAY ? 22 : ClassifyUtils.mapStatusCode(task);
                        }
                        task.rank = rank;
                        // Running tasks raise no update event but still go into the result list
                        // below.
                        if (!task.running) {
                            scanFinishListener.onScanUpdate(task);
                        }
                    }

                    infosList.addAll(taskMap.values());
                }

                // 扫描已安装的应用，正在运行的进程所属的包不会加入
                Context appContext = engine.context;
                // The installed scan needs both a context and a config; if either is missing, only
                // running-process tasks reach the result.
                if (appContext != null) {
                    BaseConfig baseConfig = engine.config;
                    if (baseConfig != null) {
                        TaskSettings taskSettings = (TaskSettings) baseConfig;
                        Map<String, DownloadRecord> downloadRecords = engine.downloadRecords;
                        FilterParams params;
                        // With neither system nor user apps enabled, params stays null and no
                        // filter chain runs.
                        if (!taskSettings.scanSystemApps && !taskSettings.scanUserApps) {
                            params = null;
                        } else {
                            params = new FilterParams();
                            params.runningOptions = new FilterParams.Options();
                            FilterParams.Options runningOptions = params.runningOptions;
                            // runningOptions has both scan flags off, and packages seen in a
                            // running process use these options, so every such package is skipped,
                            // whether system or user.
                            runningOptions.scanSystemApps = false;
                            runningOptions.scanUserApps = false;
                            params.installedOptions = new FilterParams.Options();
                            FilterParams.Options installedOptions = params.installedOptions;
                            installedOptions.scanSystemApps = taskSettings.scanSystemApps;
                            installedOptions.scanUserApps = taskSettings.scanUserApps;
                            installedOptions.primaryOption = taskSettings.primaryOption;
                            installedOptions.secondaryOption = taskSettings.secondaryOption;
                            installedOptions.filterTypes = taskSettings.filterTypes;
                            params.downloadRecords = downloadRecords;
                            params.options = taskSettings.options;
                            params.tag = taskSettings.tag;
                            params.marker = taskSettings.marker;
                            // deepScan is set only when minLevel is exactly 32.
                            params.deepScan = taskSettings.minLevel == 32;
                            boolean skipStopped = !taskSettings.includeStopped;
                            boolean loadDetail = taskSettings.loadDetail;
                            // results is cleared before installed packages are added, so the chain
                            // sees only this scan's items.
                            params.results.clear();
                            if (params.runningOptions != null || params.installedOptions != null) {
                                PackageManager packageManager = appContext.getPackageManager();
                                if (packageManager != null) {
                                    List<PackageInfo> packages = null;
                                    try {
                                        // Any failure to list installed packages simply skips the
                                        // installed scan.
                                        packages = packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
                                    } catch (Exception e) {
                                    }
                                    // A failed or empty package list adds nothing to results, but
                                    // the chain below still runs on the empty list.
                                    if (packages != null && packages.size() > 0) {
                                        // Built from every listed process, including this app's
                                        // own and any past the maxItems cutoff, with empty names
                                        // dropped and duplicates removed.
                                        List<String> runningPackages = new ArrayList<>();
                                        if (infos.size() > 0) {
                                            for (ProcessInfo info : infos) {
                                                if (info != null) {
                                                    String[] packageNames = info.packageNames;
                                                    if (packageNames != null && packageNames.length > 0) {
                                                        for (String packageName : packageNames) {
                                                            if (!TextUtils.isEmpty(packageName)
                                                                    && !runningPackages.contains(packageName)) {
                                                                runningPackages.add(packageName);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        for (PackageInfo pkg : packages) {
                                            if (pkg != null && !TextUtils.isEmpty(pkg.packageName)) {
                                                // 1 正在运行，2 已停止，3 其它
                                                int source;
                                                if (runningPackages.contains(pkg.packageName)) {
                                                    source = 1;
                                                } else {
                                                    // A null applicationInfo counts as source 3, not as
                                                    // stopped.
                                                    ApplicationInfo applicationInfo = pkg.applicationInfo;
                                                    if (1 == (applicationInfo == null ? 0
                                                            : (applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0 ? 1 : 2)) {
                                                        source = 2;
                                                    } else {
                                                        source = 3;
                                                    }
                                                }
                                                // When includeStopped is false, stopped packages are
                                                // dropped; running and other packages go on.
                                                if (!skipStopped || 2 != source) {
                                                    ApplicationInfo applicationInfo = pkg.applicationInfo;
                                                    int appFlags;
                                                    if (applicationInfo == null) {
                                                        appFlags = 0;
                                                    } else {
                                                        appFlags = applicationInfo.flags;
                                                    }
                                                    int appType;
                                                    // appType and coreApp use the same codes as in the
                                                    // process pass, and coreApp is checked only for
                                                    // system apps.
                                                    if (PackageUtil.isSystemApp(pkg.applicationInfo)) {
                                                        appType = 4;
                                                    } else {
                                                        appType = 2;
                                                    }
                                                    boolean coreApp;
                                                    if (4 == appType) {
                                                        coreApp = PackageUtil.matchesPlatformSignature(appContext, pkg);
                                                    } else {
                                                        coreApp = false;
                                                    }
                                                    // Core apps, meaning system apps that match the
                                                    // platform signature, are never added from the
                                                    // installed scan.
                                                    if (!coreApp) {
                                                        FilterParams.Options options = params.installedOptions;
                                                        // Running packages use runningOptions and all others
                                                        // use installedOptions.
                                                        if (1 == source) {
                                                            options = params.runningOptions;
                                                        }
                                                        String packageName = pkg.packageName;
                                                        boolean skip;
                                                        if (options != null) {
                                                            // System apps are dropped when system scanning is
                                                            // off; with it on they are kept unless a listed
                                                            // filter type matches, and a null or empty type list
                                                            // keeps them all.
                                                            if (appType == 4) {
                                                                if (!options.scanSystemApps) {
                                                                    skip = true;
                                                                } else {
                                                                    List<FilterType> types = options.filterTypes;
                                                                    if (types != null && types.size() > 0) {
                                                                        skip = false;
                                                                        for (FilterType type : types) {
                                                                            if (type != null) {
                                                                                // FILTER_HIDE_APP never causes a skip here.
                                                                                // FILTER_SYSTEM_APP skips every system app, because
                                                                                // this branch is reached only for system apps.
                                                                                // FILTER_SYSUPDATE_APP
                                                                                // skips updated system apps and
                                                                                // FILTER_SYSNOUPDATE_APP skips system apps that were
                                                                                // never updated.
                                                                                if (FilterType.FILTER_HIDE_APP != type) {
                                                                                    if (FilterType.FILTER_SYSTEM_APP == type) {
                                                                                        if (appType == 4) {
                                                                                            skip = true;
                                                                                        }
                                                                                    } else if (FilterType.FILTER_SYSCORE_APP == type) {
                                                                                        if (coreApp) {
                                                                                            skip = true;
                                                                                        }
                                                                                    } else if (FilterType.FILTER_SYSUPDATE_APP == type
                                                                                            ? (appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
                                                                                            : FilterType.FILTER_SYSNOUPDATE_APP == type
                                                                                            && appType == 4 && (appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                                                                                        skip = true;
                                                                                    }
                                                                                }
                                                                                // The first matching type ends the check.
                                                                                if (skip) {
                                                                                    break;
                                                                                }
                                                                            }
                                                                        }
                                                                    } else {
                                                                        skip = false;
                                                                    }
                                                                }
                                                            } else if (!options.scanUserApps && appType == 2) {
                                                                skip = true;
                                                            } else {
                                                                skip = false;
                                                            }
                                                        } else {
                                                            skip = true;
                                                        }
                                                        if (!skip) {
                                                            // uid, level, appType and coreApp are set only when
                                                            // applicationInfo exists; version and update time
                                                            // are always set, and the label only with
                                                            // loadDetail.
                                                            TaskInfo taskInfo = new TaskInfo();
                                                            taskInfo.setName(pkg.packageName);
                                                            taskInfo.source = source;
                                                            ApplicationInfo installedInfo = pkg.applicationInfo;
                                                            if (installedInfo != null) {
                                                                if (loadDetail) {
                                                                    taskInfo.setLabel(PackageUtil.getAppLabel(appContext, installedInfo));
                                                                }
                                                                taskInfo.setUid(pkg.applicationInfo.uid);
                                                                taskInfo.setLevel(pkg.applicationInfo.flags);
                                                                taskInfo.appType = appType;
                                                                taskInfo.coreApp = coreApp;
                                                            }
                                                            taskInfo.setVersionCode(pkg.versionCode);
                                                            taskInfo.setTimeout(pkg.lastUpdateTime);
                                                            params.results.add(taskInfo);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (params != null) {
                            // The chain runs first; then each handler is applied to each non-null
                            // result, in handler-list order per item, and non-running items raise
                            // onScanUpdate.
                            FilterChain chain = new FilterChain(engine.context, params);
                            chain.run();

                            BaseConfig chainParams = chain.params;
                            List<TaskInfo> resultInfos;
                            TaskList chainResult;
                            // If the chain's params, context or results are null, no
                            // installed-scan task is added.
                            if (chainParams != null && chain.context != null
                                    && (resultInfos = ((FilterParams) chainParams).results) != null) {
                                for (TaskInfo item : resultInfos) {
                                    if (item != null) {
                                        for (FilterHandler handler : chain.handlers) {
                                            handler.handle(item);
                                        }
                                        if (!item.running) {
                                            scanFinishListener.onScanUpdate(item);
                                        }
                                    }
                                }

                                chainResult = new TaskList();
                                chainResult.setItems(resultInfos);
                            } else {
                                chainResult = null;
                            }

                            if (chainResult != null) {
                                // Installed-scan tasks are appended after the running-process
                                // tasks.
                                infosList.addAll(chainResult.getItems());
                            }
                        }
                    }
                }


                // The result holds running and non-running tasks alike; only the kill loops leave
                // out the running ones.
                TaskList lstResult = new TaskList();

                lstResult.setItems(infosList);

                // The cached flag decides only the order: when set, tasks are killed before
                // onScanPreFinish; otherwise onScanPreFinish sees the list before any kill.
                if (((TaskSettings) engine.config).cached) {
                    // Tasks whose running flag is set are never passed to killTask in either
                    // order.
                    for (TaskInfo info : infosList) {
                        if (!info.running) {
                            engine.killTask(mgr, info);
                        }
                    }
                }
                // Called only on the full path, after the cached kills and before the uncached
                // ones.
                scanFinishListener.onScanPreFinish(lstResult);
                if (!((TaskSettings) engine.config).cached) {
                    for (TaskInfo info : infosList) {
                        if (!info.running) {
                            engine.killTask(mgr, info);
                        }
                    }
                }

                // refreshTotal() runs after the kills and before the result is stored and
                // onScanFinish fires.
                lstResult.refreshTotal();

                engine.setResult(lstResult);

                scanFinishListener.onScanFinish(lstResult);
                return;
            } else {
                // The listener hears the null result before setResult, as in the null-process
                // case.
                scanFinishListener.onScanFinish(null);
                engine.setResult(null);
            }
        }
    }

}
