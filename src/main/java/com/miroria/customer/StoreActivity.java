/*
 * Shows a paged grid of flagship stores inside a pull-to-refresh scroll view and fetches one page
 * per request. onCreate, pull-down and the two error-view refresh buttons reset pageNum to 1 and
 * call loadStoreList; pull-up advances pageNum while it is below pageCount. loadStoreList sends
 * the page request asynchronously. Its callback either appends the rows to storeList and refreshes
 * the adapter, or rolls pageNum back to loadedPage. pageNum, loadedPage and pageCount are shared
 * between the listeners and the callback.
 */
package com.miroria.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miroria.customer.adapter.StoreAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.StoreListInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.GridViewForScrollView;
import com.miroria.customer.widget.NoDoubleClickListener;
import com.miroria.pulltorefresh.PullToRefreshBase;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreActivity extends BaseActivity {
    @BindView(R.id.layout_not_found)
    View noFoundView;
    @BindView(R.id.layout_net_error)
    View noNetView;
    @BindView(R.id.ptrScrollView_home)
    PullToRefreshScrollView ptrScrollViewHome;
    @BindView(R.id.store_gridview)
    GridViewForScrollView storeGridview;
    @BindView(R.id.actionbar_layout)
    LinearLayout actionbarLayout;
    @BindView(R.id.actionbar_tv)
    TextView actionbarTv;
    @BindView(R.id.actionbar_line)
    View actionbarLine;
    @BindView(R.id.actionbar_left_iv)
    ImageView actionbarLeftIv;
    /**
     * Created once in initViews and afterwards only cleared or appended to, never reassigned.
     */
    private List<StoreListInfo.DataBean.StoreListBean> storeList;
    private StoreListInfo storeListInfo;
    /**
     * Page being requested. A value of 1 means a fresh load that replaces the list instead of
     * appending to it.
     */
    private int pageNum = 1;
    /**
     * 最后一次加载到列表的页，请求失败时回到这一页，下次上拉再请求它的下一页
     */
    private int loadedPage = 1;
    /**
     * Computed from the last successful response and 0 before one arrives. Until then a pull-up
     * only shows the no-more-data toast.
     */
    private int pageCount;
    private int totalCount;
    private int pageSize;
    /**
     * Created lazily by refreshAdapter on the first successful load.
     */
    private StoreAdapter adapter;
    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        // Binding must come before initViews and initListeners, because both dereference the bound
        // view fields.
        ButterKnife.bind(this);
        showActionBarTitle("旗舰店");
        context = this;
        initViews();
        initListeners();
        // First load. pageNum is still 1, so the callback clears the list before filling it.
        loadStoreList();

    }

    private void initListeners() {
        findViewById(R.id.actionbar_left_layout).setOnClickListener(new NoDoubleClickListener(this));
        noNetView.findViewById(R.id.error_tv_refresh).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the network-error view always restarts at the first page.
                pageNum = 1;
                loadStoreList();
            }
        }));
        noFoundView.findViewById(R.id.error_tv_refresh).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 1;
                loadStoreList();
            }
        }));
        //返回首页
        noFoundView.findViewById(R.id.error_to_home).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both events go to the default EventBus. This activity only posts them and does
                // not finish itself here.
                EventBus.getDefault().post(new Event.FinishActivity(true));
                EventBus.getDefault().post(new Event.ToMainHome());
            }
        }));

    }

    private void initViews() {
        actionbarLeftIv.setImageResource(R.mipmap.white_back);
        actionbarTv.setTextColor(getResources().getColor(R.color.white));
        actionbarLayout.setBackgroundResource(R.color.trans);
        actionbarLine.setVisibility(View.GONE);
        storeList = new ArrayList<>();
        storeGridview.setFocusable(false);//禁止获取焦点
        ptrScrollViewHome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageNum = 1;
                loadStoreList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Example: with totalCount 25 and pageSize 10, pageCount is 3. Pull-ups from pages
                // 1 and 2 request pages 2 and 3. A pull-up on page 3 sends nothing.
                if (pageNum < pageCount) {
                    pageNum++;
                    loadStoreList();
                } else {
                    // No request is sent on this path, so the refresh indicator has to be stopped
                    // here.
                    ptrScrollViewHome.onRefreshComplete();
                    Utils.showToast(context, getString(R.string.no_more_data));

                }

            }
        });


    }


    /**
     * 加载旗舰店列表数据
     */
    private void loadStoreList() {
        // Without a network no request is made. The refresh indicator is stopped, and pageNum
        // returns to loadedPage so the next pull-up asks again for the page that could not be
        // fetched.
        if (!HttpUtil.checkNetworkAvailable(this)) {
            showNetError();
            Utils.showToast(this, getString(R.string.network_error));
            ptrScrollViewHome.onRefreshComplete();
            pageNum = loadedPage;
            return;
        }
        showProgressDialog(false);
        BaseService service = RetrofitService.getInstance().create(BaseService.class);
        Map<String, String> params = new HashMap<>();
        params.put("udid", Utils.getDeviceId(this));
        params.put("ver", Utils.getVersionName(this));
        // Every parameter must be a String, so the uid is concatenated with an empty string.
        params.put("userId", ShareHelper.getUid(context) + "");
        params.put("token", ShareHelper.getToken(context));
        params.put("pageNum", pageNum + "");
        Call<StoreListInfo> storeListInfoCall = service.listStores(params);
        storeListInfoCall.enqueue(new Callback<StoreListInfo>() {
            @Override
            public void onResponse(Call<StoreListInfo> call, Response<StoreListInfo> response) {
                // Every response, successful or not, first stops the pull indicator and the
                // progress dialog.
                ptrScrollViewHome.onRefreshComplete();
                dismissProgressDialog();
                // Only a status code equal to EwormConstant.HTTP_OK counts as success. Any other
                // code restores pageNum and shows the not-found view.
                if (EwormConstant.HTTP_OK == response.code()) {
                    hideNotFound();
                    hideNetError();
                    storeListInfo = response.body();
                    // A null body leaves the list, the counters and pageNum as they were.
                    if (storeListInfo != null) {
                        totalCount = storeListInfo.getData().getTotalNum();
                        pageSize = storeListInfo.getData().getPageSize();
                        // Ceiling division. Total 25 with page size 10 leaves remainder 5, so 25 /
                        // 10 + 1 = 3 pages; total 20 with page size 10 gives exactly 2.
                        if (totalCount % pageSize == 0) {
                            pageCount = totalCount / pageSize;
                        } else {
                            pageCount = (int) Math.floor(totalCount / pageSize) + 1;
                        }
                        // Page 1 replaces the list, so a pull-down refresh does not duplicate rows
                        // already shown.
                        if (pageNum == 1) {
                            storeList.clear();
                        }
                        //底部加载更多时没有更多数据了
                        if (pageNum != 1 && storeListInfo.getData().getStoreList().size() <= 0) {
                            Utils.showToast(context, getString(R.string.no_more_data));
                        } else {
                            storeList.addAll(storeListInfo.getData().getStoreList());
                            // loadedPage advances only after rows are actually added, so it always
                            // names the last page reflected in storeList.
                            loadedPage = pageNum;
                            refreshAdapter();
                        }

                    }

                } else {
                    pageNum = loadedPage;
                    showNotFound();
                }
            }

            @Override
            public void onFailure(Call<StoreListInfo> call, Throwable t) {
                dismissProgressDialog();
                ptrScrollViewHome.onRefreshComplete();
                // A transport failure keeps the current list and error views unchanged and only
                // restores pageNum.
                pageNum = loadedPage;
                Utils.showToast(context, getString(R.string.network_fail));
            }
        });

    }

    /**
     * 刷新适配器
     */
    private void refreshAdapter() {
        // The first successful load attaches the adapter over storeList. Later loads only notify
        // it, so storeList must already be changed in place before this call.
        if (adapter == null) {
            adapter = new StoreAdapter(context, storeList);
            storeGridview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    private void hideNetError() {
        noNetView.setVisibility(View.GONE);
    }

    private void showNetError() {
        noNetView.setVisibility(View.VISIBLE);
    }

    private void showNotFound() {
        noFoundView.setVisibility(View.VISIBLE);
    }

    private void hideNotFound() {
        noFoundView.setVisibility(View.GONE);
    }
}
