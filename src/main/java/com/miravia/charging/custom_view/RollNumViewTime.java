/*
 * Shows how long charging has lasted, as a clock string in a single TextView. A TimerThread
 * started in the constructor adds 1000 ms each second unless paused, formats the total through
 * getSubTime into timeText, and sends message 2 to a RollNumHandler bound to the main looper, so
 * the message is handled on the UI thread. elapsedMillis and paused are volatile because the timer
 * thread and callers on other threads share them. Increments and setElapsedMillis lock the same
 * view object. Detaching stops the loop through its running flag, and attaching again starts a
 * fresh thread.
 */
package com.miravia.charging.custom_view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravia.phonespace.R;

import app.charging.battery.RollNumHandler;

/**
 * 滚动数字自定义控件
 */

public class RollNumViewTime extends LinearLayout {

    /**
     * The view the formatted time is shown in; getTimeView hands it to other classes.
     */
    public TextView timeTv;
    public View rootView;

    /**
     * Written by the timer thread on each tick and read through getTimeText.
     */
    public String timeText;


    /**
     * Created on the main looper, so messages sent from the timer thread are handled on the UI
     * thread.
     */
    public Handler handler;

    /**
     * Replaced in onAttachedToWindow once the previous thread has been told to stop.
     */
    public TimerThread timerThread;

    //表示从启动充电到现在经历的毫秒
    public volatile long elapsedMillis = 0;
    //定时器是否暂停
    public volatile boolean paused = false;


    public RollNumViewTime(Context context, AttributeSet attrs) {
        super(context, attrs);

        //解析layout文件,并设置当前view的布局
        rootView = LayoutInflater.from(context).inflate(R.layout.rollnum_view, this);

        timeTv = (TextView) rootView.findViewById(R.id.rollnum_tv);

        //初始化handler对象
        handler = new RollNumHandler(this,Looper.getMainLooper());

        // The thread starts as soon as the view is built and runs until the view is detached;
        // onAttachedToWindow starts a new one if the view is shown again.
        timerThread = new TimerThread();
        // The flag is set before start, so the loop condition is already true when run begins.
        timerThread.running = true;
        timerThread.start();
    }


    public static String getTimeText(RollNumViewTime rollNumView) {
        return rollNumView.timeText;
    }

    public static String  setTimeText(RollNumViewTime rollNumView, String timeText) {
        return rollNumView.timeText = timeText;
    }

    public static TextView getTimeView(RollNumViewTime rollNumView) {
        return rollNumView.timeTv;
    }

    public static boolean isPaused(RollNumViewTime rollNumView) {
        return rollNumView.paused;
    }


    public static long getElapsedMillis(RollNumViewTime rollNumView) {
        return rollNumView.elapsedMillis;
    }

    public static long setElapsedMillis(RollNumViewTime rollNumView,long elapsedMillis) {
        // Locks the same object as the timer's increment, so a reset cannot be lost between that
        // read and its write.
        synchronized (rollNumView) {
            return rollNumView.elapsedMillis = elapsedMillis;
        }
    }

    public static String getSubTimeOf(RollNumViewTime rollNumView) {
        return rollNumView.getSubTime();
    }

    public static Handler getHandler(RollNumViewTime rollNumView) {
        return rollNumView.handler;
    }

    /**
     * 获取充电时长,格式为 00:ss、mm:ss 或 H:mm:ss
     */
    private String getSubTime(){
        // The volatile field is read once, so hours, minutes and seconds all come from one value
        // even while the timer thread keeps writing.
        long subTime = elapsedMillis;
        //得到充电经过了多少秒
        long secs = subTime / 1000;
        // Example: 45000 ms gives 45 seconds, shown as "00:45".
        if (secs < 60) {
            // 小于一分钟，则显示为”00：秒“的格式
            return "00:" + padNumber(secs);
        } else {

            // Example: 125000 ms gives mins 2 and a remainder of 5000 ms, so secs is 5 and the
            // text is "02:05".
            long mins = subTime / 60000;
            long secSub = subTime - mins * 60000;
            //获取充电多少秒
            secs = secSub / 1000;

            if (mins < 60) {
                // 小于一小时，则显示为”mm:ss“的格式
                return padNumber(mins) + ":" + padNumber(secs);
            } else {

                //超过一小时，则显示为”HH:mm:ss“的格式
                long hours = subTime / 3600000;

                // Example: 3725000 ms gives hours 1, minSub 125000, mins 2 and secs 5, shown as
                // "1:02:05". Hours are not padded.
                long minSub = subTime - (hours * 3600000);
                //获取充电多少分钟
                mins = minSub / 60000;
                //获取充电多少秒
                secSub = (minSub - mins * 60000) / 1000;
                secs = secSub;
                return hours + ":" + padNumber(mins) + ":" + padNumber(secs);
            }
        }
    }

    /**
     * 如果数字小于10则在其前面补0
     *
     * @param number
     * @return
     */
    public final String padNumber(long number) {
        // Example: 7 becomes "07", while 12 stays "12".
        if (number < 10) {
            return "0" + number;
        }
        return "" + number;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new thread is made because a Java Thread that has already run cannot be started again.
        if (!timerThread.running) {
            timerThread = new TimerThread();
            timerThread.running = true;
            timerThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop sees the flag only at its next check, so one more tick and message can follow
        // within about a second.
        timerThread.running = false;
    }

    /**
     * Pausing only stops the count from growing. The thread keeps formatting and sending messages
     * each second.
     */
    public void pause(){
        paused = true;
    }

    public void resume(){
        paused = false;
    }

    //定时器线程
    public class TimerThread extends Thread {

        public volatile boolean running = true;

        @Override
        public void run() {

            // Ends once running is false. Exceptions are printed and the loop carries on.
            while (running) {
                try {
                    try {

                        //如果定时器不是暂停状态,则累加一秒
                        if(!paused){
                            // Same monitor as setElapsedMillis, so the read-add-write is not
                            // interleaved with an outside reset.
                            synchronized (RollNumViewTime.this) {
                                elapsedMillis = elapsedMillis + 1000;
                            }
                        }

                        // The text is formatted before the sleep, so the first message after start
                        // already shows 00:01.
                        timeText = getSubTime();
                        Thread.sleep(1000);

                        Message msg = new Message();
                        // The code 2 is what the RollNumHandler receives for each tick.
                        msg.what = 2;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {

                }
            }
        }
    }
}
