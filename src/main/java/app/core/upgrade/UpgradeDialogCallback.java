/*
 * Update target handed to UpdateDialogActivity through its static field, pairing the
 * UpgradeChecker with the UpgradeConfig the dialog was opened for.
 */
package app.core.upgrade;

import com.miravia.network.data.UpgradeConfig;
import com.miravia.setting.UpdateDialogActivity;

public class UpgradeDialogCallback implements UpdateDialogActivity.UpdateTarget {

    public final UpgradeChecker owner;
    public final UpgradeConfig config;

    public UpgradeDialogCallback(UpgradeChecker ck, UpgradeConfig cfg) {
        owner = ck;
        config = cfg;
    }
}
