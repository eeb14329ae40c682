/*
 * Countdown timer that drives a verification-code text view. While it ticks, the view is
 * unclickable, uses R.color.cs_commen_gray and shows the seconds left. When it finishes, the view
 * is clickable again, uses R.color.orange_1 and shows the get-code prompt.
 */
package com.miroria.customer.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.miroria.customer.R;

public class TimeCountTools extends CountDownTimer {
	private TextView textView;
	private Context context;

	public TimeCountTools(long millisInFuture, long countDownInterval,
			TextView textView, Context context) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		this.context = context;
	}

	@Override
	public void onFinish() {
		textView.setClickable(true);
		textView.setTextColor(context.getResources().getColor(R.color.orange_1));
		textView.setText("获取验证码");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Clickability is turned off on every tick, so the view stays disabled for the whole
		// countdown.
		textView.setClickable(false);
		textView.setTextColor(context.getResources().getColor(R.color.cs_commen_gray));
		// Integer division truncates, so 59,800 ms remaining displays as 59s.
		textView.setText("重发(" + millisUntilFinished / 1000 + "s)");
	}
}
