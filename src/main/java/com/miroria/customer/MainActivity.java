/*
 * Hosts the four bottom tabs (home, categories, cart, account) in a MyFragmentTabHost and starts
 * AppService. It keeps the cart badge on tab 2 in step with the server and with EventBus events.
 * Tapping the cart tab without a stored uid opens LoginActivity with the cart flag instead.
 * LoginActivity's events then pick the tab, set the badge count, or trigger a cart refresh. Other
 * events close the app, open a login screen, or refresh the token. At startup the release date
 * from the assets is sent to the version endpoint, and a returned update is shown in a dialog.
 */
package com.miroria.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.miroria.customer.base.BaseFragmentActivity;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.CartBaseInfo;
import com.miroria.customer.bean.UpdateInfo;
import com.miroria.customer.bean.UserInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.event.MessageEvent;
import com.miroria.customer.fragment.MainAccountFragment;
import com.miroria.customer.fragment.MainCartFragment;
import com.miroria.customer.fragment.MainClassificationFragment;
import com.miroria.customer.fragment.MainHomeFragment;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.ActivityStack;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.MyFragmentTabHost;
import com.miroria.customer.widget.NoDoubleClickListener;

import de.greenrobot.event.Subscribe;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 主框架界面
 *
 */

public class MainActivity extends BaseFragmentActivity {
    /**
     * 存放四个Fragment
     */
    private Class fragmentClasses[] = {MainHomeFragment.class, MainClassificationFragment.class, MainCartFragment.class, MainAccountFragment.class};
    private Class fragmentClassesUnLogin[] = {MainHomeFragment.class, MainClassificationFragment.class, LoginActivity.class, MainAccountFragment.class};
    private Context context;
    private MyFragmentTabHost tabHost;
    /**
     * 存放四个Fragment的图标资源
     */
    private int[] tabIcons = {
            R.drawable.seletor_home,
            R.drawable.seletor_classification,
            R.drawable.seletor_cart,
            R.drawable.seletor_account
    };
    /**
     * The titles are used both as indicator text and as tab tags in newTabSpec, so each must be
     * unique.
     */
    private String[] tabTitles = {
            "首页",
            "分类",
            "购物车",
            "我的"
    };
    private TextView cartBadgeView;
    private ImageView tabImageView;
    private String messageCount;
    /**
     * Shared by every badge path: set from the server, from MessageEvent, or set to 0 after
     * failures. updateCartBadge only draws whatever value it holds.
     */
    private int cartCount = 0;
    private long lastPressTime;
    private Retrofit retrofit;
    private BaseService service;
    private AlertDialog updateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        retrofit = RetrofitService.getInstance();
        service = retrofit.create(BaseService.class);
        initViews();
        checkAppUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty uid counts as logged out: the badge is redrawn from the current count with no
        // request. Otherwise the count is fetched again each time the activity comes back.
        if ("".equals(ShareHelper.getUid(context))) {
            updateCartBadge();
        } else {
            refreshCartCount();
        }
    }

    private void initViews() {
        Intent intent = new Intent(context, AppService.class);
        startService(intent);
        tabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before setupTabs adds tabs. Fragments go into R.id.realtabcontent through
        // the support fragment manager.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        setupTabs();
    }

    /**
     * 跳转到购物车
     *
     * @param event
     */
    @Subscribe
    public void onEvent(Event.ToMainCart event) {
        // Index 2 is the cart, following the order of fragmentClasses. Index 0 below is home.
        tabHost.setCurrentTab(2);
    }

    /**
     * 跳转到主页
     *
     * @param event
     */
    @Subscribe
    public void onEvent(Event.ToMainHome event) {
        tabHost.setCurrentTab(0);
    }

    /**
     * 登录后刷新购物车数量
     */
    @Subscribe
    public void onEvent(Event.LoginRefreshEvent event) {
        refreshCartCount();
    }

    /**
     * 更新购物车数量
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        messageCount = event.getMessage();
        // The message must be a decimal integer string, otherwise Integer.valueOf throws
        // NumberFormatException. LoginActivity sends "0" when a cart login is closed.
        cartCount = Integer.valueOf(messageCount);
        updateCartBadge();
    }

    private void updateCartBadge() {
        // For example, 5 shows "5", 150 shows "99+", and 0 or a negative count hides the badge
        // while keeping its space in the layout (INVISIBLE, not GONE).
        if (cartCount > 0 && cartCount <= 99) {
            cartBadgeView.setVisibility(View.VISIBLE);
            cartBadgeView.setText(cartCount + "");
        } else if (cartCount > 99) {
            cartBadgeView.setVisibility(View.VISIBLE);
            cartBadgeView.setText("99+");
        } else {
            cartBadgeView.setVisibility(View.INVISIBLE);
        }
    }

    private void setupTabs() {
        // One indicator is inflated per icon, and the icon, title and fragment class are taken
        // from the same index. The three arrays must therefore stay the same length and in the
        // same order.
        for (int i = 0; i < tabIcons.length; i++) {
            View tabIndicator = getLayoutInflater().inflate(R.layout.main_tab_indicator, null);
            tabImageView = (ImageView) tabIndicator.findViewById(R.id.tab_imageview);
            TextView textView = (TextView) tabIndicator.findViewById(R.id.tab_textview);
            tabImageView.setImageResource(tabIcons[i]);
            textView.setText(tabTitles[i]);
            //设置购物车数量显示
            if (i == 2) {
                // Only the cart tab's indicator is kept for its badge view, which updateCartBadge
                // draws into later. Here it is drawn once from the starting count of 0.
                cartBadgeView = (TextView) tabIndicator.findViewById(R.id.tab_text_num);
                if (cartCount > 0 && cartCount <= 99) {
                    cartBadgeView.setVisibility(View.VISIBLE);
                    cartBadgeView.setText(cartCount + "");
                } else if (cartCount > 99) {
                    cartBadgeView.setVisibility(View.VISIBLE);
                    cartBadgeView.setText("99+");
                } else {
                    cartBadgeView.setVisibility(View.INVISIBLE);
                }
            }
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(tabIndicator);
            tabHost.addTab(tabSpec, fragmentClasses[i], null);
        }
        //购物车未登录重写tabhost的onclick跳转登录
        tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the tab's own click handling. Without a uid the user is kept on home
                // and LoginActivity gets the cart flag, so its close and success events return to
                // tab 0 or tab 2.
                if ("".equals(ShareHelper.getUid(context))) {
                    tabHost.setCurrentTab(0);
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", EwormConstant.FLAG_CART);
                    startActivity(intent);
                } else {
                    tabHost.setCurrentTab(2);
                }
            }
        });
    }

    /**
     * 获取购物车商品数量，解析后存入共享参数中
     */
    private void refreshCartCount() {
        // Without a network only a toast is shown, and cartCount and the saved number stay as they
        // were.
        if (!HttpUtil.isNetworkAvailable(context)) {
            Utils.showToast(context, getString(R.string.network_error));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("udid", Utils.getDeviceId(this));
        map.put("ver", Utils.getVersionName(this));
        map.put("userId", "" + ShareHelper.getUid(this));
        map.put("token", ShareHelper.getToken(this));
        Call<CartBaseInfo> call = service.getCartCount(map);
        call.enqueue(new retrofit2.Callback<CartBaseInfo>() {
            @Override
            public void onResponse(Call<CartBaseInfo> call, Response<CartBaseInfo> response) {
                if (EwormConstant.HTTP_OK == response.code()) {
                    CartBaseInfo body = response.body();
                    if (body != null) {
                        if ("OK".equals(body.getResult())) {
                            // Only the OK result redraws the badge. NOLOGIN, other results and a
                            // null body set the count to 0, and each of these paths saves the
                            // count.
                            cartCount = Integer.valueOf(body.getData().getTotalCount());
                            updateCartBadge();
                        } else if ("NOLOGIN".equals(body.getResult())) {
                            cartCount = 0;
                        } else {
                            cartCount = 0;
                        }
                    } else {
                        cartCount = 0;
                    }
                    ShareHelper.saveCartNum(context, cartCount);
                } else {
                    // A non-200 status keeps the previous count and saves it again. A transport
                    // failure below resets the count to 0 before saving.
                    Utils.showToast(context, getString(R.string.network_fail));
                    ShareHelper.saveCartNum(context, cartCount);
                }
            }

            @Override
            public void onFailure(Call<CartBaseInfo> call, Throwable t) {
                Utils.showToast(context, getString(R.string.network_fail));
                cartCount = 0;
                ShareHelper.saveCartNum(context, cartCount);
            }
        });
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * 不在首页时回到首页，否则退出应用
     */
    private void handleBack() {
        // Back from any other tab first returns to home. Only back pressed on home exits the app.
        if (tabHost.getCurrentTab() != 0) {
            tabHost.setCurrentTab(0);
        } else {
            exitApp();
        }
    }

    /**
     * 让所有Activity 都销毁
     */
    private void exitApp() {
        // AppService is stopped before ActivityStack finishes every tracked activity. Both the
        // update dialog's forced exit and CloseAppEvent take this path.
        Intent serviceIntent = new Intent(this, AppService.class);
        stopService(serviceIntent);
        ActivityStack.getInstance().finishAll();
    }

    @Subscribe
    public void onEvent(Event.CloseAppEvent event) {
        exitApp();
    }

    @Subscribe
    public void onEvent(Event.ToLogin event) {
        // Opens a new login screen only when the instance recorded in LoginActivity.shown is not
        // in the activity stack. The stored user is cleared before it is started.
        if (!ActivityStack.getInstance().contains(LoginActivity.shown)) {
            ShareHelper.clearUser(context);
            startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Subscribe
    public void onEvent(Event.RefreshTokenEvent refreshToken) {
        // Runs only when the event reports a refresh and a uid is stored. Failures get no
        // handling, and only a non-200 status shows a toast.
        if (refreshToken.getRefreshed() && !TextUtils.isEmpty(ShareHelper.getUid(context))) {
            Map<String, String> map = new HashMap<>();
            map.put("udid", Utils.getDeviceId(context));
            map.put("ver", Utils.getVersionName(context));
            map.put("userId", ShareHelper.getUid(context));
            map.put("token", ShareHelper.getToken(context));
            retrofit.create(BaseService.class).refreshToken(map).enqueue(new Callback<UserInfo>() {
                @Override
                public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                    if (EwormConstant.HTTP_OK == response.code()) {
                        UserInfo userInfo = response.body();
                        if (EwormConstant.RESULT_OK.equals(userInfo.getResult())) {
                            ShareHelper.saveToken(context, userInfo.getData().getUser().getToken());
                        } else {
                            //进入登录页后5s内不再跳转登录
                            if (System.currentTimeMillis() - EwormConstant.lastCheckTime > 5000) {
                                // For example, with lastCheckTime at 10000 ms and a rejection at
                                // 13000 ms, the gap of 3000 is not above 5000, so no login screen
                                // is started. At 16000 ms one would be started.
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    } else {
                        Utils.showToast(context, getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<UserInfo> call, Throwable t) {

                }
            });
        }
    }

    /**
     * 请求服务器，对比版本检查更新
     */
    private void checkAppUpdate() {
        // read release date.
        try {
            Properties properties = new Properties();
            // The release date is read from VersionConfig.properties in the assets. Any exception,
            // such as a missing file or key, leaves the date as "" and the request is still sent.
            InputStream inputStream = getAssets().open("VersionConfig.properties");
            properties.load(inputStream);
            EwormConstant.releaseDate = properties.getProperty("releaseDate");
        } catch (Exception e) {
            e.printStackTrace();
            EwormConstant.releaseDate = "";
        }
        Map<String, String> map = new HashMap<>();
        map.put("udid", Utils.getDeviceId(context));
        map.put("ver", Utils.getVersionName(context));
        map.put("releaseDate", EwormConstant.releaseDate);

        Call<BaseCallResult<UpdateInfo>> call = retrofit.create(BaseService.class).getVersion(map);
        call.enqueue(new Callback<BaseCallResult<UpdateInfo>>() {
            @Override
            public void onResponse(Call<BaseCallResult<UpdateInfo>> call, Response<BaseCallResult<UpdateInfo>> response) {
                if (EwormConstant.HTTP_OK == response.code()) {
                    // A non-OK result and a transport failure are both silent. Only a non-200
                    // status shows a toast.
                    if (EwormConstant.RESULT_OK.equals(response.body().result)) {
                        UpdateInfo update = response.body().data;
                        // isUpdate 0 only logs. Any other value opens the dialog.
                        if (update.isUpdate == 0) {
                            LogUtils.logInfo("MainActivity", "当前已是最新版本");
                        } else {
                            showUpdateDialog(update);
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


    private void showUpdateDialog(final UpdateInfo updateInfo) {
        updateDialog = new AlertDialog.Builder(context).create();
        // show() precedes setContentView for the same reason as the login dialog: the layout must
        // go in after the AlertDialog has installed its own content.
        updateDialog.show();
        updateDialog.setCancelable(true);
        updateDialog.setCanceledOnTouchOutside(false);
        // The setCancelable(true) above is overridden here: a forced update (isForceUpdate 1)
        // cannot be cancelled with back. Outside touches never cancel the dialog.
        if (updateInfo.isForceUpdate == 1) {
            updateDialog.setCancelable(false);
        } else {
            updateDialog.setCancelable(true);
        }
        updateDialog.getWindow().setContentView(R.layout.layout_update_dialog);
        if (updateInfo.updateInfos != null) {
            TextView content = (TextView) updateDialog.getWindow().findViewById(R.id.content_update);
            String updateText = "";
            // Each line of update notes ends with a newline, so three entries produce three lines
            // with a trailing line break. A null list leaves the layout's text unchanged.
            Iterator<String> iterator = updateInfo.updateInfos.iterator();
            while (iterator.hasNext()) {
                updateText += iterator.next() + "\n";
            }
            content.setText(updateText);
        }
        TextView version = (TextView) updateDialog.getWindow().findViewById(R.id.version_tv);
        version.setText("版本：" + updateInfo.appVersion);
        TextView size = (TextView) updateDialog.getWindow().findViewById(R.id.size_tv);
        size.setText("大小：" + updateInfo.appSize);
        // The left button dismisses the dialog, and for a forced update it also exits the whole
        // app, so the app cannot be used without updating.
        updateDialog.getWindow().findViewById(R.id.button_left).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                if (updateInfo.isForceUpdate == 1) {
                    exitApp();
                }
            }
        }));
        updateDialog.getWindow().findViewById(R.id.button_right).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                // An empty or missing URL closes the dialog and does nothing else. Otherwise
                // DownloadActivity is started and reads the URL that ShareHelper has just saved.
                if (!TextUtils.isEmpty(updateInfo.downloadUrl)) {
                    ShareHelper.saveApkUrl(context, updateInfo.downloadUrl);
                    startActivity(new Intent(context, DownloadActivity.class));
                }
            }
        }));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed is dismissed so its window does
        // not outlive the activity.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
            updateDialog = null;
        }
    }
}
