/*
 * Shows the signed-in customer's account screen: the user name, badges with the counts of orders
 * waiting to ship, waiting to be received and waiting for payment, and rows that open order lists,
 * collection, rebate, about, advice and app sharing. Login state is read from ShareHelper's stored
 * uid on every resume. An empty uid shows a sign-in label and hides the badges; otherwise
 * loadOrderCounts asks the order service for the counts, and setBadgeCount renders each one. Most
 * rows send a signed-out user to LoginActivity instead of the target screen. Sharing builds a
 * OnekeyShare dialog, and ShareCallBack fills in its content for each platform.
 */
package com.miroria.customer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.miroria.customer.AccountAboutActivity;
import com.miroria.customer.AccountAdviceActivity;
import com.miroria.customer.AccountCollectionActivity;
import com.miroria.customer.AccountEditActivity;
import com.miroria.customer.AccountOrderActivity;
import com.miroria.customer.AccountRebateActivity;
import com.miroria.customer.LoginActivity;
import com.miroria.customer.R;
import com.miroria.customer.base.BaseFragment;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.Contants;
import com.miroria.customer.bean.OrderCountBean;
import com.miroria.customer.event.MessageEvent;
import com.miroria.customer.interfaces.OrderService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 个人账户
 * */

public class MainAccountFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView userImage;
    private TextView userName;
    /**
     * Each of these rows is registered in setClickListeners, and onClick tells them apart by view
     * id.
     */
    private LinearLayout allOrdersLayout, finishLayout;
    private RelativeLayout editLayout, myAccountLayout, collectionLayout, rebateLayout, aboutLayout, adviceLayout, shareLayout, sendLayout, getLayout, paymentLayout;
    /**
     * Badge labels for the three pending-order counts; they are hidden when signed out or when a
     * count is not above zero.
     */
    private TextView waitSendView, waitReceiveView, waitPayView;
    /**
     * Activity the fragment is attached to, captured in onCreateView and later used by the click
     * handlers, the network callback and ShareCallBack.
     */
    private Context context;
    /**
     * Default share content: showShareDialog sets it on the dialog, and ShareCallBack reuses it
     * when it fills in the parameters for each platform.
     */
    private String shareTitle = "蓝鲸商城\u2014\u2014领先的实验室电商平台";
    private String shareText = "发现了一个不错的实验室采购APP，好东西要一起分享，快来下载吧！";
    private String shareUrl = Contants.SHARE_APP;
    private String shareImageUrl = "http://s.shop.example/res/mobile/images/common/customer_logo.png";

    /**
     * Payload of the MessageEvent posted on EventBus when the order-count request reports that the
     * session is not logged in.
     */
    private String logoutMessage = "0";

    /**
     * Inflates the layout and keeps the activity as context, then initialises ShareSDK with that
     * context before any share dialog can be shown. bindViews must run before setClickListeners,
     * because the latter uses the fields the former fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        context = getActivity();
        ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
        bindViews(view);
        setClickListeners();
        return view;
    }

    /**
     * Re-reads the stored login on every resume, so a login, logout or name change made in another
     * screen shows when the user comes back here. Only an empty uid string counts as signed out at
     * this point.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ("".equals(ShareHelper.getUid(context))) {
            userName.setText("登录/注册");
        } else {
            userName.setText(ShareHelper.getUsername(context));
        }
        updateBadges();
    }

    /*
    * 刷新徽章
    * */
    private void updateBadges() {
        // Unlike the empty-string checks elsewhere, TextUtils.isEmpty also treats a null uid as
        // signed out. When signed in, the counts load asynchronously and the badges change only
        // when the answer arrives; when signed out, all three badges are hidden at once.
        if (!TextUtils.isEmpty(ShareHelper.getUid(context))) {
            loadOrderCounts();
        } else {
            waitSendView.setVisibility(View.GONE);
            waitReceiveView.setVisibility(View.GONE);
            waitPayView.setVisibility(View.GONE);
        }
    }


    private void bindViews(View view) {

        // The avatar always shows the bundled account_user image; nothing in this class loads a
        // picture for the user.
        userImage = (CircleImageView) view.findViewById(R.id.cs_user_image);
        userImage.setImageResource(R.mipmap.account_user);
        userName = (TextView) view.findViewById(R.id.cs_user_name);
        editLayout = (RelativeLayout) view.findViewById(R.id.account_edit_layout);
        allOrdersLayout = (LinearLayout) view.findViewById(R.id.account_all);
        sendLayout = (RelativeLayout) view.findViewById(R.id.account_send);
        getLayout = (RelativeLayout) view.findViewById(R.id.account_get);
        paymentLayout = (RelativeLayout) view.findViewById(R.id.account_payment);
        finishLayout = (LinearLayout) view.findViewById(R.id.account_finish);
        collectionLayout = (RelativeLayout) view.findViewById(R.id.account_collection);
        rebateLayout = (RelativeLayout) view.findViewById(R.id.account_rebate);
        aboutLayout = (RelativeLayout) view.findViewById(R.id.account_about);
        adviceLayout = (RelativeLayout) view.findViewById(R.id.account_advice);
        shareLayout = (RelativeLayout) view.findViewById(R.id.account_share);
        myAccountLayout = (RelativeLayout) view.findViewById(R.id.my_account);

        waitSendView = (TextView) view.findViewById(R.id.wait_send);
        waitReceiveView = (TextView) view.findViewById(R.id.wait_receive);
        waitPayView = (TextView) view.findViewById(R.id.wait_pay);

    }

    /**
     * Sends every clickable row to this fragment's onClick. Without this registration a row would
     * not react to taps.
     */
    private void setClickListeners() {

        editLayout.setOnClickListener(this);
        myAccountLayout.setOnClickListener(this);
        allOrdersLayout.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        getLayout.setOnClickListener(this);
        paymentLayout.setOnClickListener(this);
        finishLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        rebateLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        adviceLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    /**
     * Most cases share one gate: an empty stored uid opens LoginActivity with flag SORT_FOUR in
     * place of the target screen. The about row and the share row skip that gate. The edit row and
     * the about row first require a network connection, and without one they only show an error
     * toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_edit_layout://编辑
                if (!HttpUtil.isNetworkAvailable(context)){
                    Utils.showToast(context,getString(R.string.network_error));
                }else {
                    if ("".equals(ShareHelper.getUid(context))) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("flag", EwormConstant.SORT_FOUR);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, AccountEditActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            // When the user is signed in, tapping this row does nothing; it only leads into login.
            case R.id.my_account:
                if ("".equals(ShareHelper.getUid(context))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", EwormConstant.SORT_FOUR);
                    startActivity(intent);
                }
                break;
            case R.id.account_all://查看全部状态订单

                if ("".equals(ShareHelper.getUid(context))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", EwormConstant.SORT_FOUR);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, AccountOrderActivity.class);
                    // The five order rows differ only in this home_click extra. Going by the case
                    // labels, all orders is 0, waiting to ship 1, waiting to receive 2, waiting
                    // for payment 3 and finished 4.
                    intent.putExtra("home_click", "0");
                    startActivity(intent);
                }
                break;
            case R.id.account_send://待发货

                if ("".equals(ShareHelper.getUid(context))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", EwormConstant.SORT_FOUR);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, AccountOrderActivity.class);
                    intent.putExtra("home_click", "1");
                    startActivity(intent);
                }

                break;
            case R.id.account_get://待收货

                if ("".equals(ShareHelper.getUid(context))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", EwormConstant.SORT_FOUR);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, AccountOrderActivity.class);
                    intent.putExtra("home_click", "2");
                    startActivity(intent);
                }

                break;
            case R.id.account_payment://待付款

                if ("".equals(ShareHelper.getUid(context))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", EwormConstant.SORT_FOUR);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, AccountOrderActivity.class);
                    intent.putExtra("home_click", "3");
                    startActivity(intent);
                }

                break;
            case R.id.account_finish://交易完成

                if ("".equals(ShareHelper.getUid(context))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", EwormConstant.SORT_FOUR);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, AccountOrderActivity.class);
                    intent.putExtra("home_click", "4");
                    startActivity(intent);
                }

                break;
            case R.id.account_collection://我的收藏

                if ("".equals(ShareHelper.getUid(context))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", EwormConstant.SORT_FOUR);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, AccountCollectionActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.account_rebate://优惠券

                if ("".equals(ShareHelper.getUid(context))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", EwormConstant.SORT_FOUR);
                    startActivity(intent);
                } else {
                    // Records an analytics event before opening the screen, and only for signed-in
                    // users.
                    MobclickAgent.onEvent(context, "017");
                    Intent intent = new Intent(context, AccountRebateActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.account_about://关于

                if (!HttpUtil.isNetworkAvailable(context)){
                    Utils.showToast(context,getString(R.string.network_error));
                } else {
                    Intent intent = new Intent(context, AccountAboutActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.account_advice://意见反馈

                if ("".equals(ShareHelper.getUid(context))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", EwormConstant.SORT_FOUR);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, AccountAdviceActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.account_share://分享
                // A Handler created here is bound to the looper of the click thread, which is the
                // UI thread, so showShareDialog runs on the UI thread 200 ms after the tap.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showShareDialog();
                    }
                }, 200);

                break;
        }
    }

    /*网络请求 获取订单状态总量*/
    private void loadOrderCounts() {

        // Without a network it shows a toast and returns, leaving the badges as they were.
        // Otherwise it sends the device id, app version, uid and token as parameters, and Retrofit
        // delivers the reply to the callback below.
        if (!HttpUtil.isNetworkAvailable(getContext())) {
            Utils.showToast(getContext(), getString(R.string.network_error));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("udid", Utils.getDeviceId(context));
        params.put("ver", Utils.getVersionName(context));
        params.put("userId", ShareHelper.getUid(context));
        params.put("token", ShareHelper.getToken(context));
        OrderService service = RetrofitService.getInstance().create(OrderService.class);
        Call<BaseCallResult<OrderCountBean>> call = service.getOrderCount(params);

        call.enqueue(new Callback<BaseCallResult<OrderCountBean>>() {
            @Override
            public void onResponse(Call<BaseCallResult<OrderCountBean>> call, Response<BaseCallResult<OrderCountBean>> response) {
                // Only an HTTP OK response is read further. Inside it, the body's result code
                // chooses between showing the counts, ending the session, and showing the server's
                // error message as a toast.
                if (EwormConstant.HTTP_OK == response.code()) {
                    if (EwormConstant.RESULT_OK.equals(response.body().result) && response.body().data != null) {
                        // 待发货单量
                        String waitSend = response.body().data.waitSend;
                        setBadgeCount(waitSend, waitSendView);
                        // 待收货单量
                        String waitReceive = response.body().data.waitReceive;
                        setBadgeCount(waitReceive, waitReceiveView);
                        // 待支付单量
                        String waitPaid = response.body().data.waitPaid;
                        setBadgeCount(waitPaid, waitPayView);
                    } else if (EwormConstant.RESULT_NO_LOGIN.equals(response.body().result)) {
                        // The server rejected the session: the stored user is cleared, other
                        // listeners are told through EventBus, and the label reverts to the
                        // sign-in text. The next onResume then finds no uid and hides the badges.
                        ShareHelper.clearUser(context);
                        EventBus.getDefault().post(new MessageEvent(logoutMessage));
                        userName.setText("登录/注册");
                    } else {
                        Utils.showToast(context, response.body().errMsg);
                    }
                } else {
                    // The screen may have been left before the answer came.
                    if (getActivity() == null) {
                        return;
                    }
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            }

            // A transport failure leaves the badges unchanged and shows nothing to the user.
            @Override
            public void onFailure(Call<BaseCallResult<OrderCountBean>> call, Throwable t) {

            }
        });
    }

    /**
     * A count that is null or not an integer makes parseInt throw, so the value stays 0. For
     * example, 150 shows 99+, 7 shows 7, and 0, negative values or unparsable text hide the badge.
     * Visibility is set before the branches so that a badge hidden earlier reappears for a
     * positive count.
     */
    private void setBadgeCount(String count, TextView textView) {

        int tCount = 0;
        try {
            tCount = Integer.parseInt(count);
        } catch (Exception e) {
        }
        textView.setVisibility(View.VISIBLE);
        if (tCount > 99) {
            textView.setText("99+");
        } else if (tCount > 0) {
            textView.setText("" + tCount);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /*分享*/
    public void showShareDialog() {
        // Sets defaults that apply to every platform; once the user picks a platform,
        // ShareCallBack overrides these parameters. The dialog is shown with the context captured
        // in onCreateView.
        OnekeyShare oks = new OnekeyShare();
        oks.setSite(getString(R.string.app_name));
        oks.setTitle(shareTitle);
        oks.setUrl(shareUrl);
        oks.setImageUrl(shareImageUrl);
        oks.setText(shareText);

        oks.setShareContentCustomizeCallback(new ShareCallBack());

        // 启动分享GUI
        oks.setSilent(true);
        oks.show(context);
    }


    /**
     * Adjusts the share parameters by platform name as the user picks one, and records an
     * analytics event for each of the five named platforms. Any other platform gets only the title
     * followed by the URL as its text.
     */
    public class ShareCallBack implements ShareContentCustomizeCallback {

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            String platFormName = platform.getName();

            // For both WeChat targets, an empty shareText falls back to sending the URL as the
            // text; with the current non-empty default, the text itself is sent.
            if ("WechatMoments".equals(platFormName)) {
                MobclickAgent.onEvent(context, "021");
                paramsToShare.setImageUrl(shareImageUrl);
                paramsToShare.setTitle(shareTitle);
                paramsToShare.setUrl(shareUrl);
                if (shareText.equals("")){
                    paramsToShare.setText(shareUrl);
                }else {
                    paramsToShare.setText(shareText);
                }

            } else if ("SinaWeibo".equals(platFormName)) {
                MobclickAgent.onEvent(context, "022");
                paramsToShare.setTitle(shareTitle);
                // Weibo receives the title, text and URL joined into a single text, and no image
                // is set in this branch.
                paramsToShare.setText(shareTitle + shareText + shareUrl);
                paramsToShare.setUrl(shareUrl);
            } else if ("Wechat".equals(platFormName)) {//微信好友
                MobclickAgent.onEvent(context, "020");
                paramsToShare.setTitle(shareTitle);
                paramsToShare.setUrl(shareUrl);
                paramsToShare.setImageUrl(shareImageUrl);
                if (shareText.equals("")) {
                    paramsToShare.setText(shareUrl);
                } else {
                    paramsToShare.setText(shareText);
                }
            } else if ("QQ".equals(platFormName)) {//QQ好友
                MobclickAgent.onEvent(context, "018");
                paramsToShare.setTitle(shareTitle);
                paramsToShare.setText(shareText);
                // QQ and QZone carry the link as titleUrl and site instead of through setUrl.
                paramsToShare.setTitleUrl(shareUrl);
                paramsToShare.setSite(shareUrl);
                paramsToShare.setImageUrl(shareImageUrl);
            } else if ("QZone".equals(platFormName)) {//QQ空间
                MobclickAgent.onEvent(context, "019");
                paramsToShare.setTitle(shareTitle);
                paramsToShare.setText(shareText);
                paramsToShare.setTitleUrl(shareUrl);
                paramsToShare.setSite(shareUrl);
                paramsToShare.setImageUrl(shareImageUrl);
            } else {
                paramsToShare.setAddress("");
                paramsToShare.setTitle(shareTitle);
                paramsToShare.setText(shareTitle + shareUrl);
                paramsToShare.setShareType(1);
            }
        }
    }

}
