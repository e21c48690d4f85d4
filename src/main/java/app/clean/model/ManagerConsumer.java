package app.clean.model;

/**
 * Receives one CleanRecord per call.
 */
public interface ManagerConsumer {
    void accept(CleanRecord record);
}
