/*
 * UpgradeHelper listener that checkUpgrade creates, holding the UpgradeChecker it belongs to; the
 * helper reports download, error and failure outcomes through its three methods.
 */
package app.core.upgrade;

import com.miravia.network.data.Download;

import app.upgrade.UpgradeHelper;

public class UpgradeCallback implements UpgradeHelper.Listener {

    public final UpgradeChecker checker;

    public UpgradeCallback(UpgradeChecker ck) {
        checker = ck;
    }

    @Override
    public void onDownloaded(Download download) {
    }

    @Override
    public void onError(Throwable error) {
    }

    @Override
    public void onFailure(Throwable error) {
    }
}
