/*
 * Process-wide registry keyed by an integer reference. onResult stores a TaskList, marks that
 * reference as not ready, and then hands the value to the listeners waiting on it. Each map is
 * guarded by synchronizing on the map itself.
 */
package app.registry;

import androidx.collection.ArrayMap;

import app.filter.TaskList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskRegistry {
    public static TaskRegistry instance = new TaskRegistry();
    public final Map<Integer, List<Listener>> listeners = new ArrayMap<>();
    public final Map<Integer, TaskList> results = new ArrayMap<>();
    public final Map<Integer, Boolean> ready = new ArrayMap<>();

    public interface Listener {
        void onValue(Object obj);
    }

    public void onResult(int ref, TaskList value) {
        // A null value is ignored entirely: nothing is stored, the ready flag is untouched and no
        // listener is called.
        if (value != null) {
            synchronized (this.results) {
                this.results.put(ref, value);
            }
            setReady(ref, false);
            List<Listener> entry = null;
            synchronized (this.listeners) {
                entry = this.listeners.get(ref);
            }
            if (entry != null) {
                // Listeners are copied and the list is cleared under its own lock, then called
                // with no registry lock held, so each registration is notified at most once and a
                // callback can register again.
                List<Listener> listeners = new ArrayList<>();
                synchronized (entry) {
                    listeners.addAll(entry);
                    entry.clear();
                }
                for (Listener listener : listeners) {
                    listener.onValue(value);
                }
            }
        }
    }

    public void setReady(int ref, boolean value) {
        synchronized (this.ready) {
            this.ready.put(ref, value);
        }
    }
}
