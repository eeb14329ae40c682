package com.miroria.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.OnClick;

import com.miroria.customer.adapter.DutyFreeAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.DutyFreeListInfo;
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
 * Duty-free product list. Pull-down reloads from page 1, pull-up loads the next page, and tapping
 * the logo opens DutyFreeShowActivity.
 */
public class DutyFreeActivity extends BaseActivity implements View.OnClickListener {
    private DutyFreeListInfo listInfo;
    private GridViewForScrollView gridView;
    private Context context;
    private DutyFreeAdapter adapter;
    private List<DutyFreeListInfo.DataBean.DutyfreeListBean> dataList;
    private PullToRefreshScrollView refreshScrollView;
    private ImageView logoView;

    /**
     * page is 1-based and sent as pageNum. pageCount comes from the last successful response and
     * is 0 before one arrives. loadedPage is the last page that reached the list; a failed request
     * goes back to it, so the next pull asks for the page after it again.
     */
    private int page = 1, totalNum, pageSize, pageCount, loadedPage = 1;
    private Long nowTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_dutyfree);
        showActionBarTitle("免税区");
        context = this;
        initViews();
        setListeners();
    }

    /**
     * Reloads every time this screen comes back to the front, from the first page as a pull-down
     * does, so the pages already shown are not appended again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        loadData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        dataList = new ArrayList<>();
        gridView = (GridViewForScrollView) findViewById(R.id.dutyfree_gridview);
        logoView = (ImageView) findViewById(R.id.dutyfree_logo);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.ptrScrollView_home);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Back to the first page, so the response clears the list before adding items.
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With pageCount 3, the first two pulls load pages 2 and 3 and the third shows the
                // no-more toast, leaving page at the last page. Before any successful response
                // pageCount is 0, so nothing loads.
                if (page < pageCount) {
                    page++;
                    loadData();
                } else {
                    refreshScrollView.onRefreshComplete();
                    Utils.showToast(context,getString(R.string.no_more_data));
                }
            }
        });
    }

    /**
     * 绑定监听器
     */
    private void setListeners() {
        logoView.setOnClickListener(this);
    }

    /**
     * 加载数据
     * 请求方式为用retrofit的方式
     */
    private void loadData() {
        // Returns before the progress dialog is shown, so no dialog is left open.
        if (!HttpUtil.isNetworkAvailable(this)) {
            // 没有网络时提示
            Utils.showToast(context, getString(R.string.network_error));
            setupFooterState(EwormConstant.STATE_NONE);
            refreshScrollView.onRefreshComplete();
            page = loadedPage;
            return;
        }
        // 显示正在加载的对话框
        showProgressDialog(false);
        // 进行获取免税商品列表请求
        BaseService service = RetrofitService.getInstance().create(BaseService.class);
        // 创建参数容器
        Map<String, String> map = new HashMap<>();
        // 设置请求参数
        map.put("udid", Utils.getDeviceId(this));
        map.put("ver", Utils.getVersionName(this));
        map.put("userId", "" + ShareHelper.getUid(context));
        map.put("token", ShareHelper.getToken(context));
        map.put("pageNum", "" + page);
        // 进行异步请求
        service.listDutyFree(map).enqueue(new Callback<DutyFreeListInfo>() {
            // The refresh indicator and dialog are closed first so they close on every outcome,
            // including a null body or an error result.
            @Override
            public void onResponse(Call<DutyFreeListInfo> call, Response<DutyFreeListInfo> response) {
                // 下拉刷新控件关闭
                refreshScrollView.onRefreshComplete();
                // 请求完成则将请求等待Dialog关闭
                dismissProgressDialog();
                if (EwormConstant.HTTP_OK == response.code()) {
                    listInfo = response.body();
                    if (listInfo != null) {
                        // Success fills the list. An expired token clears the stored token and
                        // repeats the request with the same page once: an expired reply to the
                        // request without a token shows errMsg, as any other result does.
                        if (EwormConstant.RESULT_OK.equals(listInfo.getResult())) {
                            // 正常的数据返回
                            nowTime = listInfo.getData().getNowTime();
                            // 根据总个数和每页个数计算总页数
                            totalNum = listInfo.getData().getTotalNum();
                            pageSize = listInfo.getData().getPageSize();
                            // Rounds the page count up. totalNum 25, pageSize 10: 25 % 10 = 5, so
                            // 2 + 1 = 3 pages; totalNum 20 gives 2. pageSize must be non-zero, or
                            // the modulo throws ArithmeticException.
                            if (totalNum % pageSize == 0) {
                                pageCount = totalNum / pageSize;
                            } else {
                                // totalNum / pageSize is already an int quotient, so Math.floor
                                // leaves it unchanged.
                                pageCount = (int) Math.floor(totalNum / pageSize) + 1;
                            }
                            // 此时进行adapter的改变操作
                            if (page == 1) {
                                // The first page replaces the list; later pages append to it.
                                dataList.clear();
                            }
                            // An empty later page keeps the current list and only shows a toast.
                            // An empty first page still clears the list and refreshes the grid.
                            if (page != 1 && listInfo.getData().getDutyfreeList().size() <= 0) {
                                Utils.showToast(context, getString(R.string.no_more_data));
                            } else {
                                dataList.addAll(listInfo.getData().getDutyfreeList());
                                loadedPage = page;
                                refreshAdapter();
                            }
                        } else if (EwormConstant.RESULT_TOKEN_INVALID.equals(listInfo.getResult())
                                && !TextUtils.isEmpty(ShareHelper.getToken(context))) {
                            // 清除本地保存的token
                            ShareHelper.saveToken(context, null);
                            // 再请求一次网络数据
                            loadData();
                        } else {
                            // 数据返回错误时
                            page = loadedPage;
                            Utils.showToast(context, "" + listInfo.getErrMsg());
                        }
                    }
                } else {
                    // 接口调用失败
                    page = loadedPage;
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<DutyFreeListInfo> call, Throwable t) {
                // 请求完成则将请求等待Dialog关闭
                dismissProgressDialog();
                // 下拉刷新控件关闭
                refreshScrollView.onRefreshComplete();
                page = loadedPage;
                Utils.showToast(context, getString(R.string.network_fail));
            }
        });
    }

    /**
     * 刷新adapter数据
     */
    private void refreshAdapter() {
        // The adapter is created once around dataList, so later changes to that list only need
        // notifyDataSetChanged. nowTime is handed over again on every refresh.
        if (null == adapter) {
            adapter = new DutyFreeAdapter(this, dataList);
            adapter.setServerTime(nowTime);
            gridView.setAdapter(adapter);
        } else {
            adapter.setServerTime(nowTime);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @OnClick({R.id.dutyfree_logo})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.dutyfree_logo:
                startActivity(new Intent(this, DutyFreeShowActivity.class));
                break;
        }
    }
}
