/*
 * Shows the login form, checks its two fields, and sends the mobile number and password to the
 * login endpoint through Retrofit. Taps on the close, confirm, forgot-password and register views
 * arrive in onClick, and the keyboard's done key arrives in onEditorAction. Both lead to
 * attemptLogin, then requestLogin, whose callback saves the returned user through ShareHelper. The
 * "flag" extra read in initData decides where the user goes after success or after closing the
 * screen: cart and home flows post EventBus events that MainActivity handles, and the other flows
 * finish with RESULT_OK. The static shown field lets MainActivity tell whether a login screen is
 * already open.
 */
package com.miroria.customer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.Contants;
import com.miroria.customer.bean.UserInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.event.MessageEvent;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.CustomEditText;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Login Page
 *
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private Context context;
    private String mobile;
    private String password;
    @BindView(R.id.login_forget)
    TextView loginForget;
    @BindView(R.id.login_register)
    LinearLayout loginRegister;
    @BindView(R.id.login_name)
    CustomEditText loginName;
    @BindView(R.id.login_password)
    CustomEditText loginPassword;
    private Intent nextIntent;
    @BindView(R.id.login_sure)
    TextView loginSure;
    private int pendingState = 0;
    /**
     * Posted as the cart count in a MessageEvent when a login started from the cart tab is
     * abandoned. Nothing here changes it, so MainActivity's badge count becomes 0 in that case.
     */
    private String cartBadge = "0";
    /**
     * Read from the "flag" extra in initData. When the extra is absent it is null, every equals
     * check against it fails, and the code takes the plain finish() or RESULT_OK branches.
     */
    private String launchFlag;
    AlertDialog forgetDialog;
    private TextView dialogMessage;
    @BindView(R.id.iv_close_layout)
    LinearLayout ivCloseLayout;
    private Retrofit retrofit;
    private BaseService service;
    private IntentFilter intentFilter;
    /** The login screen open now, if any, so that a login event opens no second one. */
    static LoginActivity shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        loginName.setOnEditorActionListener(this);
        loginPassword.setOnEditorActionListener(this);
        context = this;
        retrofit = RetrofitService.getInstance();
        service = retrofit.create(BaseService.class);
        initData();
        // Published only after the views and the service are ready. MainActivity's ToLogin handler
        // checks ActivityStack against this reference before it opens another login screen.
        shown = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer login screen may already have replaced the reference. Clearing it only when it
        // still points here keeps an older instance's destruction from hiding the live one.
        if (shown == this) {
            shown = null;
        }
        Utils.hideSoftInput(context);
    }

    private void initData() {
        // Runs every time the screen is created, so the stored user is cleared as soon as the
        // login screen opens, not only after a login fails.
        ShareHelper.clearUser(context);
        // MainActivity compares against this timestamp and opens no new login screen from a failed
        // token refresh within 5000 ms of this moment.
        EwormConstant.lastCheckTime = System.currentTimeMillis();
        intentFilter = new IntentFilter();
        launchFlag = getIntent().getStringExtra("flag");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same exit path as the close button: in the cart flow the activity does not finish
            // itself but posts FinishActivity(true), switches MainActivity to the home tab, and
            // resets the cart badge through a MessageEvent.
            if (EwormConstant.FLAG_CART.equals(launchFlag)) {
                EventBus.getDefault().post(new Event.FinishActivity(true));
                EventBus.getDefault().post(new Event.ToMainHome());
                EventBus.getDefault().post(new MessageEvent(cartBadge));
            } else {
                finish();
            }
        }

        // Returns false for every key, including back, so the event is never reported as consumed
        // here.
        return false;
    }


    @OnClick({R.id.iv_close_layout, R.id.login_sure, R.id.login_forget, R.id.login_register})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_layout:
                Utils.hideSoftInput(context);
                if (EwormConstant.FLAG_CART.equals(launchFlag)) {
                    EventBus.getDefault().post(new Event.FinishActivity(true));
                    EventBus.getDefault().post(new Event.ToMainHome());
                    EventBus.getDefault().post(new MessageEvent(cartBadge));
                } else {
                    finish();
                }
                break;
            case R.id.login_sure:
                Utils.hideSoftInput(context);
                attemptLogin();
                break;
            case R.id.login_forget:
                showForgetPasswordDialog();
                break;
            case R.id.login_register:
                Utils.hideSoftInput(context);
                // A new intent is built on each tap and kept in nextIntent, which requestLogin
                // reuses for the verification screen.
                nextIntent = new Intent(this, RegiterActivity.class);
                startActivity(nextIntent);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            default:
                break;
        }
    }

    /**
     * 提交登录请求到服务端
     */
    private void attemptLogin() {
        // The fields are read into the mobile and password fields, not locals, because
        // requestLogin and its asynchronous callback read them later. The checks run in order
        // (empty name, empty password, no network), and only the first failing check shows a
        // toast.
        mobile = loginName.getText().toString();
        password = loginPassword.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Utils.showToast(this, "用户名不能为空");
        } else if (TextUtils.isEmpty(password)) {
            Utils.showToast(this, "密码不能为空,请输入密码");
        } else if (!HttpUtil.isNetworkAvailable(this)) {
            Utils.showToast(context, "网络异常");
        } else {
            if (!HttpUtil.isNetworkAvailable(context)) {
                Utils.showToast(context, getString(R.string.network_error));
                return;
            }
//          登陆获取服务器返回的status信息
            Utils.showLoadingDialog(this, "正在登录");
            // The credentials are saved before the request is sent, whatever its outcome, and
            // saved again in the success branch.
            ShareHelper.savePhone(context, mobile);
            ShareHelper.savePassword(context, password);
            requestLogin();

        }
    }

    private void requestLogin() {
        // Every request carries the device id and version name next to the credentials. The map is
        // passed whole to BaseService.login.
        Map<String, String> map = new HashMap<>();
        map.put("udid", Utils.getDeviceId(context));
        map.put("ver", Utils.getVersionName(context));
        map.put("mobile", mobile);
        map.put("password", password);
        Call<UserInfo> call = service.login(map);
        call.enqueue(new retrofit2.Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                // The loading dialog opened in attemptLogin is dismissed first on every response,
                // and on failure as well, so no branch leaves it showing.
                Utils.dismissDialog();
                // Two levels are checked: the HTTP status must equal HTTP_OK, then the body's
                // result must equal RESULT_OK or RESULT_ERR. Any other result and any other status
                // only produce a toast.
                if (EwormConstant.HTTP_OK == response.code()) {
                    UserInfo userInfo = response.body();
                    if (EwormConstant.RESULT_OK.equals(userInfo.getResult())) {
                        Utils.showToast(context, "登录成功");
                        // The token goes to ShareHelper and also into the static Contants.MTOKEN,
                        // so code that reads either one sees the new session.
                        ShareHelper.saveToken(context, userInfo.getData().getUser().getToken());
                        Contants.MTOKEN = userInfo.getData().getUser().getToken();
                        ShareHelper.saveUid(context, userInfo.getData().getUser().getId() + "");
                        ShareHelper.saveUserType(context, userInfo.getData().getUser().getType());
                        ShareHelper.savePhone(context, mobile);
                        ShareHelper.savePassword(context, password);
                        ShareHelper.saveUsername(context, userInfo.getData().getUser().getRealName());
                        // An orgId of "0" or "" sends the user to VerificationActivity with the
                        // stored phone number. In that case launchFlag is ignored and this screen
                        // stays open under it.
                        if ("0".equals(userInfo.getData().getUser().getOrgId()) || "".equals(userInfo.getData().getUser().getOrgId())) {
                            nextIntent = new Intent(LoginActivity.this, VerificationActivity.class);
                            nextIntent.putExtra("mobile", ShareHelper.getPhone(context) + "");
                            startActivity(nextIntent);
                        } else {
                            // Cart and home flows leave closing to the FinishActivity(true) event
                            // and pick MainActivity's tab by event (tab 2 or tab 0). The flagship
                            // flow and every other flow set RESULT_OK and finish directly.
                            if (EwormConstant.FLAG_CART.equals(launchFlag)) {
                                EventBus.getDefault().post(new Event.FinishActivity(true));
                                EventBus.getDefault().post(new Event.ToMainCart());
                            } else if (EwormConstant.FLAG_HOME.equals(launchFlag)) {
                                EventBus.getDefault().post(new Event.FinishActivity(true));
                                EventBus.getDefault().post(new Event.ToMainHome());
                            } else if (EwormConstant.FLAG_FLAGSHIP.equals(launchFlag)) {
                                EventBus.getDefault().post(new Event.RefreshFlagShip());
                                LoginActivity.this.setResult(RESULT_OK);
                                LoginActivity.this.finish();
                            } else {
                                LoginActivity.this.setResult(RESULT_OK);
                                LoginActivity.this.finish();
                            }
                        }
                        // Posted after every successful login, whichever branch ran above.
                        // MainActivity reacts by fetching the cart count again.
                        EventBus.getDefault().post(new Event.LoginRefreshEvent());
                    } else if (EwormConstant.RESULT_ERR.equals(userInfo.getResult())) {
                        // Error code 2022 shows the server's message like the other errors, then
                        // also opens OrganAcitivity.
                        if (userInfo.getErrCode() == 2022) {
                            Utils.showToast(context, userInfo.getErrMsg() + "");
                            startActivity(new Intent(context, OrganAcitivity.class));
                        } else {
                            Utils.showToast(context, userInfo.getErrMsg() + "");
                        }
                    } else {
                        Utils.showToast(context, userInfo.getErrMsg() + "");
                    }
                } else {
                    Utils.showToast(context, context.getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                Utils.dismissDialog();
                Utils.showToast(context, context.getString(R.string.network_fail));
            }
        });


    }


    /**
     * Fired when an action is performed on the editor.
     *
     * @param v        The view object associated with this listener.
     * @param actionId Identifier of the action.  This will be either the
     *                 identifier you supplied, or {@link EditorInfo#IME_NULL
     *                 EditorInfo.IME_NULL} if being called due to the enter key
     *                 being pressed.
     * @param event    表达键盘事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The next action moves focus away from the name field and makes the password field
        // focusable. The done action submits exactly like the confirm button.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            loginName.clearFocus();
            loginPassword.setFocusable(true);
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            /*隐藏键盘*/
            Utils.hideSoftInput(context);
            attemptLogin();

        }
        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }

    /**
     * Called when the focus state of a view has changed.
     *
     * @param v        The view whose state has changed.
     * @param hasFocus The new focus state of v.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    private void showForgetPasswordDialog() {
        forgetDialog = new AlertDialog.Builder(context).create();
        // show() comes before setContentView on the dialog's window, because an AlertDialog
        // installs its own content when first shown and would replace this layout.
        forgetDialog.show();
        forgetDialog.setCanceledOnTouchOutside(false);
        forgetDialog.getWindow().setContentView(R.layout.dialog_forgetpassword);
        dialogMessage = (TextView) forgetDialog.getWindow().findViewById(R.id.dialog_result_msg);
        dialogMessage.setText("请您联系管理员或致电星桥客服");
        // The dialog has one button, which only dismisses it. Touches outside are ignored because
        // of setCanceledOnTouchOutside(false).
        forgetDialog.getWindow().findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetDialog.dismiss();
            }
        });
    }
}
