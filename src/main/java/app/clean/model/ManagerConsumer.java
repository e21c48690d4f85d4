package app.clean.model;

/**
 * Receives one CacheFile per call.
 */
public interface ManagerConsumer {
    void accept(CacheFile record);
}
