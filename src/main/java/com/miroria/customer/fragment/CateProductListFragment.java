/*
 * Shows a paged, pull-to-refresh list of products for one category, optionally narrowed by a
 * search condition. onCreateView reads cateId from the arguments, wires the adapter and the pull
 * handlers, and requests page 1. Every later load goes through loadProducts, which reads the
 * shared pageNum, cateId and searchCondition and, on success, replaces or appends to the products
 * list the adapter displays. pageNum is advanced before a pull-up request and stepped back when
 * that later page fails, so the next pull-up asks for it again. Three ViewStub placeholders
 * (network error, no data, not found) are inflated on first need and hidden before each request.
 */
package com.miroria.customer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miroria.customer.DetailsPdtActivity;
import com.miroria.customer.R;
import com.miroria.customer.adapter.ProductAdapter;
import com.miroria.customer.base.BaseFragment;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.ProductBeanInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.http.BaseCallBack;
import com.miroria.customer.interfaces.ProductService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.NoDoubleClickListener;
import com.miroria.pulltorefresh.PullToRefreshBase;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class CateProductListFragment extends BaseFragment implements ProductAdapter.OnItemClickListener {

    @BindView(R.id.product_rv)
    ListView productListView;
    @BindView(R.id.ptrScrollView_product)
    PullToRefreshScrollView pullToRefresh;

    private boolean viewCreated;

    private Context context;
    private static final String logTag = "CateProductListFragment";
    private String cateId;
    private String searchCondition;
    private ProductAdapter productAdapter;  //上下拉商品列表
    /**
     * Backing list shared with productAdapter; it is only cleared and appended to, never
     * reassigned, so notifyDataSetChanged is enough to refresh the ListView.
     */
    private ArrayList<ProductBeanInfo.ProductBean> products = new ArrayList<>();
    /**
     * Page that loadProducts requests; page 1 is the case that clears the list and uses the
     * full-screen placeholders, while later pages report problems by toast.
     */
    private int pageNum = 1; //默认第一页
    /**
     * Total count from the last successful response; pull-up only asks for another page while
     * fewer products are loaded, e.g. 20 of 45 requests the next page, 45 of 45 shows the
     * no-more-data toast.
     */
    private int totalNum;
    private ProductBeanInfo productInfo;
    /**
     * These stay null until first shown; after inflation, ViewStub.setVisibility applies to the
     * inflated layout, so the kept stub reference is enough to hide or show it again.
     */
    private ViewStub noDataStub;
    private ViewStub notFoundStub;
    private ViewStub netErrorStub;

    private boolean loading = false;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cate_product_list, container, false);
        context = getContext();
        ButterKnife.bind(this, rootView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments cateId stays null; it is read only here and sent with every
            // request.
            cateId = bundle.getString("cateId");
        }
        viewCreated = true;
        // This registration is paired with the unregister in onDestroyView, as the view can be
        // created again for the same fragment.
        EventBus.getDefault().register(this);
        // setupList must run before loadProducts, because the response handlers notify
        // productAdapter and end the refresh on pullToRefresh.
        setupList();
        loadProducts();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initPlaceholder() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds the adapter over the shared products list and installs the pull handlers: pull-down
     * restarts from page 1, pull-up requests the next page only while fewer than totalNum products
     * are loaded.
     */
    private void setupList() {
        productAdapter = new ProductAdapter(context, products);
        productAdapter.setOnItemClickListener(this);
        productListView.setAdapter(productAdapter);

        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Empties the list on screen at once; onSuccess also clears on page 1, so the list
                // is replaced even if this step were skipped.
                products.clear();
                productAdapter.notifyDataSetChanged();
                pageNum = 1;
                loadProducts();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (products.size() < totalNum) {
                    // Advanced before the request; loadProducts and its failure handlers step it
                    // back if this page cannot be fetched.
                    pageNum ++;
                    loadProducts();
                } else {
                    // No request is made, so the refresh animation has to be ended here rather
                    // than in onFinish.
                    pullToRefresh.onRefreshComplete();
                    Utils.showToast(context, getString(R.string.no_more_data));
                }
            }
        });
    }

    @OnClick({})
    public void OnClick(View view) {
        // Retry from the error view reloads page 1 without clearing the list here; onSuccess
        // clears it when page 1 arrives.
        switch (view.getId()) {
            case R.id.error_tv_refresh:
                pageNum = 1;
                loadProducts();
                break;
        }
    }

    @Subscribe
    public void onEvent(Event.LoginRefreshEvent event) {
        products.clear();
        productAdapter.notifyDataSetChanged();
        pageNum = 1;
        loadProducts();
    }

    /**
     * Requests page pageNum with device, app version, login and category parameters, plus
     * searchCondition when it is not empty. Offline, it ends the refresh at once: page 1 shows the
     * network-error placeholder, a later page steps pageNum back and shows a toast.
     */
    private void loadProducts() {
        if (!HttpUtil.isNetworkConnected(context)) {
            pullToRefresh.onRefreshComplete();
            if (pageNum == 1) {
                showNetError();
            } else {
                // For example, a pull-up that moved pageNum from 2 to 3 is undone here, so the
                // next pull-up asks for page 3 again.
                pageNum--;
                Utils.showToast(context, getString(R.string.network_error));
            }
        } else {
            // Hidden before each request so a placeholder left from an earlier failure does not
            // stay over the list if this load succeeds.
            hideStubs();
            showProgressDialog(true);
            Map<String, String> params = new HashMap<>();
            params.put("udid", Utils.getDeviceId(context));
            params.put("ver", Utils.getVersionName(context));
            params.put("userId", ShareHelper.getUid(context) + "");
            params.put("token", ShareHelper.getToken(context));
            params.put("cateId", cateId);
            params.put("pageNum", pageNum + "");
            // A null or empty search condition is left out of the parameters entirely.
            if (!TextUtils.isEmpty(searchCondition)) {
                params.put("searchCondition", searchCondition);
            }
            RetrofitService.getInstance().create(ProductService.class).listProducts(params)
                    .enqueue(new BaseCallBack<BaseCallResult<ProductBeanInfo>>() {
                        @Override
                        public void onFinish() {
                            dismissProgressDialog();
                            pullToRefresh.onRefreshComplete();
                        }

                        @Override
                        public void onSuccess(Response<BaseCallResult<ProductBeanInfo>> response) {
                            // The screen may have been left before the answer came.
                            if (getActivity() == null) {
                                return;
                            }
                            // A missing data object or product list is shown as no data on any
                            // page, and totalNum keeps its earlier value in that case.
                            productInfo = response.body().data;
                            if (productInfo == null || productInfo.productList == null) {
                                showNoData();
                                return;
                            }
                            totalNum = productInfo.totalNum;
                            // Page 1 replaces the list, later pages append to it.
                            if (pageNum == 1) {
                                products.clear();
                            }
                            if (pageNum == 1 && productInfo.productList.size() == 0) { //添加空数据布局
                                showNoData();
                            } else if (pageNum > 1 && productInfo.productList.size() <= 0) {
                                Utils.showToast(context, getString(R.string.no_more_data));
                            } else {
                                products.addAll(productInfo.productList);
                                productAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onErrorMessage(String jsonResult) {
                            // Error message from the server: a later page is stepped back so it
                            // can be retried, page 1 keeps the current screen, and the message
                            // text is shown as a toast.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            Utils.showToast(context, jsonResult);
                        }

                        @Override
                        public void onHttpError() {
                            if (getActivity() == null) {
                                return;
                            }
                            // HTTP error: page 1 shows the not-found placeholder with its retry
                            // and go-home buttons, a later page steps back and shows a toast.
                            if (pageNum == 1) {
                                showNotFound();
                            } else {
                                pageNum--;
                                Utils.showToast(context, getString(R.string.network_fail));
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseCallResult<ProductBeanInfo>> call, Throwable t) {
                            super.onFailure(call, t);
                            LogUtils.logInfo(logTag, t.toString());
                            if (getActivity() == null) {
                                return;
                            }
                            // Transport failure, logged above: a later page steps back and shows a
                            // toast, page 1 shows the network-error placeholder with its retry
                            // button.
                            if (pageNum > 1) {
                                pageNum--;
                                Utils.showToast(context, getString(R.string.network_error));
                            } else {
                                showNetError();
                            }
                        }
                    });
        }
    }

    @Override
    public void onItemClick(int position) {
        // Opens the detail screen for the tapped product, passing its id under the key nid;
        // position indexes the same products list the adapter shows.
        Intent intent = new Intent(context, DetailsPdtActivity.class);
        intent.putExtra("nid", products.get(position).id);
        startActivity(intent);
    }

    @Subscribe
    public void onEvent(Event.FilterData event) {
        // Reacts only while the inherited userVisible flag is true, so a filter posted on the bus
        // reloads just the visible category; the condition is trimmed and loading restarts at page
        // 1, whose response replaces the list.
        if (userVisible) {
            searchCondition = event.getData().trim();
            pageNum = 1;
            loadProducts();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void hideStubs() {
        // Stubs never shown are still null and are skipped.
        if (netErrorStub != null) {
            netErrorStub.setVisibility(View.GONE);
        }
        if (noDataStub != null) {
            noDataStub.setVisibility(View.GONE);
        }
        if (notFoundStub != null) {
            notFoundStub.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the network-error layout on first use and re-shows it afterwards; the retry
     * button's listener is set each time and reloads page 1.
     */
    private void showNetError() {
        if (netErrorStub == null) {
            netErrorStub = (ViewStub) rootView.findViewById(R.id.stub_layout_net);
            netErrorStub.inflate();
        } else {
            netErrorStub.setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.error_tv_refresh).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 1;
                loadProducts();
            }
        }));
    }

    private void showNoData() {
        if (noDataStub == null) {
            noDataStub = (ViewStub) rootView.findViewById(R.id.stub_layout_no_data);
            noDataStub.inflate();
        } else {
            noDataStub.setVisibility(View.VISIBLE);
        }
        // The no-data layout's error_see_other view is always hidden on this screen.
        rootView.findViewById(R.id.error_see_other).setVisibility(View.GONE);
    }

    /**
     * Inflates or re-shows the not-found layout and wires its two buttons: one to leave for the
     * home screen, one to reload page 1.
     */
    private void showNotFound() {
        if (notFoundStub == null) {
            notFoundStub = (ViewStub) rootView.findViewById(R.id.stub_layout_not_found);
            notFoundStub.inflate();
        } else {
            notFoundStub.setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.error_to_home).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts two bus events in this order, first asking to finish the activity, then
                // asking to go to the main home screen; their subscribers decide what follows.
                EventBus.getDefault().post(new Event.FinishActivity(true));
                EventBus.getDefault().post(new Event.ToMainHome());
            }
        }));
        rootView.findViewById(R.id.error_tv_refresh).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 1;
                loadProducts();
            }
        }));
    }
}
