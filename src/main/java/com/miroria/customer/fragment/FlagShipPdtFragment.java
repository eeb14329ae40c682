/*
 * Lists a store's products one page at a time in a single-column RecyclerView, and switches to a
 * keyword search within that store once a search screen returns a keyword. loadProducts
 * (getFlagshipProducts with storeId and prvId) and searchProducts (listProducts with storeId and
 * searchCondition) share the products list, pageNum, totalNum and the adapter. The searching flag
 * decides which of the two is called on refresh, on pull-up and by the retry buttons. Page 1
 * clears the list, and full-screen ViewStub pages show no network, no data or not found. Failures
 * on later pages lower pageNum back and only toast, and each request first hides any stub page
 * that has been inflated.
 */
package com.miroria.customer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.ButterKnife;

import cn.appsdream.nestrefresh.base.AbsRefreshLayout;
import cn.appsdream.nestrefresh.base.OnPullListener;
import cn.appsdream.nestrefresh.normalstyle.NestRefreshLayout;

import com.miroria.customer.DetailsPdtActivity;
import com.miroria.customer.R;
import com.miroria.customer.adapter.FlagShipProductAdapter;
import com.miroria.customer.bean.BaseCallResult;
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
import com.miroria.customer.widget.NoDoubleClickListener;
import com.miroria.pulltorefresh.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FlagShipPdtFragment extends Fragment implements OnPullListener{
    /**
     * Log tag used when a search request fails.
     */
    private static final String TAG = "FlagShipPdtFragment";

    private Context context;
    private String storeId;
    private String prvId;
    PullToRefreshScrollView scrollView;
    private RecyclerView recyclerView;
    private ViewStub netErrorStub;
    private ViewStub noDataStub;
    private ViewStub notFoundStub;
    private FlagShipProductAdapter adapter;
    /**
     * Changed only in place (clear and addAll) and never reassigned after initViews hands it to
     * the adapter.
     */
    private ArrayList<ProductBeanInfo.ProductBean> products;
    private int pageNum = 1;
    /**
     * Total item count from the last reply; onLoading stops asking once products holds this many.
     */
    private int totalNum;
    private ProductBeanInfo productInfo;
    /**
     * Set to true by a returned search and never reset in this class, so from then on refresh,
     * pull-up and retries all search.
     */
    private boolean searching;
    private Retrofit retrofit;
    private BaseService service;
    private View rootView;
    /**
     * Static, so one keyword is shared by every instance of this fragment and outlives each of
     * them; it is read only in searchProducts.
     */
    public static String searchKeyword = "";
    private NestRefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_recyclerview, null);
        context = getActivity();

        // The layout's root must be a NestRefreshLayout, and it has to be stored before
        // initContext because loadProducts ends loads on it.
        refreshLayout = (NestRefreshLayout) rootView;
        refreshLayout.setOnLoadingListener(this);

        retrofit = RetrofitService.getInstance();
        service = retrofit.create(BaseService.class);

        initViews(rootView);

        // initViews must run first, since the request callbacks use the products list and the
        // adapter it creates.
        initContext();

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQUEST_CODE_THREE starts a search, and data must then be
        // non-null. Paging restarts at 1, so the store list is replaced by the first page of
        // matches.
        if (resultCode == Activity.RESULT_OK
                && requestCode == EwormConstant.REQUEST_CODE.REQUEST_CODE_THREE) {

            pageNum = 1;
            searchKeyword = data.getStringExtra("keyword");
            searching = true;
            searchProducts();
        }
    }

    private void initContext() {
        if (context == null) {
            context = getActivity();
        }
        loadProducts();
    }

    private void initViews(View view) {
        Bundle bundle = getArguments();
        storeId = bundle.getString("storeId");
        prvId = bundle.getString("prvId");
        products = new ArrayList<>();
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.ptrScrollView_product);
        recyclerView = (RecyclerView) view.findViewById(R.id.product_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Built once here over the still-empty list; the load paths afterwards only notify it.
        adapter = new FlagShipProductAdapter(context, products);
        adapter.setItemClickListener(new FlagShipProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Intent intent = new Intent(getActivity(), DetailsPdtActivity.class);
                // The clicked position is looked up in products, the list the adapter was given.
                intent.putExtra("nid", products.get(pos).id);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadProducts() {
        // Offline on page 1 shows the no-network page; on a later page the pull-up's increment is
        // undone and a toast is shown.
        if (!HttpUtil.isNetworkAvailable(context)) {
            refreshLayout.onLoadFinished();
            if (pageNum == 1) {
                showNetError();
            } else {
                pageNum--;
                Utils.showToast(context, getString(R.string.network_error));
            }
            return;
        }
        // Clears any error or empty page left by an earlier attempt before the new request.
        hideStubs();

        Map<String, String> params = new HashMap<>();
        params.put("udid", Utils.getDeviceId(getActivity()));
        params.put("ver", Utils.getVersionName(getActivity()));
        params.put("userId", ShareHelper.getUid(context) + "");
        params.put("token", ShareHelper.getToken(context));
        params.put("storeId", storeId);
        params.put("prvId", prvId);
        params.put("pageNum", pageNum + "");
        service.getFlagshipProducts(params).enqueue(new BaseCallBack<BaseCallResult<ProductBeanInfo>>() {
            @Override
            public void onFinish() {
                // The pull state is ended only here rather than in each outcome below.
                refreshLayout.onLoadFinished();
            }

            @Override
            public void onSuccess(Response<BaseCallResult<ProductBeanInfo>> response) {
                // The screen may have been left before the answer came.
                if (getActivity() == null) {
                    return;
                }
                // A null data field leaves the list, totalNum and pageNum as they were.
                productInfo = response.body().data;
                if (productInfo != null) {
                    totalNum = productInfo.totalNum;
                    if (pageNum == 1) {
                        products.clear();
                    }
                    // An empty page 1 shows the store-specific no-data page; notifyDataSetChanged
                    // first lets the list drop the items just cleared.
                    if (pageNum == 1 && productInfo.productList.size() == 0) {
                        adapter.notifyDataSetChanged();
                        showNoDataFlagship();
                    } else {
                        if (pageNum != 1 && productInfo.productList.size() <= 0) {
                            Utils.showToast(context, getString(R.string.no_more_data));
                        } else {
                            products.addAll(productInfo.productList);
                            // Later pages notify only the appended range. Example: with 20 items
                            // held and 10 arriving, products.size() becomes 30 and the insert
                            // starts at 30 - 10 = 20 with a count of 10.
                            if (pageNum > 1) {
                                adapter.notifyItemRangeInserted(products.size() - productInfo.productList.size(),
                                        productInfo.productList.size());
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onErrorMessage(String error) {
                // Shows the server's message as it is; on page 1 the current screen stays instead
                // of an error page.
                if (pageNum > 1) {
                    pageNum--;
                }
                Utils.showToast(context, error);
            }

            @Override
            public void onHttpError() {
                if (getActivity() == null) {
                    return;
                }
                // HTTP errors on page 1 open the not-found page with its home and retry buttons;
                // later pages roll back and toast.
                if (pageNum == 1) {
                    showNotFound();
                } else {
                    pageNum--;
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<BaseCallResult<ProductBeanInfo>> call, Throwable t) {
                // The base handling runs before the activity check, so it happens even after the
                // screen has been left.
                super.onFailure(call, t);
                if (getActivity() == null) {
                    return;
                }
                if (pageNum == 1) {
                    showNetError();
                } else {
                    pageNum--;
                    Utils.showToast(context, getString(R.string.network_error));
                }
            }
        });
    }

    @Override
    public void onRefresh(AbsRefreshLayout l) {
        // A refresh repeats whichever mode is active, starting again from page 1.
        pageNum = 1;
        if (searching) {
            searchProducts();
        } else {
            loadProducts();
        }
    }

    @Override
    public void onLoading(AbsRefreshLayout l) {
        // Counts items rather than pages. Example: totalNum 25 with 20 held asks for one more
        // page, and with 25 held it only toasts and ends the load; before any reply totalNum is 0,
        // so pull-up does nothing but toast.
        if (products.size() < totalNum) {
            pageNum++;
            if (searching) {
                searchProducts();
            } else {
                loadProducts();
            }
        } else {
            Utils.showToast(context, getString(R.string.no_more_data));
            refreshLayout.onLoadFinished();
        }
    }

    /**
     * Follows the same flow as loadProducts for the keyword within this store. It sends
     * searchCondition and no prvId, and builds a fresh service from RetrofitService instead of
     * using the field. An empty first page shows the generic empty page.
     */
    private void searchProducts() {
        if (!HttpUtil.isNetworkAvailable(context)) {
            refreshLayout.onLoadFinished();
            if (pageNum == 1) {
                showNetError();
            } else {
                pageNum--;
                Utils.showToast(context, getString(R.string.network_error));
            }
            return;
        }

        hideStubs();
        Map<String, String> params = new HashMap<>();
        params.put("udid", Utils.getDeviceId(context));
        params.put("ver", Utils.getVersionName(context));
        params.put("userId", ShareHelper.getUid(context) + "");
        params.put("token", ShareHelper.getToken(context));
        params.put("storeId", storeId);
        params.put("pageNum", pageNum + "");
        params.put("searchCondition", searchKeyword);

        RetrofitService.getInstance().create(BaseService.class)
                .listProducts(params).enqueue(new BaseCallBack<BaseCallResult<ProductBeanInfo>>() {
            @Override
            public void onFinish() {
                refreshLayout.onLoadFinished();
            }

            @Override
            public void onSuccess(Response<BaseCallResult<ProductBeanInfo>> response) {
                if (getActivity() == null) {
                    return;
                }
                productInfo = response.body().data;
                if (productInfo != null) {
                    totalNum = productInfo.totalNum;
                    if (pageNum == 1) {
                        products.clear();
                    }
                    if (pageNum == 1 && productInfo.productList.size() == 0) {
                        adapter.notifyDataSetChanged();
                        // Empty results use the generic no-data layout, with its error_see_other
                        // button hidden.
                        showEmptyPage();
                    } else {
                        if (pageNum != 1 && productInfo.productList.size() <= 0) {
                            Utils.showToast(context, getString(R.string.no_more_data));
                        } else {
                            products.addAll(productInfo.productList);
                            if (pageNum > 1) {
                                adapter.notifyItemRangeInserted(products.size() - productInfo.productList.size(),
                                        productInfo.productList.size());
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

            @Override
            public void onErrorMessage(String error) {
                if (pageNum > 1) {
                    pageNum--;
                }
                Utils.showToast(context, error);
            }

            @Override
            public void onHttpError() {
                if (getActivity() == null) {
                    return;
                }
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
                // The throwable is logged, and unlike loadProducts, page 1 gets a toast rather
                // than the no-network page.
                LogUtils.logInfo(TAG, t.toString());
                if (getActivity() == null) {
                    return;
                }
                if (pageNum > 1) {
                    pageNum--;
                }
                Utils.showToast(context, getString(R.string.network_error));
            }
        });
    }

    /**
     * Each stub field stays null until its page is first shown. Once inflated, setting the stub's
     * visibility applies to the inflated layout, which is how these pages are hidden and shown
     * again.
     */
    private void hideStubs() {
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

    private void showNetError() {
        // On first use the stub is looked up, inflated and its retry button wired; later uses only
        // make the inflated page visible again.
        if (netErrorStub == null) {
            netErrorStub = (ViewStub) rootView.findViewById(R.id.stub_layout_net);
            netErrorStub.inflate();
            rootView.findViewById(R.id.error_tv_refresh).
                    setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry goes back to page 1 in whichever mode is active.
                            pageNum = 1;
                            if (searching) {
                                searchProducts();
                            } else {
                                loadProducts();
                            }
                        }
                    }));
        } else {
            netErrorStub.setVisibility(View.VISIBLE);
        }
    }

    private void showNoDataFlagship() {
        // Shares noDataStub with showEmptyPage, so whichever layout is inflated first is the one
        // both methods show afterwards.
        if (noDataStub == null) {
            noDataStub = (ViewStub) rootView.findViewById(R.id.stub_layout_flagship_no_data);
            noDataStub.inflate();
            rootView.findViewById(R.id.error_see_other).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posts two events on the default EventBus; what they do is up to their
                    // subscribers.
                    EventBus.getDefault().post(new Event.FinishActivity(true));
                    EventBus.getDefault().post(new Event.ToMainHome());
                }
            }));
        } else {
            noDataStub.setVisibility(View.VISIBLE);
        }
    }

    private void showEmptyPage() {
        if (noDataStub == null) {
            noDataStub = (ViewStub) rootView.findViewById(R.id.stub_layout_no_data);
            noDataStub.inflate();
            // No click handler is set, because the button is hidden in this layout.
            rootView.findViewById(R.id.error_see_other).setVisibility(View.GONE);
        } else {
            noDataStub.setVisibility(View.VISIBLE);
        }
    }

    private void showNotFound() {
        if (notFoundStub == null) {
            notFoundStub = (ViewStub) rootView.findViewById(R.id.stub_layout_not_found);
            notFoundStub.inflate();
            rootView.findViewById(R.id.error_to_home).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new Event.FinishActivity(true));
                    EventBus.getDefault().post(new Event.ToMainHome());
                }
            }));
            // The not-found layout gets its own retry handler, which restarts at page 1 in the
            // current mode just like the no-network one.
            rootView.findViewById(R.id.error_tv_refresh).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pageNum = 1;
                    if (searching) {
                        searchProducts();
                    } else {
                        loadProducts();
                    }
                }
            }));
        } else {
            notFoundStub.setVisibility(View.VISIBLE);
        }
    }
}
