/*
 * Account settings screen: it shows the stored username, phone and app version, and opens the
 * address and password editors, logs out, or checks for a new version. onCreate sets up Retrofit
 * and a BaseService, then the views and listeners, then calls loadUserInfo. loadUserInfo refreshes
 * the token; a non-OK result closes the screen and may open login. logout clears the stored user
 * and then posts EventBus events. checkUpdate may open a dialog that either hands a download URL
 * to DownloadActivity or, for a forced update, asks the app to close.
 */
package com.miroria.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.BaseBean;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.UpdateInfo;
import com.miroria.customer.bean.UserInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.event.MessageEvent;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.NoDoubleClickListener;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AccountEditActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout nameLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout passwordLayout;
	private RelativeLayout extraLayout;
	private RelativeLayout versionLayout;
	private TextView logoutButton;
	private TextView usernameText;
	private TextView phoneText;
	private TextView versionText;

	private Intent intent;
	private Context context;
	private BaseService service;
	/**
	 * Set to "0" in onCreate and sent in the MessageEvent posted after a logout.
	 */
	private String messageId;

	private AlertDialog dialog;

	private Retrofit retrofit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.activity_account_edit);
		messageId = "0";
		retrofit = RetrofitService.getInstance();
		// Used by logout; loadUserInfo and checkUpdate each create their own BaseService from
		// retrofit.
		service = retrofit.create(BaseService.class);

		showActionBarTitle("修改信息");

		context = this;
		initViews();
		initListeners();
		loadUserInfo();
	}

	private void loadUserInfo() {
		Map<String, String> map = new HashMap<>();
		map.put("udid", Utils.getDeviceId(context));
		map.put("ver", Utils.getVersionName(context));
		map.put("userId", ShareHelper.getUid(context));
		map.put("token", ShareHelper.getToken(context));
		// An OK result saves the newly returned token through ShareHelper.
		retrofit.create(BaseService.class).refreshToken(map).enqueue(new Callback<UserInfo>() {
			@Override
			public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
				if (EwormConstant.HTTP_OK == response.code()) {
					UserInfo userInfo = response.body();
					if (EwormConstant.RESULT_OK.equals(userInfo.getResult())){
						ShareHelper.saveToken(context, userInfo.getData().getUser().getToken());
					} else {
						finish();
						// The screen closes either way, but login opens only if more than 5000 ms
						// have passed since EwormConstant.lastCheckTime; for a check made 3 s ago,
						// no login screen is opened.
						if (System.currentTimeMillis() - EwormConstant.lastCheckTime > 5000){
							startActivity(new Intent(context, LoginActivity.class));
						}
					}
				} else {
					Utils.showToast(context, getString(R.string.network_fail));
				}
			}

			// A transport failure is ignored, and the screen stays with its stored values.
			@Override
			public void onFailure(Call<UserInfo> call, Throwable t) {

			}
		});
	}

	private void initViews() {
		nameLayout = (RelativeLayout) this.findViewById(R.id.account_name);
		addressLayout = (RelativeLayout) this.findViewById(R.id.account_address);
		passwordLayout = (RelativeLayout) this.findViewById(R.id.account_password);
		logoutButton = (TextView) this.findViewById(R.id.account_out);
		usernameText = (TextView) this.findViewById(R.id.cs_username);
		phoneText = (TextView) this.findViewById(R.id.cs_userphone);

		// Name and phone come from stored preferences, not from the loadUserInfo response.
		usernameText.setText(ShareHelper.getUsername(context) + "");
		phoneText.setText(ShareHelper.getPhone(context) + "");

		versionText = (TextView) findViewById(R.id.current_version);
		versionLayout = (RelativeLayout) findViewById(R.id.account_version);
		versionText.setText("当前版本：v" + Utils.getVersionName(context));
	}

	private void initListeners() {
		addressLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		// Only the version row is wrapped in NoDoubleClickListener, since each tap there sends a
		// version request.
		versionLayout.setOnClickListener(new NoDoubleClickListener(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.account_address:
				intent = new Intent(this, EditAddressActivity.class);
				startActivity(intent);
				break;
			case R.id.account_password:
				intent = new Intent(this, EditPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.account_out:
				// Records an analytics event with MobclickAgent before the logout request is sent.
				MobclickAgent.onEvent(context, "023");
				logout();
				break;
			case R.id.account_version:
				checkUpdate();
				break;
			case R.id.layout_error:
				resetBottomBar();
				break;
		}

	}

	private void logout() {
		if (!HttpUtil.isNetworkAvailable(context)) {
			Utils.showToast(context, getString(R.string.network_error));
		} else {
			Map<String, String> map = new HashMap<>();
			map.put("udid", Utils.getDeviceId(context));
			map.put("ver", Utils.getVersionName(context));
			map.put("userId", ShareHelper.getUid(context) + "");
			map.put("token", ShareHelper.getToken(context));
			service.logout(map).enqueue(new Callback<BaseBean>() {
				@Override
				public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
					Utils.dismissDialog();
					if (EwormConstant.HTTP_OK == response.code()) {
						BaseBean result = response.body();
						if ("OK".equals(result.result)) {
							Utils.showToast(context, "退出成功");
							// The stored user is cleared before the events are posted, so their
							// handlers run with the local session already gone.
							ShareHelper.clearUser(context);
							EventBus.getDefault().post(new Event.FinishActivity(true));
							EventBus.getDefault().post(new Event.ToMainHome());
							EventBus.getDefault().post(new MessageEvent(messageId));
						} else {
							// errCode and errMsg are joined with no separator.
							Utils.showToast(context, result.errCode + result.errMsg);
						}
					} else {
						Utils.showToast(context, context.getString(R.string.network_fail));
					}
				}

				@Override
				public void onFailure(Call<BaseBean> call, Throwable t) {
					Utils.dismissDialog();
					Utils.showToast(context, context.getString(R.string.network_fail));
				}
			});
		}
	}

	private void checkUpdate() {
		if (!HttpUtil.isNetworkAvailable(context)) {
			Utils.showToast(context, getString(R.string.network_error));
		} else {
			Map<String, String> map = new HashMap<>();
			map.put("udid", Utils.getDeviceId(context));
			map.put("ver", Utils.getVersionName(context));
			// Sends releaseDate along with the version name for the server's version check.
			map.put("releaseDate", EwormConstant.releaseDate);
			retrofit.create(BaseService.class).getVersion(map).enqueue(new Callback<BaseCallResult<UpdateInfo>>() {
				@Override
				public void onResponse(Call<BaseCallResult<UpdateInfo>> call, Response<BaseCallResult<UpdateInfo>> response) {
					if (EwormConstant.HTTP_OK == response.code()) {
						// A non-OK result shows nothing.
						if (EwormConstant.RESULT_OK.equals(response.body().result)) {
							UpdateInfo updateInfo = response.body().data;
							// isUpdate 0 means the app is up to date; any other value opens the
							// update dialog.
							if (updateInfo.isUpdate == 0) {
								Utils.showToast(context, "当前已是最新版本");
							} else {
								showUpdateDialog(updateInfo);
							}
						}
					} else {
						Utils.showToast(context, getString(R.string.network_fail));
					}
				}

				@Override
				public void onFailure(Call<BaseCallResult<UpdateInfo>> call, Throwable t) {

				}
			});
		}

	}

	private void showUpdateDialog(final UpdateInfo updateInfo) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setContentView(R.layout.layout_update_dialog);

		((TextView) dialog.getWindow().findViewById(R.id.version_tv)).setText("版本：" + updateInfo.appVersion);
		((TextView) dialog.getWindow().findViewById(R.id.size_tv)).setText("大小：" + updateInfo.appSize);

		if (updateInfo.updateInfos != null){
			TextView content_update = (TextView) dialog.getWindow().findViewById(R.id.content_update);
			String text = "";
			// Each entry is followed by a newline; for example, ["a","b"] becomes "a\nb\n".
			for (String s : updateInfo.updateInfos) {
				text += s + "\n";
			}
			content_update.setText(text);
		}

		dialog.getWindow().findViewById(R.id.button_left).setOnClickListener(new NoDoubleClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// isForceUpdate 1 means the left button closes the app; with any other
						// value it only closes the dialog.
						if (updateInfo.isForceUpdate == 1) {
							EventBus.getDefault().post(new Event.CloseAppEvent());
						}
					}
				}
		));
		dialog.getWindow().findViewById(R.id.button_right).setOnClickListener(new NoDoubleClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (!TextUtils.isEmpty(updateInfo.downloadUrl)) {
							// The URL is passed through ShareHelper rather than the intent; an
							// empty URL just closes the dialog.
							ShareHelper.saveApkUrl(context, updateInfo.downloadUrl);
							startActivity(new Intent(context, DownloadActivity.class));
						}
					}
				}
		));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the update dialog if it is still showing.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
	}
}
