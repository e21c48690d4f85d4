/*
 * Lists running processes by reading the numeric entries under a proc root, which defaults to
 * "/proc/" through a lazily created singleton. listProcesses first asks android.os.SELinux,
 * through reflection, whether enforcement is on. When it is, a pid entry is kept only if
 * getFileContext returns a context for it. Each kept name becomes a ProcessInfo whose path is the
 * root plus the pid plus a slash.
 */
package process;

import app.text.StringHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ProcessScanner {
    public static final FilenameFilter pidFilter = new PidFilter();
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile ProcessScanner instance;
    public final String procRoot;

    /**
     * The root must end with a separator, because paths are built by concatenation, for example
     * "/proc/" + "42" + "/".
     */
    public ProcessScanner(String procRoot) {
        this.procRoot = procRoot;
    }

    public static ProcessScanner getInstance() {
        if (instance == null) {
            synchronized (ProcessScanner.class) {
                // The second check inside the lock ensures that only one instance is created when
                // two threads race past the first check.
                if (instance == null) {
                    instance = new ProcessScanner("/proc/");
                }
            }
        }
        return instance;
    }

    public List<ProcessInfo> listProcesses() throws IOException {
        Class selinux = null;
        // Any of the four caught reflection failures, such as the SELinux class being absent, sets
        // this to false, so entries are then kept without a context check.
        boolean enforced = true;
        String root = this.procRoot;
        FilenameFilter pid = pidFilter;
        try {
            selinux = Class.forName("android.os.SELinux");
            if (((Boolean) selinux.getDeclaredMethod("isSELinuxEnabled", new Class[0]).invoke(selinux, new Object[0])).booleanValue()) {
                if (((Boolean) selinux.getDeclaredMethod("isSELinuxEnforced", new Class[0]).invoke(selinux, new Object[0])).booleanValue()) {
                    enforced = true;
                } else {
                    enforced = false;
                }
            } else {
                enforced = false;
            }
        } catch (ClassNotFoundException e) {
            enforced = false;
        } catch (IllegalAccessException e2) {
            enforced = false;
        } catch (InvocationTargetException e3) {
            enforced = false;
        } catch (NoSuchMethodException e4) {
            enforced = false;
        }
        File procRoot = new File(root);
        if (procRoot.isDirectory()) {
            List<File> pidFiles;
            // File.list returns null on an I/O error, and that case becomes an empty list, so the
            // result is an empty process list rather than an exception.
            String[] pids = procRoot.list(pid);
            if (pids == null) {
                pidFiles = new ArrayList<>(0);
            } else {
                pidFiles = new ArrayList(pids.length);
                for (String pidFileName : pids) {
                    File pidFile;
                    if (enforced) {
                        String pidXAttr = null;
                        try {
                            Method getFileContext = selinux.getDeclaredMethod("getFileContext", new Class[]{String.class});
                            if (getFileContext != null) {
                                // The context is queried on the path without a trailing slash, for
                                // example "/proc/42".
                                pidXAttr = (String) getFileContext.invoke(selinux, new Object[]{root + pidFileName});
                            }
                        } catch (NoSuchMethodException e5) {
                        } catch (InvocationTargetException e6) {
                        } catch (IllegalAccessException e7) {
                        }
                        if (pidXAttr != null) {
                            // Only the bare pid name is kept, so getName later returns the digits
                            // alone for parsing and for building the path.
                            pidFile = new File(pidFileName);
                        } else {
                            // entries without a readable SELinux context are skipped
                            continue;
                        }
                    } else {
                        pidFile = new File(pidFileName);
                    }
                    pidFiles.add(pidFile);
                }
            }
            List<ProcessInfo> processes = new ArrayList(pidFiles.size());
            for (File pidFile : pidFiles) {
                // The filter allows only digit names, so each name parses directly into the pid.
                processes.add(new ProcessInfo(this.procRoot + pidFile.getName() + "/", Integer.parseInt(pidFile.getName())));
            }
            return processes;
        }
        // A root that is missing or not a directory ends the scan with this IOException, whose
        // message is the root followed by " is not directory".
        throw new IOException(StringHelper.joinStrings(root, " is not directory"));
    }
}
