/*
 * Configuration bundle extending BaseConfig, holding level bounds, display and scan switches,
 * retry limits, filter types, an id dictionary, a marker, a connector handler and prefix, suffix
 * and tag strings. It has no logic: every field is public and mutable, so readers see whatever a
 * caller last assigned. Reference-typed fields start null, so readers must handle a missing value
 * as well as an empty one.
 */
package app.filter;

import app.filter.type.FilterType;

import app.fenvavo.FenvaVoConnector;

import app.marker.Marker;

import app.base.BaseConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 任务执行配置类，继承自 {@link BaseConfig}。
 */
public class TaskSettings extends BaseConfig {

    /**
     * minLevel and maxLevel both default to 1.
     */
    public int minLevel = 1;

    public int maxLevel = 1;

    public int mode = 0;

    public boolean enabled = true;

    public boolean visible = true;

    public boolean sorted = false;

    public boolean cached = false;

    public boolean compact = false;

    public boolean expanded = false;

    public boolean locked = false;

    public boolean active = false;

    public boolean paused = false;

    public boolean verbose = false;

    public int retryLimit = 5;

    public int mode2 = 48;

    public boolean extraFlag = false;

    /**
     * Null until assigned, not an empty list.
     */
    public List<FilterType> filterTypes = null;

    /**
     * Maps a long key to a set of long values; null until assigned.
     */
    public HashMap<Long, HashSet<Long>> dictionary = null;

    public Marker marker = null;

    public FenvaVoConnector handler = null;

    public String prefix = null;

    public String suffix = null;

    public Object processFilter = null;

    public boolean mergeRelated = false;

    public boolean loadDetail = false;

    public boolean scanSystemApps = false;

    public boolean scanUserApps = false;

    public int primaryOption = 0;

    public int secondaryOption = 0;

    public int options = 0;

    public String tag = null;

    public boolean includeStopped = false;
}
