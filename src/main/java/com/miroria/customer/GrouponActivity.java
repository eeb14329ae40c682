/*
 * Loads the group-buy list page by page into a grid inside a pull-to-refresh scroll view.
 * loadGroupons sends the current pageNum with the device, version, user and token values and
 * handles the reply in a callback. The first page replaces the shared grouponList and later pages
 * are appended to it, then refreshAdapter redraws the grid. pageNum, pageCount and loadedPage
 * together decide which page a pull asks for next. A failed request rolls pageNum back so that the
 * next pull asks for the same page again.
 */
package com.miroria.customer;

import android.content.Context;
import android.os.Bundle;
import android.widget.ScrollView;

import com.miroria.customer.adapter.GrouponAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.GrouponListInfo;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.GridViewForScrollView;
import com.miroria.pulltorefresh.PullToRefreshBase;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: 团购区
 */
public class GrouponActivity extends BaseActivity {

    private Context context;

    private PullToRefreshScrollView refreshScrollView;
    /**
     * The page the next request asks for. onResume and pull-down reset it to 1, pull-up raises it
     * by one, and failures set it back to loadedPage.
     */
    private int pageNum = 1;
    private int totalNum;
    private int pageSize;
    /**
     * Derived from totalNum and pageSize in each successful reply. It starts at 0, so a pull-up
     * before any list has arrived only shows the no-more-data toast.
     */
    private int pageCount;
    /**
     * The last page that reached the list. A failed request goes back to it, so the next pull asks
     * for the page after it again.
     */
    private int loadedPage = 1;
    /**
     * Set once an expired-token reply was retried; another expired reply then shows its message
     * instead of retrying for ever. A list that arrives clears it.
     */
    private boolean tokenRetried;

    /**
     * The adapter is built on this same list instance, so clear and addAll change what the grid
     * shows once notifyDataSetChanged runs.
     */
    private List<GrouponListInfo.DataBean.GrouponListBean> grouponList;
    private GrouponAdapter adapter;
    private GridViewForScrollView gridView;

    private GrouponListInfo listInfo;

    /**
     * Server time from the latest reply, handed to the adapter on every refresh.
     */
    private Long nowTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_groupon);
        showActionBarTitle("团购区");

        context = this;
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only after onCreate, and reloads from the
        // first page as a pull-down does, so the pages already shown are not appended again.
        pageNum = 1;
        loadGroupons();
    }

    private void initViews() {
        grouponList = new ArrayList<>();
        gridView = (GridViewForScrollView) findViewById(R.id.groupon_gridview);

        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.ptrScrollView_home);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageNum = 1;
                loadGroupons();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageNum advances only when a further page exists. With pageCount 3 and pageNum 3,
                // no request is made and pageNum stays 3.
                if (pageNum < pageCount) {
                    pageNum++;
                    loadGroupons();
                } else {
                    refreshScrollView.onRefreshComplete();
                    Utils.showToast(context, getString(R.string.no_more_data));
                }
            }
        });
    }

    /**
     * With no network, this ends the refresh and rolls pageNum back without sending anything.
     * Otherwise it shows a progress dialog and enqueues the list request for pageNum.
     */
    private void loadGroupons() {
        if (!HttpUtil.isNetworkAvailable(this)) {
            Utils.showToast(context, getString(R.string.network_error));
            setupFooterState(EwormConstant.STATE_NONE);
            refreshScrollView.onRefreshComplete();
            pageNum = loadedPage;
        } else {
            showProgressDialog(false);
            BaseService service = RetrofitService.getInstance().create(BaseService.class);
            Map<String, String> map = new HashMap<>();
            map.put("udid", Utils.getDeviceId(this));
            map.put("ver", Utils.getVersionName(this));
            map.put("userId", "" + ShareHelper.getUid(context));
            map.put("token", ShareHelper.getToken(context));
            map.put("pageNum", "" + pageNum);
            service.listGroupon(map).enqueue(new Callback<GrouponListInfo>() {
                @Override
                public void onResponse(Call<GrouponListInfo> call, Response<GrouponListInfo> response) {
                    refreshScrollView.onRefreshComplete();
                    dismissProgressDialog();
                    if (EwormConstant.HTTP_OK == response.code()) {
                        listInfo = response.body();
                        if (listInfo != null) {
                            if (EwormConstant.RESULT_OK.equals(listInfo.getResult())) {
                                tokenRetried = false;
                                nowTime = listInfo.getData().getNowTime();
                                totalNum = listInfo.getData().getTotalNum();
                                pageSize = listInfo.getData().getPageSize();
                                // The page count is the ceiling of totalNum / pageSize, and
                                // pageSize must be non-zero. For totalNum 25 and pageSize 10, 25 %
                                // 10 is 5, and the integer division 25 / 10 gives 2, plus 1 makes
                                // 3 pages. For totalNum 20, the remainder is 0 and the count is 2.
                                if (totalNum % pageSize == 0) {
                                    pageCount = totalNum / pageSize;
                                } else {
                                    pageCount = (int) Math.floor(totalNum / pageSize) + 1;
                                }
                                // Page 1 replaces the list rather than adding to it. This covers
                                // pull-down and onResume.
                                if (pageNum == 1) {
                                    grouponList.clear();
                                }
                                // An empty later page leaves the list and loadedPage unchanged. An
                                // empty first page still goes through so that the cleared list is
                                // shown.
                                if (pageNum == 1 || listInfo.getData().getGrouponList().size() > 0) {
                                    grouponList.addAll(listInfo.getData().getGrouponList());
                                    loadedPage = pageNum;
                                    refreshAdapter();
                                } else {
                                    Utils.showToast(context, getString(R.string.no_more_data));
                                }
                            } else if (EwormConstant.RESULT_TOKEN_INVALID.equals(listInfo.getResult()) && !tokenRetried) {
                                // After the token is refreshed, the same request is sent again
                                // once with the unchanged pageNum.
                                tokenRetried = true;
                                ShareHelper.refreshToken(context);
                                loadGroupons();
                            } else {
                                pageNum = loadedPage;
                                Utils.showToast(context, listInfo.getErrMsg() + "");
                            }
                        }
                    } else {
                        // A non-200 HTTP code is treated like a failed request, so the next pull
                        // asks for the same page again.
                        pageNum = loadedPage;
                        Utils.showToast(context, getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<GrouponListInfo> call, Throwable t) {
                    dismissProgressDialog();
                    refreshScrollView.onRefreshComplete();
                    // A transport failure shows no message. It only ends the refresh and rolls
                    // pageNum back.
                    pageNum = loadedPage;
                }
            });
        }
    }

    /**
     * 刷新列表
     */
    private void refreshAdapter() {
        // The first call builds the adapter over grouponList and attaches it to the grid. Later
        // calls only pass the new server time and ask the grid to redraw.
        if (adapter == null) {
            adapter = new GrouponAdapter(context, grouponList);
            adapter.setCurrentTime(nowTime);
            gridView.setAdapter(adapter);
        } else {
            adapter.setCurrentTime(nowTime);
            adapter.notifyDataSetChanged();
        }
    }
}
