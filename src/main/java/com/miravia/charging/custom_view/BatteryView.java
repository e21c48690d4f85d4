/*
 * Shows charging progress as a horizontal bar behind the child views of the inflated charging_view
 * layout, tinted with the battery_fill_color attribute. Measurements are taken in
 * onWindowFocusChanged, which also registers a battery-changed receiver while the window has focus
 * and unregisters it when focus is lost or the view is detached. updateBattery turns a level and
 * scale into a percentage, the label text, a fill width and the right icon's visibility, then asks
 * for a redraw so onDraw paints the new width. The static accessors let other classes read and set
 * level and scale on a given view.
 */
package com.miravia.charging.custom_view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravia.phonespace.R;

import app.charging.battery.BatteryReceiver;

/**
 * 自定义电池电量控件
 */

public class BatteryView extends LinearLayout {

    /**
     * One Paint is reused for every draw; its color is set again on each onDraw.
     */
    public Paint paint;
    /**
     * Width and height stay 0 until onWindowFocusChanged runs, so updateBattery calls made before
     * then give a fill width of 0.
     */
    public float width;
    public float height;

    //充电图标
    public ImageView chargingImg;

    //充电文字
    public TextView chargingText;

    //右边图标
    public ImageView rightIcon;

    //当前电池电量
    public int level;

    //电池总量
    public int scale;

    //电量百分比
    public float percent = 0;

    /**
     * Kept so the receiver can be registered and unregistered on the same context, and so
     * animations can be loaded later.
     */
    public Context context;

    public View rootView;

    //填充色
    public int fillColor;

    //填充宽度
    public float fillWidth;

    //右边图标宽度
    public float iconWidth;

    /**
     * Built with a reference to this view; unregisterReceiver passes this same instance, so it
     * matches the registration.
     */
    public BroadcastReceiver receiver = new BatteryReceiver(this);

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        //加载布局文件
        rootView = LayoutInflater.from(context).inflate(R.layout.charging_view, this);

        //自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BatteryAttrs);
        //获取属性值
        fillColor = typedArray.getColor(R.styleable.BatteryAttrs_battery_fill_color, Color.TRANSPARENT);
        //释放资源
        typedArray.recycle();

        //获取电池充电布局
        chargingImg = (ImageView) rootView.findViewById(R.id.charging_img);
        // The label text is rewritten by updateBattery on every level change.
        chargingText = (TextView) rootView.findViewById(R.id.charging_tv);
        rightIcon = (ImageView) rootView.findViewById(R.id.right_icon);


        //画笔
        paint = new Paint();
    }

    /**
     * 绘制电量填充区域
     */
    @Override
    public void onDraw(Canvas canvas) {

        // The fill is painted before super.onDraw, so the layout's own drawing lands on top of the
        // bar.
        paint.setColor(fillColor);
        // Starts at the left edge and spans the full height; only the right edge moves with the
        // charge level.
        canvas.drawRect(0, 0, fillWidth, height, paint);

        super.onDraw(canvas);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Measured sizes are read here because they are set once the view has been laid out and
        // its window has focus.
        height = getMeasuredHeight();
        // The icon width is subtracted in updateBattery so that a full bar stops where the right
        // icon begins.
        iconWidth = rightIcon.getMeasuredWidth();
        width = getMeasuredWidth();

        Log.i("BatteryView", " onWindowFocusChanged  height = " + height + " width = " + width);

        //注册电池广播
        // Released when the window loses focus, so each focus gain registers it once.
        if (hasWindowFocus) {
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering hands the receiver the
            // current battery state straight away.
            registerReceiver();
        } else {
            unregisterReceiver();
        }

        //设置动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_view_alpha);
        // The animation is loaded and attached again on every focus change, whether focus was
        // gained or lost.
        chargingImg.setAnimation(animation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Covers a detach that happens while the window still has focus, which would leave the
        // receiver registered.
        unregisterReceiver();
    }

    /**
     * Also called when the view is detached, since the receiver is registered on the context. A
     * receiver that was never registered makes the call throw; that error is only printed.
     */
    public void unregisterReceiver() {
        try{

            context.unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The same receiver object is registered on each focus gain and released on each loss.
        context.registerReceiver(receiver, intentFilter);
    }

    public static int getLevel(BatteryView batteryView) {
        return batteryView.level;
    }

    /**
     * Returns the value just assigned, like the other static setters.
     */
    public static int setLevel(BatteryView batteryView, int level) {
        return batteryView.level = level;
    }

    public static int getScale(BatteryView batteryView) {
        return batteryView.scale;
    }

    public static int setScale(BatteryView batteryView, int scale) {
        return batteryView.scale = scale;
    }

    /**
     * Entry point that forwards a new level and scale to updateBattery.
     */
    public static void updateLevel(BatteryView batteryView, int level, int scale) {
        batteryView.updateBattery(level, scale);
    }

    /**
     * 更新电池显示图片和宽度
     *
     * @param level
     * @param scale
     */
    public final void updateBattery(int level, int scale) {
        //计算电量百分比
        percent = level * 100 / scale;

        //控制充电图片的显示百分比
        chargingText.setText("正在充电" + (int) percent + "%");
        //计算新的填充颜色宽度
        float iconPercent = percent / 100;
        // percent comes from integer division before it is stored as a float, and a scale of 0
        // throws ArithmeticException there. Example: level 57, scale 100 gives 57, so with width
        // 300 and iconWidth 40 the fill is (300 - 40) * 0.57 = 148.2. Level 1, scale 3 gives 33,
        // not 33.3.
        fillWidth = (width - iconWidth) * iconPercent;
        // The right icon is shown only once percent reaches 100 and is hidden below that.
        if (percent < 100) {
            rightIcon.setVisibility(GONE);
        } else {
            rightIcon.setVisibility(VISIBLE);
        }
        //更新该view
        invalidate();
    }
}
