/*
 * Passes progress and finish events on to a delegate and drops them when the delegate is null.
 * scanPackage wraps its caller's callback in it, so a null callback there causes no error.
 */
package app.clean.model;

public class ForwardingCallback implements CleanCallback {
    public final CleanCallback delegate;

    public ForwardingCallback(final CleanDispatcher cleaner, final CleanCallback callback) {
        this.delegate = callback;
    }

    @Override
    public void onProgress(CleanItem item, long used, long total) {
        if (delegate != null) {
            delegate.onProgress(item, used, total);
        }
    }

    @Override
    public void onFinished(long size) {
        if (delegate != null) {
            this.delegate.onFinished(size);
        }
    }
}
