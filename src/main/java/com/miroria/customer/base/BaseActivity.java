/*
 * Base screen that activities extend to get a BaseLayout action bar and error/empty footer, one
 * reusable loading dialog, slide-back navigation, and app-wide closing over EventBus. onCreate
 * pushes the activity onto ActivityStack and registers it with the default EventBus, and onDestroy
 * unregisters it. A posted Event.FinishActivity with the finish-all flag set therefore closes each
 * registered instance. initLayout must run before the layout helpers other than setActionBar,
 * since they dereference the layout field it sets. Bar and footer clicks reach onClick through
 * NoDoubleClickListener, and Umeng MobclickAgent is told of each resume and pause.
 */
package com.miroria.customer.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miroria.customer.EasyBuyProductDetailActivity;
import com.miroria.customer.ProductListActivity;
import com.miroria.customer.R;
import com.miroria.customer.event.Event;
import com.miroria.customer.util.ActivityStack;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.widget.BaseLayout;
import com.miroria.customer.widget.NoDoubleClickListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Null until initLayout runs; setActionBar checks for null and falls back to findViewById,
	 * while the other layout helpers dereference it directly.
	 */
	private BaseLayout layout;
	/**
	 * Holds at most one dialog: showProgressDialog dismisses the previous one before replacing it.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Refers to this activity itself, set in onCreate and used to hide the soft keyboard on back.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here pairs with unregister in onDestroy, so onEvent receives FinishActivity
		// broadcasts only while the activity exists.
		ActivityStack.getInstance().push(this);
		EventBus.getDefault().register(this);

		this.context = this;
	}

	/**
	 * Wraps the given layout resource in BaseLayout, which supplies the bar and footer views, and
	 * makes it the content view. Both bar sides send their clicks to onClick, guarded by
	 * NoDoubleClickListener.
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
		// Umeng analytics expects each onResume call to be matched by the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 处理事件
	@Subscribe
	public void onEvent(Event.FinishActivity finishActivity) {
		if (this instanceof EasyBuyProductDetailActivity) {
			LogUtils.logInfo("test", "EasyBuyProductDetailActivity");
		}

		if (this instanceof ProductListActivity) {
			LogUtils.logInfo("test", "ProductListActivity");

		}
		// Only an event with the finish-all flag set closes the activity; with false, the activity
		// stays open after the logging above.
		if (finishActivity.getFinishAll())
			finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// After this, FinishActivity posts no longer reach this destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Same as onBackClick(). The View signature fits a layout's android:onClick attribute, and v
	 * is ignored.
	 */
	public void onBackClick(View v) {
		Utils.hideSoftInput(this.context);
		finish();
		Activity parentActivity = getParent();
		// When this activity is embedded in a parent, the transition is set on the parent;
		// otherwise it is set on this activity.
		Activity transitionActivity = parentActivity == null ? this : parentActivity;
		// Called right after finish so that the left-in/right-out slide replaces the default exit
		// animation.
		transitionActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	public void onBackClick() {
		Utils.hideSoftInput(this.context);
		finish();
		Activity parentActivity = getParent();
		Activity transitionActivity = parentActivity == null ? this : parentActivity;
		transitionActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * shows progress dialog
	 */
	public void showProgressDialog(boolean cancelable) {
		// Clears any dialog that is still showing, so a repeat call replaces the dialog instead of
		// stacking a second one.
		dismissProgressDialog();
		progressDialog = new ProgressDialog(this, R.style.MyDialog);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(false);

		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		progressDialog.show();

		// These attributes are applied after show(): alpha 1.0 keeps the dialog fully opaque, and
		// dimAmount 0.6 darkens the screen behind it by 60%.
		params.alpha = 1.0f;
		params.dimAmount = 0.6f;
		window.setAttributes(params);

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.progress_dialog, null);
		ImageView iv_loading = (ImageView) view.findViewById(R.id.iv_loading);

		// Glide plays the animated loading GIF, and the inflated view then replaces the default
		// ProgressDialog content.
		Glide.with(this).load(R.drawable.animation_loading).asGif().into(iv_loading);
		progressDialog.setContentView(view);
	}

	/**
	 * Dismiss process dialog
	 */
	public void dismissProgressDialog() {

		// With no dialog, or one that is already hidden, this does nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Shows the back area or makes it INVISIBLE (which keeps its space), sets the title and right
	 * label, and optionally replaces the right area's click handler. The method works with or
	 * without initLayout. Without it, the content view must contain these action bar ids, or
	 * findViewById returns null and the call throws.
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
			// A null listener leaves the NoDoubleClickListener from initLayout in place, so
			// right-area clicks still go to onClick.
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

	/**
	 * Shows a title with the back area visible, an empty right label and no added listener.
	 */
	public void showActionBarTitle(String label) {
		setActionBar(label, true, "", null);
	}

	public void setActionBarLeftVisible(String label, boolean showBackButton) {
		setActionBar(label, showBackButton, "", null);
	}

	public void setupBottomBar(int iconResId, int seeOtherIconRedId, String notice, String detail,
							   String seeOtherText) {

		// Requires initLayout. The see-other link's clicks are routed to onClick.
		this.layout.showNoData(iconResId, seeOtherIconRedId, notice, detail, seeOtherText);
		this.layout.seeOtherTextView.setOnClickListener(new NoDoubleClickListener(this));

	}

	/**
	 * setup the footer visibility state
	 */
	public void setupFooterState(int state) {

		// HTTP_NOT_FOUND shows the not-found view and wires its home link to onClick. Any other
		// state shows the network-error view.
		if (state == EwormConstant.HTTP_NOT_FOUND) {
			this.layout.showNotFound();
			this.layout.homeTextView.setOnClickListener(new NoDoubleClickListener(this));

		} else {
			this.layout.showNetError();
		}

		// The refresh link is wired in both branches.
		this.layout.refreshTextView.setOnClickListener(new NoDoubleClickListener(this));
	}

	public void setTitleWithStyle(String title, int start, int end) {
		this.layout.setRightActions(title, start, end);
	}

	public void resetBottomBar() {
		this.layout.hideError();
	}

	@Override
	public void onBackPressed() {
		// System back follows the same path as the bar's back button, so it gets the same slide
		// animation and keyboard hiding.
		onBackClick();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.actionbar_left_layout:
				Utils.hideSoftInput(this);
				onBackClick();
				break;
			case R.id.error_to_home:
				// Finish-all closes subscribed base activities, including this one through its own
				// onEvent. ToMainHome is then posted to its subscribers.
				EventBus.getDefault().post(new Event.FinishActivity(true));
				EventBus.getDefault().post(new Event.ToMainHome());
				break;
			default:
				break;
		}
	}
}
