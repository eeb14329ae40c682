/*
 * Shows the user's exclusive discounts as a list inside a pull-to-refresh scroll view. onCreate
 * sets up the views and makes the first request. loadRebates sends the device and login fields to
 * getAccountRebate and, on an OK result, refills rebateList and passes it on through
 * refreshAdapter. Pull-to-refresh, the error view's refresh button and a LoginRefreshEvent all
 * lead back to loadRebates; the first two empty the list before the request so the old rows
 * disappear while it runs.
 */
package com.miroria.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.miroria.customer.adapter.AccountRebateAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.AccountRebateInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.ListViewForScrollView;
import com.miroria.pulltorefresh.PullToRefreshBase;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 专属折扣界面
 */
public class AccountRebateActivity extends BaseActivity {

    private Context context;
    private ListViewForScrollView listView;
    private PullToRefreshScrollView refreshLayout;
    /**
     * Rows on screen; the list is cleared and refilled in place, never replaced, so the list given
     * to the adapter when it is created stays the one this activity updates.
     */
    private List<AccountRebateInfo.DataBean.DiscountListBean> rebateList;
    private AccountRebateAdapter adapter;
    private AccountRebateInfo rebateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_account_rebate);
        showActionBarTitle("专属折扣");

        context = this;
        initViews();
        loadRebates();

    }

    /***
     * 初始化view
     */

    private void initViews() {
        rebateList = new ArrayList<>();
        listView = (ListViewForScrollView) findViewById(R.id.account_rebate_listview);
        refreshLayout = (PullToRefreshScrollView) findViewById(R.id.ptrScrollView_account);
        // 如果没网，不设置下拉刷新
        if (!HttpUtil
                .isNetworkAvailable(context)) {
            Utils.showToast(context,
                    getString(R.string.network_error));
        }
        // 下拉刷新
        else {
            refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    rebateList.clear();
                    refreshAdapter();
                    loadRebates();
                }
            });
        }
    }

    /**
     * onResponse clears rebateList before adding, so a reload here replaces the rows rather than
     * appending to them.
     */
    @Subscribe
    public void onEvent(Event.LoginRefreshEvent event) {
        // 登录成功后重新加载列表
        loadRebates();
    }


    /***
     * 加载折扣
     */

    private void loadRebates() {
        resetBottomBar();

        // userId and token are read from ShareHelper on every call, so a reload after login sends
        // the new values.
        BaseService service = RetrofitService.getInstance().create(
                BaseService.class);
        Map<String, String> maps = new HashMap<>();
        maps.put("udid", Utils.getDeviceId(this));
        maps.put("ver",
                Utils.getVersionName(this));
        maps.put("userId", ""
                + ShareHelper.getUid(context));
        maps.put("token",
                ShareHelper.getToken(context));

        showProgressDialog(true);
        service.getAccountRebate(maps).enqueue(new Callback<AccountRebateInfo>() {
            @Override
            public void onResponse(Call<AccountRebateInfo> call, Response<AccountRebateInfo> response) {
                dismissProgressDialog();
                // The refresh indicator and the progress dialog are stopped on every response,
                // successful or not, before the result is checked.
                refreshLayout.onRefreshComplete();
                if (response.isSuccessful()) {
                    if(EwormConstant.RESULT_OK.equals(response.body().getResult())) {
                        rebateInfo = response.body();
                        if (rebateList != null) {
                            rebateList.clear();
                            rebateList.addAll(rebateInfo.getData().getDiscountList());
                            refreshAdapter();
                        }
                    } else {
                        // Results other than RESULT_OK split two ways: RESULT_ERR shows the
                        // server's message, and any other result closes this screen and opens
                        // LoginActivity.
                        if (!EwormConstant.RESULT_ERR.equals(response.body().getResult())) {
                            finish();
                            startActivity(new Intent(context,
                                    LoginActivity.class));
                        } else {
                            Utils.showToast(context, response.body()
                                    .getErrMsg().toString());
                        }
                    }
                } else {
                    // Any non-2xx status reaches setupFooterState as HTTP_NOT_FOUND, whatever the
                    // real code; a transport failure below passes 0 instead.
                    setupFooterState(EwormConstant.HTTP_NOT_FOUND);
                }
            }

            @Override
            public void onFailure(Call<AccountRebateInfo> call, Throwable t) {
                refreshLayout.onRefreshComplete();
                dismissProgressDialog();
                Utils.showToast(context, getString(R.string.network_error));
                setupFooterState(0);

            }
        });

    }

    //刷新adapter里面的数据
    private void refreshAdapter() {
        // The adapter is created on the first successful load or refresh. Later calls only notify
        // it of changes, such as a refresh emptying the list.
        if (adapter == null) {
            adapter = new AccountRebateAdapter(context, rebateList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
        public void onClick(View v) {
            super.onClick(v);
        switch (v.getId()) {
            // Same clear, notify and reload sequence as pull-to-refresh.
            case R.id.error_tv_refresh:// 刷新
                rebateList.clear();
                refreshAdapter();
                loadRebates();
                break;
            default:
                break;
        }
    }

}
