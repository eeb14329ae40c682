/*
 * Lists the products of one easy-buy, chosen by the "easyId" extra, with the "easyName" extra as
 * the title. Pulling down empties the list and loads page 1. Pulling up loads the next page only
 * while fewer products are held than the totalCount of the last answer. loadData sends the
 * request, and a BaseCallBack handles success, error message, HTTP error and failure. For pages
 * after the first, the failure handlers step pageNum back so that the same page is asked for
 * again; on the first page they show an error footer instead.
 */
package com.miroria.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miroria.customer.adapter.ProductAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.EasyBuyDetailInfo;
import com.miroria.customer.bean.ProductBeanInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.http.BaseCallBack;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.pulltorefresh.PullToRefreshBase;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 每个易购对应的商品列表
 */

public class EasyBuyProductDetailActivity extends BaseActivity implements ProductAdapter.OnItemClickListener {
    private static final String TAG = "EasyBuyProductDetailActivity";
    private Context context;
    private String easyId;
    @BindView(R.id.product_rv)
    ListView listView;
    @BindView(R.id.ptrScrollView_product)
    PullToRefreshScrollView pullToRefresh;
    private ArrayList<ProductBeanInfo.ProductBean> products = new ArrayList<>();
    private ProductAdapter adapter;
    /**
     * The product total from the latest successful answer. It is 0 until one arrives, so a pull-up
     * before then shows no-more-data.
     */
    private int totalCount;
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_easy_buy_product_detail);
        ButterKnife.bind(this);
        context = this;
        easyId = getIntent().getStringExtra("easyId");
        // A missing or empty id shows a toast and calls finish(). finish() does not end onCreate,
        // so the lines below still run in this case.
        if (TextUtils.isEmpty(easyId)) {
            Utils.showToast(context, "该易购不存在");
            finish();
        }
        showActionBarTitle(getIntent().getStringExtra("easyName"));
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        // The adapter is bound once to the products list, and every later change to that list is
        // shown through notifyDataSetChanged.
        adapter = new ProductAdapter(this, products);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Unlike the error-view refresh in onClick, a pull-down empties the list on screen
                // before the request is sent.
                products.clear();
                adapter.notifyDataSetChanged();
                pageNum = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Example: with totalCount 25 and 20 products held, page 2 is requested. With 25
                // held, the indicator is ended and the no-more-data toast is shown.
                if (products.size() < totalCount) {
                    pageNum++;
                    loadData();
                } else {
                    pullToRefresh.onRefreshComplete();
                    Utils.showToast(context, getString(R.string.no_more_data));
                }
            }
        });
    }

    @OnClick({})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.error_tv_refresh:
                // Reloads page 1 without clearing first, and the page-1 answer then replaces the
                // list.
                pageNum = 1;
                loadData();
                break;
            case R.id.error_see_other:
                // Posts a finish event and a go-to-main-home event, then closes this screen.
                EventBus.getDefault().post(new Event.FinishActivity(true));
                EventBus.getDefault().post(new Event.ToMainHome());
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {

        // Only a product whose isDangerous is 0 opens its detail screen, with its id passed as
        // "nid". Any other value only shows a warning toast.
        if (products.get(position).isDangerous == 0) {
            Intent intent = new Intent(this, DetailsPdtActivity.class);
            intent.putExtra("nid", products.get(position).id);
            startActivity(intent);
        } else {
            Utils.showToast(context, getString(R.string.tip_dangerous_product));
        }
    }

    @Subscribe
    public void onEvent(Event.LoginRefreshEvent event) {
        products.clear();
        adapter.notifyDataSetChanged();
        pageNum = 1;
        loadData();
    }

    private void loadData() {

        if (!HttpUtil.isNetworkAvailable(this)) {
            // With no network, the indicator is ended. A first-page load shows the error footer,
            // while a later page only toasts and keeps the loaded items, and is taken back so the
            // next pull-up asks for it again, as on the failures below.
            pullToRefresh.onRefreshComplete();
            if (pageNum == 1) {
                setupFooterState(EwormConstant.STATE_NONE);
            } else {
                Utils.showToast(this, getString(R.string.network_error));
                pageNum--;
            }
        } else {
            resetBottomBar();
            showProgressDialog(true);
            Map<String, String> map = new HashMap<>();
            map.put("udid", Utils.getDeviceId(this));
            map.put("ver", Utils.getVersionName(this));
            map.put("userId", "" + ShareHelper.getUid(this));
            map.put("token", ShareHelper.getToken(this));
            // The easy-buy id read from the intent in onCreate selects which product list the
            // server returns.
            map.put("easybuyId", easyId);
            map.put("pageNum", "" + pageNum);
            RetrofitService
                    .getInstance()
                    .create(BaseService.class)
                    .getEasyBuyDetail(map)
                    .enqueue(new BaseCallBack<BaseCallResult<EasyBuyDetailInfo>>() {

                        @Override
                        public void onFinish() {
                            dismissProgressDialog();
                            pullToRefresh.onRefreshComplete();
                        }

                        @Override
                        public void onSuccess(Response<BaseCallResult<EasyBuyDetailInfo>> response) {
                            // totalCount is updated before the list is checked, so even an answer
                            // without a list sets the limit that pull-ups compare against. The
                            // body is read without a null check.
                            totalCount = response.body().data.totalNum;
                            if (response.body().data.productList != null) {
                                // A first-page answer replaces the list.
                                if (pageNum == 1) {
                                    products.clear();
                                }
                                // An empty first page shows the bottom bar with the empty message
                                // and a "go browse" button. An empty later page only shows a toast
                                // and leaves pageNum where it is. Any other answer is appended.
                                if (pageNum == 1 && response.body().data.productList.size() == 0) {
                                    setupBottomBar(0, R.mipmap.icon_flag_ship, "该易购暂无商品", "", "去逛逛");
                                } else if (pageNum > 1 && response.body().data.productList.size() <= 0) {
                                    Utils.showToast(context, getString(R.string.no_more_data));
                                } else {
                                    products.addAll(response.body().data.productList);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An answer with no product list sets the footer to the not-found
                                // state.
                                setupFooterState(EwormConstant.HTTP_NOT_FOUND);
                            }
                        }

                        @Override
                        public void onErrorMessage(String errorMsg) {
                            Utils.showToast(context, errorMsg);
                            // Only pages after the first are stepped back, so pageNum never drops
                            // below 1.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }

                        @Override
                        public void onHttpError() {
                            // Example: if page 3 fails here, pageNum goes back to 2, the items
                            // already held are kept, and the next pull-up asks for page 3 again.
                            if (pageNum == 1) {
                                setupFooterState(EwormConstant.STATE_NONE);
                            } else {
                                Utils.showToast(context, getString(R.string.network_fail));
                                pageNum--;
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseCallResult<EasyBuyDetailInfo>> call, Throwable t) {
                            super.onFailure(call, t);
                            LogUtils.logInfo(TAG, t.toString());
                            // This follows the same rule as the HTTP error handler, with a
                            // different toast text for later pages.
                            if (pageNum > 1) {
                                Utils.showToast(context, getString(R.string.network_error));
                                pageNum--;
                            } else {
                                setupFooterState(EwormConstant.STATE_NONE);
                            }
                        }
                    });
        }
    }

}
