/*
 * Shows a prompt for one cleaning function, chosen by the int extra "function_type", with an icon,
 * a name and a description. onCreate reads the type, closing at once with a toast if the extra is
 * absent, and fills the views for type 1, 5, 6 or 7. The clean button opens
 * RubbishScanningActivity for type 1 or MemoryCleanActivity for 5 to 7, passing the type along,
 * then closes the prompt. The close icon only closes it.
 */
package com.miravia.funcation_window;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miravia.memory_clean.MemoryCleanActivity;
import com.miravia.phonespace.R;
import com.miravia.rubbish_clean.scanning.RubbishScanningActivity;

import app.core.base.BaseActivity;

public class BackOutTipsWindow extends BaseActivity implements View.OnClickListener {

    public ImageView closeImg;

    public ImageView functionImg;

    public TextView functionName;

    public TextView functionDesc;

    public Button cleanBtn;

    /**
     * Stays 0 when the intent is null, so the type-1 texts and no navigation apply.
     */
    public int functionType;

    /**
     * Set to this in onCreate and used as the Intent context for the navigation targets.
     */
    public Activity activity;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_img:
                finish();
                break;
            case R.id.clean_btn:
                switch (functionType) {
                    case 1:
                        //跳转到垃圾清理扫描页面
                        Intent intent = new Intent(activity,RubbishScanningActivity.class);
                        // The scanning page receives the type under the key "function_Type", while
                        // MemoryCleanActivity gets it under its own FUNCTION_TYPE_KEY constant.
                        intent.putExtra("function_Type", functionType);
                        startActivity(intent);
                        // Applied right after startActivity so the new screen slides in from the
                        // left.
                        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
                        break;
                    case 5:
                    case 6:
                    case 7:
                        //跳转到运行内存释放页面
                        Intent intent2 = new Intent(activity,MemoryCleanActivity.class);
                        intent2.putExtra(MemoryCleanActivity.FUNCTION_TYPE_KEY, functionType);
                        startActivity(intent2);
                        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
                        break;
                    // Other types start nothing, but the prompt still closes below.
                    default:
                        break;
                }
                // Runs after any navigation, so the prompt is removed from the back stack behind
                // the new screen.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_backout_tips_window);

        activity = this;

        closeImg = (ImageView) findViewById(R.id.close_img);
        functionImg = (ImageView) findViewById(R.id.function_img);
        functionName = (TextView) findViewById(R.id.function_name);
        functionDesc = (TextView) findViewById(R.id.function_desc);
        cleanBtn = (Button) findViewById(R.id.clean_btn);

        closeImg.setOnClickListener(this);
        cleanBtn.setOnClickListener(this);

        Intent intent = getIntent();
        // A null intent skips the check entirely and leaves functionType at 0.
        if(intent != null){
            if(intent.hasExtra("function_type")){
                // The default of 1 is never used, because hasExtra has already confirmed the key.
                functionType = intent.getIntExtra("function_type", 1);
            }else{
                Toast.makeText(this,"没有传递From参数",Toast.LENGTH_SHORT).show();
                finish();
                // Returning stops the views from being filled for an activity that is already
                // finishing.
                return;
            }
        }

        String functionNameText = "垃圾清理";
        int functionImgResId = R.mipmap.win_rubbish_icon;
        String functionDescText = "手机可能存在大量垃圾，严重拖慢手机速度";
        // The defaults above cover type 1's text and image, also for any type that is not listed.
        switch (functionType) {
            case 1:
                functionImgResId = R.mipmap.win_rubbish_icon;
                functionNameText = "垃圾清理";
                functionDescText = "手机可能存在大量垃圾，严重拖慢手机速度";
                break;
            case 5:
                //内存清理
                functionImgResId = R.mipmap.win_temperature_icon;
                functionNameText = "内存清理";
                functionDescText = "手机内存占用过高，需要立即清理";
                break;
            case 6:
                //手机降温
                functionImgResId = R.mipmap.win_temperature_icon;
                functionNameText = "手机降温";
                functionDescText = "手机温度可能较高，需要立即降温";
                break;
            case 7:
                //清理通知栏
                functionImgResId = R.mipmap.win_noti_icon;
                functionNameText = "通知栏清理";
                functionDescText = "手机垃圾通知过多，需要立即清理";
                break;
            default:
                break;
        }
        functionName.setText(functionNameText);
        functionDesc.setText(functionDescText);
        // Filled after the switch, so every path, including unknown types, sets all three views.
        functionImg.setImageDrawable(getResources().getDrawable(functionImgResId));
    }
}
