package process;

import app.util.ClassifyUtils;

import java.io.IOException;

public class ProcessInfo {
    public final String path;
    public final int pid;

    public ProcessInfo(String procfs, int pid) {
        this.path = procfs;
        this.pid = pid;
    }

    public int getPid() {
        return this.pid;
    }

    public int getPpid() throws IOException {
        int ppid = 1;
        for (String line : ClassifyUtils.readFileToString(this.path + "status").split(System.getProperty("line.separator"))) {
            if (line.contains("PPid:")) {
                String[] parts = line.split(":");
                if (parts.length == 2) {
                    try {
                        return Integer.parseInt(parts[1].trim());
                    } catch (NumberFormatException e) {
                        return ppid;
                    }
                }
            }
        }
        return ppid;
    }

    public String getCmdline() throws IOException {
        return ClassifyUtils.readFileToString(this.path + "cmdline").split("\u0000")[0];
    }

    public int getUid() throws IOException {
        int uid = 0;
        String[] lines = ClassifyUtils.readFileToString(this.path + "status").split(System.getProperty("line.separator"));
        int lineCount = lines.length;
        for (int i = 0; i < lineCount; i++) {
            String line = lines[i];
            if (line.contains("Uid:")) {
                String[] parts = null;
                try {
                    parts = line.split("\\s+");
                } catch (StringIndexOutOfBoundsException e) {
                }
                if (parts != null && parts.length >= 2) {
                    try {
                        return Integer.parseInt(parts[1]);
                    } catch (NumberFormatException e2) {
                        return uid;
                    }
                }
            }
        }
        return uid;
    }

    @Override
    public String toString() {
        return String.format("pid=%d\n", this.pid);
    }
}
