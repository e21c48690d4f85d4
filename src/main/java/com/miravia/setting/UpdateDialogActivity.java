/*
 * Dialog-style activity that shows either an update offer or an "already up to date" notice,
 * chosen by a string extra in the launching Intent. onCreate sets the texts and the needUpdate
 * flag from that extra. onClick on the main button starts the upgrade through the static
 * updateListener only when a listener is set and needUpdate is true, and finishes in both cases.
 * The static listener is shared state, so it has to be assigned before the dialog runs for the
 * download path to work.
 */
package com.miravia.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miravia.phonespace.R;

import app.core.base.BaseActivity;
import app.core.upgrade.UpgradeChecker;
import app.core.upgrade.UpgradeDialogCallback;

public class UpdateDialogActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by every instance. onClick casts it to UpgradeDialogCallback and uses that object's
     * owner checker and config to start the download.
     */
    public static UpdateTarget updateListener;
    public Button downButton;
    public TextView descView;
    public TextView ignoreView;
    /**
     * This is the extra key, and the next two fields are the values onCreate recognises.
     */
    public static String dialogTypeKey = "dialog_type";
    public static String typeNeedUpdateKey = "type_need_update";
    public static String typeNoNeedUpdateKey = "type_no_need_update";
    /**
     * Set true only when the extra equals typeNeedUpdateKey, and it gates the download in onClick.
     */
    public boolean needUpdate = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ignore_tv: {
                this.finish();
                break;
            }
            case R.id.down_btn: {
                // Without a listener there is no checker to call. In the no-update variant the
                // same button only dismisses the dialog.
                if (UpdateDialogActivity.updateListener != null && this.needUpdate) {
                    Toast.makeText(this, "后台正在为您下载...", Toast.LENGTH_SHORT).show();
                    // The listener has to be an UpgradeDialogCallback, or this cast throws
                    // ClassCastException.
                    UpgradeDialogCallback callback = (UpgradeDialogCallback) UpdateDialogActivity.updateListener;
                    UpgradeChecker checker = callback.owner;
                    checker.updater.startUpgrade(checker.context, callback.config);
                }
                this.finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, otherwise Android throws
        // AndroidRuntimeException, so it comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_upde_dialog);
        this.downButton = (Button)this.findViewById(R.id.down_btn);
        this.descView = (TextView)this.findViewById(R.id.desc_tv);
        this.ignoreView = (TextView)this.findViewById(R.id.ignore_tv);
        this.downButton.setOnClickListener(this);
        this.ignoreView.setOnClickListener(this);
        final Intent intent = this.getIntent();
        if (intent != null || intent.hasExtra(UpdateDialogActivity.dialogTypeKey)) {
            final String dialogType = intent.getStringExtra(UpdateDialogActivity.dialogTypeKey);
            // A missing or empty type keeps the layout's default texts and leaves needUpdate
            // false.
            if (!TextUtils.isEmpty(dialogType)) {
                String downBtnText;
                String descText;
                if (dialogType.equals(UpdateDialogActivity.typeNeedUpdateKey)) {
                    this.needUpdate = true;
                    downBtnText = "立即更新";
                    descText = "请更新最新版本，更加全面防护您的手机";
                }
                else {
                    // Any value other than typeNeedUpdateKey shows the up-to-date text. Only the
                    // exact no-update value also hides the ignore link, so an unknown type keeps
                    // the link visible.
                    downBtnText = "我知道了";
                    if (dialogType.equals(UpdateDialogActivity.typeNoNeedUpdateKey)) {
                        this.needUpdate = false;
                        this.ignoreView.setVisibility(View.GONE);
                    }
                    descText = "当前已是最新版本，谢谢您的使用";
                }
                this.downButton.setText(downBtnText);
                this.descView.setText(descText);
            }
        }
    }

    public interface UpdateTarget
    {
    }
}
