/*
 * Settings for one filter pass: separate Options for running and for installed packages, download
 * records, a marker, a deep-scan switch, and the results list that FilterChain walks. results
 * starts as an empty, non-null list, so a chain run before it is filled loops zero times.
 */
package app.filter.chain;

import app.base.BaseConfig;
import app.download.DownloadRecord;
import app.filter.TaskInfo;
import app.filter.type.FilterType;
import app.marker.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Params of the installed-package scan: options for running and for installed packages, and the results.
 */
public class FilterParams extends BaseConfig {
    public Options runningOptions;
    public Options installedOptions;
    public Map<String, DownloadRecord> downloadRecords;
    public int options;
    public String tag;
    public Marker marker;
    public boolean deepScan;
    public List<TaskInfo> results = new ArrayList<>();

    /**
     * Which app groups to include, two option values, and the filter types to apply for one group
     * of packages.
     */
    public static class Options {
        public boolean scanSystemApps;
        public boolean scanUserApps;
        public int primaryOption;
        public int secondaryOption;
        public List<FilterType> filterTypes;
    }
}
