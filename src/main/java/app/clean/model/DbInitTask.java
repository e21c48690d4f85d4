/*
 * Runnable that calls loadItems on the given manager; GarbageManager.init runs it on a new thread
 * to fill the path cache.
 */
package app.clean.model;

public class DbInitTask implements Runnable{

    public final GarbageManager manager;

    public DbInitTask(GarbageManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.loadItems();
    }
}
