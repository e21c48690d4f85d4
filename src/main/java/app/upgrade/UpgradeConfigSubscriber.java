/*
 * Receives the result of UpgradeHelper.checkUpgrade on the main thread and either shows the
 * upgrade dialog or reports failure to the helper's listener.
 */
package app.upgrade;

import app.core.upgrade.UpgradeCallback;

import com.miravia.network.data.UpgradeConfig;

import rx.Subscriber;

public class UpgradeConfigSubscriber extends Subscriber<UpgradeConfig> {

    public final UpgradeHelper helper;

    public UpgradeConfigSubscriber(UpgradeHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // With no listener, errors are dropped.
        if (helper.listener != null) {

            helper.listener.onFailure(e);
        }
    }

    @Override
    public void onNext(UpgradeConfig upgradeConfig) {

        // The listener is cast to UpgradeCallback to reach its checker, so the dialog can be shown
        // from here.
        if (helper.listener != null && upgradeConfig != null) {
            ((UpgradeCallback) helper.listener).checker.showUpgradeDialog(upgradeConfig);
        } else {
            // A null config is reported as a failure rather than ignored.
            if (helper.listener != null) {
                helper.listener.onFailure(new Throwable("UpgradeConfig is null"));
            }
        }
    }
}
