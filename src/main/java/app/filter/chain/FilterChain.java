/*
 * Passes each TaskInfo in the params' results to every handler, running all handlers on one result
 * before moving on to the next result.
 */
package app.filter.chain;

import android.content.Context;

import app.base.BaseConfig;
import app.filter.TaskInfo;
import app.filter.handler.FilterHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its handlers over the results of the params.
 */
public class FilterChain {
    public BaseConfig params;
    public Context context;
    public Iterable<FilterHandler> handlers = new ArrayList<>();

    public FilterChain(Context context, FilterParams params) {
        this.context = context;
        this.params = params;
    }

    public void run() {
        // params is typed BaseConfig but must hold a FilterParams for this cast; handlers starts
        // as an empty list, so run does nothing until handlers are assigned.
        List<TaskInfo> results = ((FilterParams) params).results;
        for (TaskInfo info : results) {
            for (FilterHandler handler : handlers) {
                handler.handle(info);
            }
        }
    }
}
