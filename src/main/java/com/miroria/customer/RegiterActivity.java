/*
 * Drives a phone-number registration screen. On creation it builds a BaseService from the shared
 * Retrofit instance and loads an image captcha into registerShowCode. Every bound click first
 * copies all input fields into the String fields, then onClick dispatches by view id, so
 * sendSmsCode and submitRegister read the values captured by a click. The SMS button is disabled
 * before sending and re-enabled with orange text on every failure path, while a successful send
 * hands it to a 60-second TimeCountTools countdown. A successful registration saves phone and
 * password through ShareHelper and opens OrganAcitivity with the mobile number.
 */
package com.miroria.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class RegiterActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.register_phone)
    CustomEditText registerPhone;
    @BindView(R.id.register_code)
    CustomEditText registerCode;
    @BindView(R.id.register_message_code)
    CustomEditText registerMessageCode;
    @BindView(R.id.register_verify_btn)
    TextView registerVerifyBtn;
    @BindView(R.id.register_password)
    CustomEditText registerPassword;
    @BindView(R.id.register_password_again)
    CustomEditText registerPasswordAgain;
    @BindView(R.id.register_cbprotocol)
    CheckBox registerCbprotocol;
    @BindView(R.id.register_service)
    TextView registerService;
    @BindView(R.id.register_sure)
    TextView registerSure;
    @BindView(R.id.actionbar_right_tv)
    TextView actionbarRightTv;
    @BindView(R.id.actionbar_right_layout)
    RelativeLayout actionbarRightLayout;
    @BindView(R.id.register_show_code)
    ImageView registerShowCode;

    private Intent mIntent;
    /**
     * Snapshots of the input fields, refreshed at the top of every onClick; they stay null until
     * the first bound click.
     */
    private String phone;
    private String password;
    private String passwordAgain;
    private String captchaCode;
    private String smsCode;
    /**
     * Recreated on each successful SMS send; while it runs it drives the text of
     * registerVerifyBtn.
     */
    private TimeCountTools mCounter;
    private String reserved;
    private Context mContext;
    /**
     * Built once in onCreate; both the SMS request and the registration request go through it.
     */
    private BaseService mService;
    private Retrofit retrofit;
    /**
     * Set by loadCaptcha; the captcha-image click reloads this same URL, and initActionBar calls
     * loadCaptcha from onCreate before that view can be tapped.
     */
    private String captchaUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept ahead of initLayout because Android only accepts window feature requests before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initLayout(R.layout.activity_register);
        // Binding has to follow initLayout so the R.id views exist; every @BindView field is null
        // before this line.
        ButterKnife.bind(this);
        retrofit = RetrofitService.getInstance();
        mService = retrofit.create(BaseService.class);
        // mContext is set before initActionBar, whose loadCaptcha passes it to Glide and Utils.
        mContext = this;
        showActionBarTitle("注册");
        initActionBar();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The right-hand text and colour are prepared but the view stays GONE; the method ends by
     * starting the first captcha load.
     */
    private void initActionBar() {
        actionbarRightTv.setText("跳过");
        actionbarRightTv.setTextColor(getResources().getColor(R.color.blue_1));
        actionbarRightTv.setVisibility(View.GONE);
        loadCaptcha();
    }

    /**
     * Builds the captcha URL from Contants.APPBASE_URL plus version name and device id, then loads
     * it with both memory and disk caching turned off, so every call requests the image again
     * instead of reusing a cached one.
     */
    private void loadCaptcha() {
        // Uses the same udid and ver values and the same type=1 that sendSmsCode sends with the
        // typed captcha.
        captchaUrl = Contants.APPBASE_URL + "captcha?ctype=3&ver="+Utils.getVersionName(mContext)+"&udid="+Utils.getDeviceId(mContext)+"&type=1";
        Glide.with(mContext)
                .load(captchaUrl)
                .placeholder(0)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(0).into(registerShowCode);
    }


    /**
     * Called with the SMS button already unclickable, so each early exit re-enables it for a
     * retry. The phone check only tests length: a 10-digit entry shows register_num_wrong, while
     * any 11-character entry goes on to sendSmsCode.
     */
    private void checkPhoneAndSendSms() {
        if (!HttpUtil.isNetworkAvailable(this)) {
            registerVerifyBtn.setClickable(true);
            Utils.showToast(this, getString(R.string.net_state));
            return;
        }

        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            sendSmsCode();
        } else {
            registerVerifyBtn.setClickable(true);
            Utils.showToast(this, getString(R.string.register_num_wrong));
        }
    }

    /**
     * Enqueues the request asynchronously; Retrofit on Android delivers the callback on the main
     * thread, which is why it can update views directly.
     */
    private void sendSmsCode() {
        Map<String, String> params = new HashMap<>();

        params.put("udid", Utils.getDeviceId(mContext));
        params.put("ver", Utils.getVersionName(mContext));
        params.put("mobile", phone);
        params.put("captcha", captchaCode);
        params.put("type", "1");

        mService.sendSmsCode(params).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // Three outcomes: HTTP success with result OK starts the countdown; HTTP success
                // with another result shows the server's errMsg; a non-2xx response shows
                // network_fail. Both failure branches restore clickability and orange text.
                if (response.isSuccessful()) {
                    BaseBean baseBean = response.body();
                    if ("OK".equals(baseBean.result)){
                        startCountDown();
                        Utils.showToast(mContext, "短信发送成功");
                    }else {
                        // Appending an empty string turns a null errMsg into the text null rather
                        // than passing null to showToast.
                        Utils.showToast(mContext, baseBean.errMsg + "");
                        registerVerifyBtn.setClickable(true);
                        registerVerifyBtn.setTextColor(mContext.getResources().getColor(R.color.orange_1));
                    }
                } else {
                    Utils.showToast(mContext, mContext.getString(R.string.network_fail));
                    registerVerifyBtn.setClickable(true);
                    registerVerifyBtn.setTextColor(mContext.getResources().getColor(R.color.orange_1));
                }
            }

            // Transport errors such as no connection, a timeout or an unparseable body arrive here
            // instead of in onResponse.
            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                Utils.showToast(mContext, "注册失败，请重试！");
                registerVerifyBtn.setClickable(true);
                registerVerifyBtn.setTextColor(mContext.getResources().getColor(R.color.orange_1));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 60000 ms total with 1000 ms ticks gives 60 ticks on registerVerifyBtn; a new TimeCountTools
     * is built for each successful send.
     */
    private void startCountDown() {
        mCounter = new TimeCountTools(60000, 1000, registerVerifyBtn, mContext);
        mCounter.start();
    }

    @Override
    @OnClick({R.id.actionbar_right_layout, R.id.register_show_code, R.id.register_verify_btn, R.id.register_cbprotocol, R.id.register_service, R.id.register_sure})
    public void onClick(View view) {
        super.onClick(view);
        // All five fields are read before the switch, even for clicks that use none of them, so
        // the validation and request methods below see this click's values.
        phone = registerPhone.getText().toString();
        password = registerPassword.getText().toString();
        passwordAgain = registerPasswordAgain.getText().toString();
        captchaCode = registerCode.getText().toString();
        smsCode = registerMessageCode.getText().toString();
        switch (view.getId()) {
            case R.id.actionbar_right_layout:
                finish();
                break;

            // Reuses captchaUrl; because caching is off, tapping the image fetches a new captcha
            // from the same URL.
            case R.id.register_show_code:
                Glide.with(mContext).load(captchaUrl).placeholder(0)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).error(0).into(registerShowCode);
                break;
            // The order of checks decides which message appears: with both phone and password
            // empty only the phone message is shown. An SMS is requested only when the password is
            // non-empty, at least 6 characters and equal to the confirmation.
            case R.id.register_verify_btn:
                if (TextUtils.isEmpty(phone)) {
                    Utils.showToast(mContext, "手机号不能为空");
                } else if (TextUtils.isEmpty(captchaCode)) {
                    Utils.showToast(mContext, "图形验证码不能为空");
                } else if (TextUtils.isEmpty(password)) {
                    Utils.showToast(mContext, "密码不能为空");
                } else if (password.length() < 6) {
                    Utils.showToast(mContext, "密码应高于6位");
                } else if (TextUtils.isEmpty(passwordAgain)) {
                    Utils.showToast(mContext, "确认密码不能为空");
                } else if (!password.equals(passwordAgain)) {
                    Utils.showToast(mContext, "两次密码不一致，请再次确认");
                } else {
                    // Disabled and greyed before the request so repeated taps cannot send twice;
                    // each failure path in checkPhoneAndSendSms and sendSmsCode restores it.
                    registerVerifyBtn.setClickable(false);
                    registerVerifyBtn.setTextColor(getResources().getColor(R.color.cs_commen_gray));
                    checkPhoneAndSendSms();
                }
                break;
            case R.id.register_cbprotocol:
                // registerSure only changes state on a checkbox click, so until the first toggle
                // it keeps whatever clickability it already had.
                if (registerCbprotocol.isChecked()) {
                    registerSure.setClickable(true);

                    registerSure.setBackgroundResource(R.drawable.btn_orange);
                } else {
                    registerSure.setClickable(false);
                    registerSure.setBackgroundResource(R.drawable.shape_corner_register_shut_down);
                }
                break;
            case R.id.register_service:
                if (!HttpUtil.isNetworkAvailable(this)) {
                    Utils.showToast(mContext, getString(R.string.network_error));
                    // Returns rather than breaks, so with no network the agreement screen is not
                    // opened.
                    return;
                }
                mIntent = new Intent(mContext, AgreementActivity.class);
                startActivity(mIntent);
                break;
            case R.id.register_sure:
                // Submission checks again and also caps the password at 20 characters: a
                // 21-character password that passed the SMS step is rejected here. The image
                // captcha is not checked in this branch.
                if (phone.length() != 11) {
                    Utils.showToast(mContext, "手机号格式不正确");

                } else if (TextUtils.isEmpty(password)) {
                    Utils.showToast(mContext, "密码不能为空");

                } else if (password.length() < 6 || password.length() > 20) {
                    Utils.showToast(mContext, "密码应高于6位,小于20位");
                } else if (!password.equals(passwordAgain)) {
                    Utils.showToast(mContext, "两次密码不一致，请再次确认");

                } else if (TextUtils.isEmpty(smsCode)) {
                    Utils.showToast(mContext, "短信验证码不能为空");

                } else {
                    // The keyboard is hidden and a progress dialog shown before the request; both
                    // callbacks of submitRegister dismiss that dialog.
                    Utils.hideSoftInput(this);
                    Utils.showProgressDialog(mContext);
                    submitRegister();
                }
                break;

        }
    }


    /**
     * 注册提交
     */
    private void submitRegister() {
        // Sends udid, ver, mobile, password and smsCode; the image captcha is not part of this
        // request.
        Map<String, String> params = new HashMap<>();
        params.put("udid", Utils.getDeviceId(mContext));
        params.put("ver", Utils.getVersionName(mContext));
        params.put("mobile", phone);
        params.put("password", password);
        params.put("smsCode", smsCode);

        mService.registerBasics(params).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // Dismissed first so the progress dialog closes on every response, including
                // non-2xx ones.
                Utils.dismissDialog();
                if (response.isSuccessful()) {
                    BaseBean baseBean = response.body();
                    if ("OK".equals(baseBean.result)) {
                        // Phone and password are stored before OrganAcitivity opens with mobile as
                        // an extra; this activity is not finished, so Back returns to it.
                        ShareHelper.savePhone(mContext,phone);
                        ShareHelper.savePassword(mContext,password);
                        mIntent = new Intent(mContext, OrganAcitivity.class);
                        mIntent.putExtra("mobile", phone +"");
                        startActivity(mIntent);
                    } else {
                        // A rejected registration loads a new captcha, so the old typed captcha no
                        // longer matches the image shown.
                        loadCaptcha();
                        Utils.showToast(mContext, baseBean.errMsg);
                    }
                } else {
                    Utils.showToast(mContext, mContext.getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                Utils.dismissDialog();
                Utils.showToast(mContext, "注册失败，请重试！");
            }
        });


    }

}
