/*
 * Shows a countdown of days, hours, minutes and seconds that ticks once a second by posting itself
 * to the view's message queue. setTimes loads the remaining time and clears the end flag, and
 * calling run starts the ticks. Each tick shows the current value, then takes one second off for
 * the next tick. Once every unit reaches zero, or the end flag is 0, it shows the ended text and
 * stops posting.
 */
package com.miroria.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时文本：setTimes给出剩余的天、时、分、秒，run()开始每秒减一并显示，到0时显示已结束
 */
public class TimeTextView extends TextView implements Runnable {

    private static final long INTERVAL = 1000;

    private long day;
    private long hour;
    private long min;
    private long second;
    private boolean running;
    private int endFlag = -1;

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param times 剩余时间 {天, 时, 分, 秒}
     */
    public void setTimes(long[] times) {
        day = times[0];
        hour = times[1];
        min = times[2];
        second = times[3];
        endFlag = -1;
    }

    /**
     * @param endFlag 0 表示活动已结束，不再倒计时
     */
    public void setEndFlag(int endFlag) {
        this.endFlag = endFlag;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // Removing pending callbacks first means that calling run again never leaves two chains of
        // ticks running.
        removeCallbacks(this);
        if (endFlag == 0 || (day <= 0 && hour <= 0 && min <= 0 && second <= 0)) {
            running = false;
            setText("已结束");
            return;
        }
        running = true;
        setText(String.format(Locale.CHINA, "%d天%02d时%02d分%02d秒", day, hour, min, second));
        countDown();
        postDelayed(this, INTERVAL);
    }

    private void countDown() {
        // Each unit that goes below zero borrows from the next one up: 1d 00:00:00 becomes 0d
        // 23:59:59.
        second--;
        if (second < 0) {
            second = 59;
            min--;
            if (min < 0) {
                min = 59;
                hour--;
                if (hour < 0) {
                    hour = 23;
                    day--;
                }
            }
        }
    }
}
