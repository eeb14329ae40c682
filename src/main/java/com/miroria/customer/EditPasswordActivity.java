/*
 * Lets a signed-in user change their password in three steps. onResume loads an image captcha, the
 * code button asks for an SMS code once the form passes local checks, and the save button posts
 * the old password, the new password and the SMS code. Both requests use the Retrofit service
 * built in onCreate, and their callbacks only show toasts, except that the SMS send also starts a
 * countdown or makes the code button tappable again. captchaUrl and captchaCode are fields:
 * onResume and onClick fill them, and the captcha image tap and sendVerifyCode read them later.
 */
package com.miroria.customer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.BaseBean;
import com.miroria.customer.bean.Contants;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.TimeCountTools;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.CustomEditText;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 修改密码页
 */

public class EditPasswordActivity extends BaseActivity {
    @BindView(R.id.actionbar_right_tv)
    TextView actionbarRightTv;
    @BindView(R.id.edit_password_old)
    CustomEditText editPasswordOld;
    @BindView(R.id.edit_password_new)
    CustomEditText editPasswordNew;
    @BindView(R.id.edit_password_sure)
    CustomEditText editPasswordSure;
    @BindView(R.id.edit_code)
    CustomEditText editCode;
    @BindView(R.id.edit_messagecode_btn)
    TextView editMessagecodeBtn;
    @BindView(R.id.edit_message_code)
    CustomEditText editMessageCode;
    @BindView(R.id.edit_show_code)
    ImageView editShowCode;

    /**
     * Set to this activity in onCreate and used for toasts, resources and Glide, including inside
     * the Retrofit callbacks.
     */
    private Context context;
    private String mobileNumber;
    /**
     * Built only in onResume while the network is up; the captcha image tap reloads whatever value
     * the latest such resume left here.
     */
    private String captchaUrl;

    /**
     * Copied from editCode at the start of every onClick, so sendVerifyCode sends the text that
     * was typed at the moment of the tap.
     */
    private String captchaCode;

    private Retrofit retrofit;
    private BaseService baseService;

    private String password;
    private String userName;
    /**
     * Holds the latest countdown; each successful SMS send replaces it with a new TimeCountTools.
     */
    private TimeCountTools countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_edit_password);
        ButterKnife.bind(this);
        showActionBarTitle("修改密码");
        context = this;

        // Created once here and reused by both network calls, so it exists before any click can
        // reach them.
        retrofit = RetrofitService.getInstance();
        baseService = retrofit.create(BaseService.class);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without a network the captcha is not loaded and captchaUrl keeps its earlier value.
        if (!HttpUtil.isNetworkAvailable(context)) {
            Utils.showToast(context, getString(R.string.network_error));
        } else {
            captchaUrl = Contants.APPBASE_URL + "captcha?ctype=3&ver=" + Utils.getVersionName(context) + "&udid=" + Utils.getDeviceId(context) + "&type=1";

            // Memory and disk caching are both turned off because the URL is the same on every
            // load; a cached copy would show the same captcha again instead of fetching a fresh
            // one.
            Glide.with(context)
                    .load(captchaUrl)
                    .placeholder(0)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(0)
                    .into(editShowCode);
        }
    }

    private void initViews() {
        actionbarRightTv.setText("保存");

        // Each requestFocus call moves focus onward, so when all of them succeed, editMessageCode
        // is the field left focused.
        editPasswordOld.requestFocus();
        editPasswordNew.requestFocus();
        editPasswordSure.requestFocus();
        editCode.requestFocus();
        editMessageCode.requestFocus();
    }

    @Override
    @OnClick({R.id.actionbar_right_layout, R.id.edit_messagecode_btn, R.id.edit_show_code})
    public void onClick(View view) {
        super.onClick(view);
        // Read before the switch so that every branch, and sendVerifyCode in particular, sees the
        // current captcha text.
        captchaCode = editCode.getText().toString();
        switch (view.getId()) {
            case R.id.edit_show_code:
                // Tapping the image reloads the same URL with caching off, which fetches a new
                // captcha.
                Glide.with(context)
                        .load(captchaUrl)
                        .placeholder(0)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(0)
                        .into(editShowCode);

                break;
            case R.id.edit_messagecode_btn:

                // The checks run in a fixed order and stop at the first failure: the old, new and
                // confirm passwords must be filled, new must equal confirm, and the image captcha
                // must be filled. For example, new "abc" with confirm "abd" passes the empty
                // checks and ends in the mismatch toast without touching the network.
                if (TextUtils.isEmpty(editPasswordOld.getText().toString())) {
                    Utils.showToast(context, "原密码不能为空");
                } else if (TextUtils.isEmpty(editPasswordNew.getText().toString())) {
                    Utils.showToast(context, "新密码不能为空");
                } else if (TextUtils.isEmpty(editPasswordSure.getText().toString())) {
                    Utils.showToast(context, "确认密码不能为空");
                } else if (editPasswordNew.getText().toString().equals(editPasswordSure.getText().toString())) {
                    if (TextUtils.isEmpty(editCode.getText().toString())) {
                        Utils.showToast(context, "验证码不能为空");
                    } else {
                        sendVerifyCode();
                    }
                } else {
                    Utils.showToast(context, "两次密码不一致，请重新输入");
                }
                break;
            case R.id.actionbar_right_layout:
                // Save repeats the SMS-button checks and adds one more: the SMS code must be
                // present before submitPasswordChange runs. The waiting toast appears before the
                // request is queued.
                if (TextUtils.isEmpty(editPasswordOld.getText().toString())) {
                    Utils.showToast(context, "原密码不能为空");
                } else if (TextUtils.isEmpty(editPasswordNew.getText().toString())) {
                    Utils.showToast(context, "新密码不能为空");
                } else if (TextUtils.isEmpty(editPasswordSure.getText().toString())) {
                    Utils.showToast(context, "确认密码不能为空");
                } else if (editPasswordNew.getText().toString().equals(editPasswordSure.getText().toString())) {
                    if (TextUtils.isEmpty(editCode.getText().toString())) {
                        Utils.showToast(context, "验证码不能为空");
                    } else {
                        if (TextUtils.isEmpty(editMessageCode.getText().toString())) {
                            Utils.showToast(context, "短信验证码不能为空");
                        } else {
                            Utils.showToast(context, "正在保存，请稍候");
                            submitPasswordChange();
                        }
                    }
                } else {
                    Utils.showToast(context, "两次密码不一致，请重新输入");
                }

                break;
        }
    }

    private void sendVerifyCode() {
        if (!HttpUtil.isNetworkAvailable(context)) {
            Utils.showToast(context, getString(R.string.network_error));
        } else {

            // The phone number comes from ShareHelper, not from any field on this screen; the
            // captcha value is the one copied in onClick.
            Map<String, String> params = new HashMap<>();
            params.put("udid", Utils.getDeviceId(context));
            params.put("ver", Utils.getVersionName(context));
            params.put("mobile",ShareHelper.getPhone(context));
            params.put("captcha", captchaCode);
            params.put("type", "2");

            // enqueue runs the request asynchronously, and on Android Retrofit delivers these
            // callbacks on the main thread, so the views can be changed directly.
            baseService.sendSmsCode(params).enqueue(new Callback<BaseBean>() {
                @Override
                public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                    // The body is read only when the status equals EwormConstant.HTTP_OK; any
                    // other status shows the network-fail text and makes the code button tappable
                    // again in csblue.
                    if (EwormConstant.HTTP_OK == response.code()) {
                        BaseBean baseBean = response.body();
                        // A result of "OK" starts the countdown; any other result shows the
                        // server's errMsg and restores the button. Appending "" turns a null
                        // errMsg into the text "null" rather than passing null.
                        if ("OK".equals(baseBean.result)) {
                            //开始倒计时
                            startCountdown();
                            Utils.showToast(context, baseBean.errMsg + "");
                        } else {
                            Utils.showToast(context, baseBean.errMsg + "");
                            editMessagecodeBtn.setClickable(true);
                            editMessagecodeBtn.setTextColor(context.getResources().getColor(R.color.csblue));
                        }
                    } else {
                        Utils.showToast(context, context.getString(R.string.network_fail));
                        editMessagecodeBtn.setClickable(true);
                        editMessagecodeBtn.setTextColor(context.getResources().getColor(R.color.csblue));
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    Utils.showToast(context, getString(R.string.network_fail));
                }

            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void startCountdown() {

        // A new timer is made on each call with the code button and the values 60000L and 1000L,
        // then started.
        countDownTimer = new TimeCountTools(60000L, 1000L, editMessagecodeBtn, context);
        countDownTimer.start();
    }

    private void submitPasswordChange() {
        if (!HttpUtil.isNetworkAvailable(context)) {
            Utils.showToast(context, getString(R.string.network_error));
        } else {

            // userId is turned into a string by appending "". The old password, the new password
            // and the SMS code are read straight from the fields when the request is sent.
            Map<String, String> params = new HashMap<>();
            params.put("udid", Utils.getDeviceId(context));
            params.put("ver", Utils.getVersionName(context));
            params.put("userId", ShareHelper.getUid(context)+"");
            params.put("token", ShareHelper.getToken(context));
            params.put("oldPassword", editPasswordOld.getText().toString());
            params.put("newPassword", editPasswordNew.getText().toString());
            params.put("verifyCode", editMessageCode.getText().toString());
            baseService.changePassword(params).enqueue(new Callback<BaseBean>() {
                @Override
                public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                    // Success only shows a toast; the activity stays open and the fields keep
                    // their text.
                    if (EwormConstant.HTTP_OK == response.code()) {
                        BaseBean baseBean = response.body();
                        if ("OK".equals(baseBean.result)) {
                            Utils.showToast(context, "密码修改成功");
                        } else {
                            Utils.showToast(context, baseBean.errMsg + "");
                        }
                    } else {
                        Utils.showToast(context, context.getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    Utils.showToast(context, getString(R.string.network_fail));
                }

            });
        }
    }


}
