package app.filter.type;

/**
 * Filters of the installed-package scan (ProcessCleaner).
 */
public enum FilterType {
    /**
     * Values are listed in FilterParams.Options.filterTypes.
     */
    FILTER_HIDE_APP,
    FILTER_SYSTEM_APP,
    FILTER_SYSCORE_APP,
    FILTER_SYSUPDATE_APP,
    FILTER_SYSNOUPDATE_APP
}
