/*
 * FragmentActivity counterpart of the base activity: it builds the BaseLayout action bar and
 * footer, shows a single loading dialog, animates navigation both ways, and listens for app-wide
 * finish events. onCreate pushes the activity onto ActivityStack and registers it on EventBus, and
 * onDestroy unregisters it. A finish-all FinishActivity closes the activity unless it is a
 * MainActivity, which stays open. initLayout must run before the helpers that use the layout
 * field; only setActionBar works without it. Starting activities slides right-in/left-out, and
 * going back slides left-in/right-out.
 */
package com.miroria.customer.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miroria.customer.MainActivity;
import com.miroria.customer.R;
import com.miroria.customer.event.Event;
import com.miroria.customer.util.ActivityStack;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.Utils;
import com.miroria.customer.widget.BaseLayout;
import com.miroria.customer.widget.NoDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Null until initLayout runs. setActionBar checks for null, but the other layout helpers
	 * dereference it directly.
	 */
	private BaseLayout layout;
	/**
	 * Holds at most one dialog; showProgressDialog dismisses the previous one before creating the
	 * next.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with unregister in onDestroy, so onEvent receives broadcasts only while the
		// activity exists.
		ActivityStack.getInstance().push(this);
		EventBus.getDefault().register(this);
	}

	/**
	 * Wraps the layout in BaseLayout, sets it as content view, and sends both bar sides' clicks to
	 * onClick through NoDoubleClickListener.
	 */
	protected void initLayout(int layoutId) {
		this.layout = new BaseLayout(this, layoutId);
		setContentView(this.layout);
		this.layout.leftLayout.setOnClickListener(new NoDoubleClickListener(this));
		this.layout.rightLayout.setOnClickListener(new NoDoubleClickListener(this));
	}

	/**
	 * Hides (true) or shows (false) the left and right parts of the action bar.
	 */
	public void setViewsVisibility(boolean leftIsGone, boolean rightIsGone) {
		this.layout.leftLayout.setVisibility(leftIsGone ? View.GONE : View.VISIBLE);
		this.layout.rightLayout.setVisibility(rightIsGone ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	// 处理事件
	@Subscribe
	public void onEvent(Event.FinishActivity finishActivity) {
		// The finish-all flag closes every other subscriber, but a MainActivity ignores it and
		// stays open.
		if (finishActivity.getFinishAll() && !(this instanceof MainActivity)) {
			finish();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		Activity parentActivity = getParent();
		// The animation goes to the parent when this activity is embedded in one, otherwise to
		// this activity.
		Activity transitionActivity = parentActivity == null ? this : parentActivity;
		super.startActivity(intent);
		// Must follow super.startActivity to affect that transition. Every startActivity call on
		// this activity, including those from subclasses, gets the right-in/left-out slide.
		transitionActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Unlike the plain base activity, back does not hide the soft keyboard here; only the
	 * action-bar click in onClick does. v is ignored.
	 */
	public void onBackClick(View v) {
		finish();
		Activity parentActivity = getParent();
		Activity transitionActivity = parentActivity == null ? this : parentActivity;
		transitionActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	public void onBackClick() {
		finish();
		Activity parentActivity = getParent();
		Activity transitionActivity = parentActivity == null ? this : parentActivity;
		// Called right after finish so the left-in/right-out slide replaces the default exit
		// animation.
		transitionActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * shows progress dialog
	 */
	public void showProgressDialog(boolean cancelable) {
		// Replaces any dialog that is still showing instead of stacking a second one.
		dismissProgressDialog();
		progressDialog = new ProgressDialog(this, R.style.MyDialog);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(false);

		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		progressDialog.show();

		// Applied after show(): alpha 1.0 keeps the dialog opaque, and dimAmount 0.6 dims the
		// screen behind it by 60%.
		params.alpha = 1.0f;
		params.dimAmount = 0.6f;
		window.setAttributes(params);

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.progress_dialog, null);
		ImageView iv_loading = (ImageView) view.findViewById(R.id.iv_loading);

		// The animated GIF view then replaces the default ProgressDialog content.
		Glide.with(this).load(R.drawable.animation_loading).asGif().into(iv_loading);

		progressDialog.setContentView(view);
	}

	/**
	 * Dismiss process dialog
	 */
	public void dismissProgressDialog() {

		// With no dialog, or one already hidden, this is a no-op.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * INVISIBLE keeps the back area's space, so the title does not shift. Without initLayout, the
	 * content view must contain the action bar ids, or findViewById returns null and the call
	 * throws.
	 */
	public void setActionBar(String label, boolean showBackButton, String actionLabel,
							 final View.OnClickListener onClickListener) {

		if (this.layout != null) {

			if (showBackButton)
				this.layout.leftLayout.setVisibility(View.VISIBLE);
			else
				this.layout.leftLayout.setVisibility(View.INVISIBLE);

			this.layout.setTitle(label);
			this.layout.setRightActions(actionLabel, 0, 0);
			// A null listener keeps the NoDoubleClickListener from initLayout, so right-area
			// clicks still reach onClick.
			if (onClickListener != null)
				this.layout.findViewById(R.id.actionbar_right_layout).setOnClickListener(onClickListener);
		} else {
			if (showBackButton)
				findViewById(R.id.actionbar_left_layout).setVisibility(View.VISIBLE);
			else
				findViewById(R.id.actionbar_left_layout).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.actionbar_tv)).setText(label);
			((TextView) findViewById(R.id.actionbar_right_tv)).setText(actionLabel);
			if (onClickListener != null)
				findViewById(R.id.actionbar_right_layout).setOnClickListener(onClickListener);
		}
	}

	public void setActionBarLeftVisible(String label, boolean showBackButton) {
		setActionBar(label, showBackButton, "", null);
	}

	public void showActionBarTitle(String label) {
		setActionBar(label, true, "", null);
	}

	public void setupBottomBar(int iconResId, int seeOtherIconRedId, String notice, String detail,
							   String seeOtherText) {

		this.layout.showNoData(iconResId, seeOtherIconRedId, notice, detail, seeOtherText);
		this.layout.seeOtherTextView.setOnClickListener(new NoDoubleClickListener(this));

	}

	/**
	 * setup the footer visibility state
	 */
	public void setupFooterState(int state) {

		// HTTP_NOT_FOUND shows the not-found view with its home link wired to onClick. Any other
		// state shows the network-error view, and both get a refresh link.
		if (state == EwormConstant.HTTP_NOT_FOUND) {
			this.layout.showNotFound();
			this.layout.homeTextView.setOnClickListener(new NoDoubleClickListener(this));

		} else {
			this.layout.showNetError();
		}

		this.layout.refreshTextView.setOnClickListener(new NoDoubleClickListener(this));
	}

	public void resetBottomBar() {
		this.layout.hideError();
	}

	@Override
	public void onBackPressed() {
		// System back takes the same animated path as the bar's back button.
		onBackClick();
	}

	public void setTitleWithStyle(String title, int start, int end) {
		this.layout.setRightActions(title, start, end);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_left_layout:
				Utils.hideSoftInput(this);
				onBackClick();
				break;
			case R.id.error_to_home:
				// Finish-all closes the subscribed activities except MainActivity, including this
				// one; ToMainHome is then posted to its subscribers.
				EventBus.getDefault().post(new Event.FinishActivity(true));
				EventBus.getDefault().post(new Event.ToMainHome());
				break;
			default:
				break;
		}
	}
}
