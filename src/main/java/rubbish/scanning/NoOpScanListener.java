/*
 * CleanListener that ignores the activity it is given and does nothing on progress or finish, so
 * events reported to it have no effect.
 */
package rubbish.scanning;

import com.miravia.rubbish_clean.scanning.RubbishScanningActivity;

import app.clean.model.CleanItem;
import app.clean.model.CleanListener;

public class NoOpScanListener implements CleanListener {
    public NoOpScanListener(RubbishScanningActivity activity) {
    }

    public void onProgress(CleanItem item, long used, long total) {
    }

    public void onFinished(long size) {
    }
}
