/*
 * Unchecked exception for upgrade errors, usable inside Rx callbacks that cannot throw checked
 * exceptions.
 */
package app.upgrade;

public class UpgradeException extends RuntimeException {

    public UpgradeException(String message) {
        super(message);
    }

    public UpgradeException(String message, Throwable cause) {
        super(message, cause);
    }
}
