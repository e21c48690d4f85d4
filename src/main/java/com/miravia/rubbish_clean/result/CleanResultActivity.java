/*
 * Shows the outcome of a cleanup, speed-up, cooling or notification-clean run. The function type
 * and amount come from two intent extras. The type selects the headline texts and unit, and
 * decides which ad cards are added to the card list. An amount of zero or less replaces the
 * numbers with a single result message. Two switches are then read: one adds ad views to the card
 * list, the other may launch a separate video window activity, at most once per configured number
 * of minutes.
 */
package com.miravia.rubbish_clean.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.common.util.PermissionUtil;

import com.miravia.funcation_window.ResultPageVideoWindow;
import com.miravia.phonespace.R;

import app.core.base.BaseActivity;
import app.config.AdConfig;
import app.config.FunctionConfig;
import ui.ads.AdLayoutHelper;
import network.PermissionStore;
import app.util.ClassifyUtils;

import java.util.concurrent.TimeUnit;

/**
 * Displays one finished operation; the back title is the only click target handled.
 */
public class CleanResultActivity  extends BaseActivity implements View.OnClickListener
{
    /**
     * Intent extra keys. comeFromWhere carries an int function type and cleanNumberKey carries a
     * long amount; both must be present or the screen finishes.
     */
    public static String comeFromWhere = "come_from_where";
    public static String cleanNumberKey = "clean_number";

    public Activity activity;

    /**
     * Only 1, 5, 6 and 7 are matched below; any other value leaves all four texts empty.
     */
    public int functionType;
    /**
     * For type 1 the amount is formatted by ClassifyUtils with its own unit; for types 5, 6 and 7
     * it is printed as is, followed by "%", "℃" or "条".
     */
    public long cleanSize;
    public TextView titleBack;
    public TextView sizeNumView;
    public TextView sizeUnitView;
    public TextView tipsView;
    public TextView perfectResultView;

    public LinearLayout cardLayout;

    /**
     * All three flags start true and each of types 1, 6 and 7 clears exactly one; type 5 clears
     * none. Later, the boost flag adds the main ad, the cool flag adds the banner ad, and the junk
     * flag adds nothing.
     */
    public boolean showJunkCard = true;
    public boolean showBoostCard = true;
    public boolean showCoolCard = true;

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_result);
        activity = this;
        titleBack = (TextView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);
        sizeNumView = (TextView) findViewById(R.id.rubbish_size_num);
        sizeUnitView = (TextView) findViewById(R.id.rubbish_size_unit);
        tipsView = (TextView) findViewById(R.id.tips_tv);
        perfectResultView = (TextView) findViewById(R.id.perfect_result_tv);
        perfectResultView.setVisibility(View.GONE);
        cardLayout = (LinearLayout) findViewById(R.id.result_card_view);

        Intent intent = getIntent();
        if (intent != null)
        {
            if (intent.hasExtra(CleanResultActivity.comeFromWhere)
                    && intent.hasExtra(CleanResultActivity.cleanNumberKey))
            {
                // The defaults only apply if an extra is stored under another type, because
                // hasExtra has already confirmed both keys exist.
                functionType = intent.getIntExtra(CleanResultActivity.comeFromWhere, 1);
                cleanSize = intent.getLongExtra(CleanResultActivity.cleanNumberKey, 0);

                String sizeNumStr = "";
                String sizeUnitStr = "";
                String tipsStr = "";
                String titleStr = "";
                // Example: type 5 with an amount of 23 shows "23" and "%" and keeps all three ad
                // flags set.
                if (functionType == 1)
                {
                    // rubbish_clean
                    showJunkCard = false;
                    sizeNumStr = ClassifyUtils.formatSize(cleanSize);
                    sizeUnitStr = ClassifyUtils.getSizeUnit(cleanSize);
                    tipsStr = "垃圾文件被清理";
                    titleStr = "垃圾清理";
                }
                else if (functionType == 5)
                {
                    // phone_speed
                    sizeNumStr = cleanSize + "";
                    sizeUnitStr = "%";
                    tipsStr = "内存已释放，手机已提速";
                    titleStr = "手机加速";
                }
                else if (functionType == 6)
                {
                    //phone_cool
                    showCoolCard = false;
                    sizeNumStr = cleanSize + "";
                    sizeUnitStr = "℃";
                    tipsStr = "静置60S以达到最佳降温效果";
                    titleStr = "手机降温";
                }
                else if (functionType == 7)
                {
                    // notify_clean
                    showBoostCard = false;
                    sizeNumStr = cleanSize + "";
                    sizeUnitStr = "条";
                    tipsStr = "已成功为您清理通知";
                    titleStr = "通知栏清理";
                }
                titleBack.setText(titleStr);
                sizeNumView.setText(sizeNumStr);
                sizeUnitView.setText(sizeUnitStr);
                tipsView.setText(tipsStr);
                // Zero or a negative amount hides the number, unit and tips and shows the
                // perfect-result view instead.
                if (cleanSize <= 0)
                {
                    perfectResultView.setVisibility(View.VISIBLE);
                    sizeNumView.setVisibility(View.GONE);
                    sizeUnitView.setVisibility(View.GONE);
                    tipsView.setVisibility(View.GONE);
                }

            }
            else
            {
                Toast.makeText(this, "没有传递From参数", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        /////*---------加载广告相关代码-------*////////
        boolean storedAdSwitch = PermissionStore.getBoolean(AdConfig.adSwitchSection, AdConfig.cleanResultAdSwitch, false);
        boolean adSwitchOn = PermissionUtil.isSwitchOn(AdConfig.adSwitchSection, AdConfig.cleanResultAdSwitch, storedAdSwitch);
        if(adSwitchOn)
        {
            // The empty RelativeLayout goes into cardLayout before the ads, so it sits above them
            // in the list.
            RelativeLayout fillView = new RelativeLayout(this);
            LinearLayout.LayoutParams commonParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardLayout.addView(fillView, commonParam);
        }
        AdLayoutHelper helper = new AdLayoutHelper();
        if(showBoostCard){
            helper.addMainAd(activity, cardLayout);
        }
        if(showCoolCard){
            helper.addBannerAd(activity, cardLayout);
        }
        if(showJunkCard){
            // no card is added for this case
        }

        /////*---------加载视频悬窗广告相关代码-------*////////
        boolean storedVideoWindowSwitch = PermissionStore.getBoolean(FunctionConfig.functionSection, FunctionConfig.resultPageVideoWindow, false);
        boolean videoWindowOn = PermissionUtil.isSwitchOn(FunctionConfig.functionSection, FunctionConfig.resultPageVideoWindow, storedVideoWindowSwitch);
        boolean showVideoWindow = false;
        if(videoWindowOn)
        {
            // The interval comes back as a string, defaulting to "5"; null keeps 5 and text that
            // cannot be parsed falls back to 5.
            String remoteConfig = PermissionStore.getString2(FunctionConfig.functionSection, FunctionConfig.resultPageVideoInterval, "" + 5L);
            long timeValue = 5L;
            if(remoteConfig != null)
            {
                try{
                    timeValue = Long.parseLong(remoteConfig);
                } catch (Exception e){
                    timeValue = 5L;
                }
            }
            // The parsed value is only a default; PermissionUtil.getLong returns the interval
            // actually used, in minutes.
            long realTimeValue = PermissionUtil.getLong(FunctionConfig.functionSection, FunctionConfig.resultPageVideoInterval, timeValue);
            long lastShowTime = PermissionUtil.getLong(FunctionConfig.functionSection, FunctionConfig.resultPageVideoTime, 0);
            long nowTime = System.currentTimeMillis();
            // Example: an interval of 5 gives 300000 ms, and a last show 120000 ms ago blocks the
            // window. A missing last time reads as 0, so the elapsed time is huge and the window
            // opens.
            if((nowTime - lastShowTime) < TimeUnit.MINUTES.toMillis(realTimeValue)){
                showVideoWindow = false;
            }
            else
            {
                showVideoWindow = true;
            }
            if(showVideoWindow)
            {
                startActivity(new Intent(activity, ResultPageVideoWindow.class));
            }
        }
    }
}
