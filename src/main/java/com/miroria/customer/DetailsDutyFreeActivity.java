/*
 * Shows one duty-free offer whose id comes from the intent extra "nid". loadDetails fetches the
 * offer, its provider and a page of products; bindDetails fills the header views; refreshAdapter
 * shows the accumulated product list. The search icon opens StoreSearchActivity, and its result
 * switches paging to searchProducts, which requests product pages for a keyword without rebinding
 * the header. Both requests share pageNum, loadedPage, pageCount and the products list: pageNum is
 * the page being asked for, and every failure path sets it back to loadedPage, the last page
 * actually appended. Clicking the more layout advances pageNum and repeats whichever request last
 * succeeded, chosen by searchActive, while pull-down restarts the detail request from page one.
 */
package com.miroria.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miroria.customer.adapter.DetailsDutyFreeAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.DetailsDutyfreeInfo;
import com.miroria.customer.event.MessageEvent;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.ListViewForScrollView;
import com.miroria.customer.widget.TimeTextView;
import com.miroria.pulltorefresh.PullToRefreshBase;
import com.miroria.pulltorefresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DetailsDutyFreeActivity extends BaseActivity {

    private static final String logTag = "DetailsDutyFreeActivity";

    @BindView(R.id.actionbar_right_iv)
    ImageView actionbarRightIv;
    @BindView(R.id.detail_dutyfree_logo)
    ImageView detailDutyfreeLogo;
    @BindView(R.id.detail_dutyfree_name)
    TextView detailDutyfreeName;
    @BindView(R.id.detail_dutyfree_time)
    TimeTextView detailDutyfreeTime;
    @BindView(R.id.number_progress_bar)
    ProgressBar numberProgressBar;
    @BindView(R.id.number_progress)
    TextView numberProgress;
    @BindView(R.id.detail_dutyfree_proname)
    TextView detailDutyfreeProname;
    @BindView(R.id.detail_dutyfree_contact)
    TextView detailDutyfreeContact;
    @BindView(R.id.detail_dutyfree_phone)
    TextView detailDutyfreePhone;
    @BindView(R.id.detail_dutyfree_email)
    TextView detailDutyfreeEmail;
    @BindView(R.id.fab_up_slide)
    FloatingActionButton fabUpSlide;
    @BindView(R.id.dutyfree_more_layout)
    RelativeLayout dutyfreeMoreLayout;
    @BindView(R.id.detail_dutyfree_pdts)
    ListViewForScrollView detailDutyfreePdts;
    @BindView(R.id.dutyfree_finish)
    LinearLayout dutyfreeFinish;
    @BindView(R.id.divide_line)
    TextView divideLine;
    @BindView(R.id.pullToRefresh_dutyfree)
    PullToRefreshScrollView pullToRefreshDutyfree;
    @BindView(R.id.actionbar_right_layout)
    RelativeLayout rightLayout;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    //---------商品列表-----------
    private int pageNum = 1;
    //最后一次加载到列表的页，请求失败时回到这一页，下次点击更多再请求它的下一页
    private int loadedPage = 1;
    /**
     * totalNum, pageSize and pageCount are overwritten by the last successful response of either
     * request; pageCount is totalNum divided by pageSize, rounded up.
     */
    private int totalNum;

    private int pageSize;
    /**
     * Upper bound for the more layout: a click only sends a request while pageNum, before it is
     * incremented, is below this value.
     */
    private int pageCount;
    /**
     * Rows shown in the product list; a page 1 response replaces them and later pages are
     * appended.
     */
    private List<DetailsDutyfreeInfo.DataBean.ProductListBean> products;
    private String dutyfreeId;
    //免税优惠的基本信息
    private DetailsDutyfreeInfo.DataBean.DutyfreeBean dutyfree;
    //服务提供者的基本信息
    private DetailsDutyfreeInfo.DataBean.ProviderBean provider;
    private Context context;
    private Retrofit retrofit;
    private DetailsDutyfreeInfo detailsInfo;
    /**
     * Server time from the detail response, compared with the offer's end date for the countdown;
     * search responses leave it unchanged.
     */
    private Long nowTime;
    private DetailsDutyFreeAdapter adapter;
    /**
     * Last keyword returned from StoreSearchActivity, passed back to it when the search screen is
     * opened again.
     */
    private String searchKeyword = "";
    /**
     * Set true by a successful search page and false by a successful detail page; the more click
     * reads it to pick which request fetches the next page.
     */
    private boolean searchActive;
    /**
     * Payload posted on the default EventBus when the detail request reports that the user is not
     * logged in.
     */
    private String eventPayload = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_details_dutyfree);
        ButterKnife.bind(this);
        context = this;
        // Every request sends dutyfreeId, so it is read before loadDetails runs; a missing extra
        // leaves it null.
        dutyfreeId = getIntent().getStringExtra("nid");
        // initViews must run before loadDetails, because it creates retrofit and the products list
        // that the request and its callback use.
        initViews();
        showActionBarTitle("免税详情");
        loadDetails();
    }

    private void initViews() {
        actionbarRightIv.setBackgroundResource(R.mipmap.search_black);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records Umeng analytics event "002" before the search screen opens.
                MobclickAgent.onEvent(context, "002");
                Intent intent = new Intent(context, StoreSearchActivity.class);
                intent.putExtra("keyword", searchKeyword);
                // The result comes back in onActivityResult under REQUEST_CODE_FOUR.
                startActivityForResult(intent, EwormConstant.REQUEST_CODE.REQUEST_CODE_FOUR);
            }
        });

        retrofit = RetrofitService.getInstance();
        products = new ArrayList<>();
        setTitleWithStyle("", R.mipmap.search_black, 0);
        // Keeps the product list from taking focus inside the scrolling layout.
        detailDutyfreePdts.setFocusable(false);
        //设置下拉刷新
        pullToRefreshDutyfree.setOnRefreshListener
                (new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Pull-down restarts at page 1 and shows the more layout again, since an
                        // earlier last page or single-page result may have hidden it.
                        pageNum = 1;
                        dutyfreeMoreLayout.setVisibility(View.VISIBLE);
                        loadDetails();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Pull-up loads nothing and only ends the refresh animation; further pages
                        // are loaded through the more layout.
                        pullToRefreshDutyfree.onRefreshComplete();
                    }
                });
    }

    private void loadDetails() {
        // With no network, no request is sent. The search icon is hidden, the refresh is ended,
        // and pageNum goes back to loadedPage so a later click asks for the same next page again.
        if (!HttpUtil.isNetworkAvailable(this)) {
            setupFooterState(EwormConstant.STATE_NONE);
            Utils.showToast(context, getString(R.string.network_error));
            rightLayout.setVisibility(View.GONE);
            pullToRefreshDutyfree.onRefreshComplete();
            pageNum = loadedPage;
        } else {
            showProgressDialog(false);

            BaseService service = retrofit.create(BaseService.class);
            // Request parameters are the app version, device id, user id, token, the offer id and
            // the page to fetch.
            Map map = new HashMap();
            map.put("ver", Utils.getVersionName(context));
            map.put("udid", Utils.getDeviceId(context));
            map.put("userId", "" + ShareHelper.getUid(context));
            map.put("token", ShareHelper.getToken(context));
            map.put("dutyfreeId", dutyfreeId);
            map.put("pageNum", "" + pageNum);
            Call<DetailsDutyfreeInfo> call = service.getDutyFreeDetail(map);
            call.enqueue(new Callback<DetailsDutyfreeInfo>() {
                @Override
                public void onResponse(Call<DetailsDutyfreeInfo> call, Response<DetailsDutyfreeInfo> response) {
                    dismissProgressDialog();
                    // The dialog and refresh indicator are ended before any branch, so every
                    // response outcome leaves the screen idle.
                    pullToRefreshDutyfree.onRefreshComplete();
                    if (EwormConstant.HTTP_OK == response.code()) {
                        detailsInfo = response.body();
                        if (detailsInfo != null) {
                            if (EwormConstant.RESULT_OK.equals(detailsInfo.getResult())) {
                                nowTime = detailsInfo.getData().getNowTime();
                                totalNum = detailsInfo.getData().getTotalNum();
                                pageSize = detailsInfo.getData().getPageSize();
                                // Rounds up. For totalNum 25 and pageSize 10, 25 % 10 = 5, so
                                // floor(25 / 10) + 1 = 3 pages; totalNum 20 gives 2, and totalNum
                                // 0 gives 0. pageSize must be nonzero, since both the modulo and
                                // the division throw ArithmeticException on zero.
                                if (totalNum % pageSize == 0) {
                                    pageCount = totalNum / pageSize;
                                } else {
                                    pageCount = (int) Math.floor(totalNum /
                                            pageSize) + 1;
                                }
                                // Only exactly one page hides the more layout here. With 0 pages
                                // it stays visible, and a click then hides it and toasts no more
                                // data.
                                if (pageCount == 1) {
                                    dutyfreeMoreLayout.setVisibility(View.GONE);
                                }
                                // Page 1 replaces the list, so a pull-down refresh does not
                                // duplicate rows.
                                if (pageNum == 1) {
                                    products.clear();
                                }
                                // Clearing searchActive makes later more clicks page through the
                                // detail request again.
                                searchActive = false;
                                // The header is rebound on every successful page, not only the
                                // first.
                                bindDetails();
                                // A later page with no products is not appended and loadedPage
                                // stays put. The first page is always taken, even when empty, so
                                // the list can end up showing nothing.
                                if (pageNum == 1 || (pageNum != 1 && detailsInfo.getData().getProductList().size() > 0)) {
                                    products.addAll(detailsInfo.getData().getProductList());
                                    // loadedPage advances only after the page has been appended,
                                    // so it stays the rollback target for the next failure.
                                    loadedPage = pageNum;
                                    refreshAdapter();
                                } else {
                                    Utils.showToast(context, getString(R
                                            .string.no_more_data));
                                }
                            } else if (EwormConstant.RESULT_NO_LOGIN.equals(detailsInfo.getResult())) {
                                Utils.showToast(context, detailsInfo.getErrMsg());
                                // A not-logged-in result posts a MessageEvent carrying
                                // eventPayload on the default EventBus and closes the screen.
                                EventBus.getDefault().post(new MessageEvent(eventPayload));
                                finish();
                            } else {
                                // Any other result code keeps the loaded rows and lets the next
                                // more click retry the same page.
                                pageNum = loadedPage;
                                Utils.showToast(context, detailsInfo.getErrCode() + detailsInfo.getErrMsg());
                            }
                        }
                    } else {
                        // An HTTP status other than HTTP_OK gets the same rollback and message as
                        // a network failure.
                        pageNum = loadedPage;
                        Utils.showToast(context, getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<DetailsDutyfreeInfo> call, Throwable t) {
                    pullToRefreshDutyfree.onRefreshComplete();
                    dismissProgressDialog();
                    // A transport failure also rolls pageNum back, so the next more click requests
                    // loadedPage + 1.
                    pageNum = loadedPage;
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            });
        }
    }

    private void bindDetails() {
        // Reads detailsInfo, so it must only run after a successful detail response has been
        // stored there; dutyfree and provider are used without null checks.
        dutyfree = detailsInfo.getData().getDutyfree();
        provider = detailsInfo.getData().getProvider();
        //免税oo 详情
        Glide.with(context)
                .load(dutyfree.getImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(0)
                .into(detailDutyfreeLogo);
        // Concatenating with an empty string shows a null value as the text "null"; the provider
        // fields below use the same pattern.
        detailDutyfreeName.setText("" + dutyfree.getName());
        // The countdown is built from the end date and the server's nowTime, both passed as
        // strings. An offer that has already ended hides the timer view instead.
        if (dutyfree.getEndDate() > nowTime) {
            detailDutyfreeTime.setTimes(Utils.parseDurationParts(Utils.formatTimeDifference
                    (dutyfree.getEndDate() + "", nowTime + "")));
        } else {
            detailDutyfreeTime.setVisibility(View.GONE);
        }
        // The timer is started only when it is not already running, so rebinding on later pages
        // leaves a running timer alone.
        if (!detailDutyfreeTime.isRunning()) {
            detailDutyfreeTime.run();
        }
        numberProgressBar.setProgress(dutyfree.getProgress());
        // A progress of 100 or more is shown as "100%", and the divider is swapped for the
        // finished layout. Below that the raw value gets a percent sign, so 42 shows "42%".
        if (dutyfree.getProgress() >= 100) {
            numberProgress.setText("100%");
            //进度条完成
            divideLine.setVisibility(View.GONE);
            dutyfreeFinish.setVisibility(View.VISIBLE);
        } else {
            numberProgress.setText(dutyfree.getProgress() + "%");
        }
        //基本信息
        detailDutyfreeProname.setText("" + provider.getName());
        detailDutyfreeContact.setText("" + provider.getContact());
        detailDutyfreePhone.setText("" + provider.getTelephone());
        detailDutyfreeEmail.setText("" + provider.getEmail());
    }

    private void refreshAdapter() {
        // The first call creates the adapter over products and attaches it. Later calls only
        // notify it, since products is changed in place and never replaced.
        if (adapter == null) {
            adapter = new DetailsDutyFreeAdapter(context, products);
            detailDutyfreePdts.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @OnClick({R.id.dutyfree_more_layout, R.id.fab_up_slide})
    public void onClick(View view) {
        // The base class handles its own click ids first.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.dutyfree_more_layout:
                // Post-increment compares the old page. With pageNum 1 and pageCount 3, 1 < 3, so
                // page 2 is requested. With pageNum 3, 3 < 3 fails, the layout is hidden, and
                // pageNum is left at 4 until a pull-down or new search resets it to 1.
                if (pageNum++ < pageCount) {
                    // Continues whichever request last succeeded, so search results keep paging
                    // with the same keyword.
                    if (searchActive) {
                        searchProducts();
                    } else {
                        loadDetails();
                    }
                } else {
                    dutyfreeMoreLayout.setVisibility(View.GONE);
                    Utils.showToast(context, getString(R.string.no_more_data));
                }
                break;
            case R.id.fab_up_slide:
                // Jumps the nested scroll view back to its top.
                nestedScrollView.scrollTo(0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed search result starts a new search, from page 1 with the returned
        // keyword; cancelling keeps the current list and paging mode.
        if (requestCode == EwormConstant.REQUEST_CODE.REQUEST_CODE_FOUR && resultCode ==
                Activity.RESULT_OK) {
            searchKeyword = data.getStringExtra("keyword");
            pageNum = 1;
            searchProducts();
        }
    }

    private void searchProducts() {
        // The keyboard is hidden before the request, whether or not a network is available.
        Utils.hideSoftInput(this);
        if (!HttpUtil.isNetworkAvailable(this)) {
            Utils.showToast(this, getString(R.string.network_error));
            // Offline, the page rolls back as in loadDetails, but the search icon stays visible
            // and the refresh state is not touched.
            pageNum = loadedPage;
        } else {
            showProgressDialog(true);
            Map<String, String> params = new HashMap<>();
            params.put("udid", Utils.getDeviceId(this));
            params.put("ver", Utils.getVersionName(this));
            params.put("userId", ShareHelper.getUid(this) + "");
            params.put("token", ShareHelper.getToken(this));
            params.put("dutyfreeId", dutyfreeId);
            params.put("pageNum", pageNum + "");
            // Same parameters as the detail request, plus searchCondition carrying the keyword.
            params.put("searchCondition", searchKeyword);
            RetrofitService.getInstance()
                    .create(BaseService.class)
                    .listProductsDetail(params)
                    .enqueue(new Callback<DetailsDutyfreeInfo>() {
                        @Override
                        public void onResponse(Call<DetailsDutyfreeInfo> call, Response<DetailsDutyfreeInfo> response) {
                            dismissProgressDialog();
                            // isSuccessful accepts any 2xx status, whereas the detail request
                            // compares the code with HTTP_OK.
                            if (response.isSuccessful()) {
                                detailsInfo = response.body();
                                if (detailsInfo != null) {
                                    if (EwormConstant.RESULT_OK.equals(detailsInfo.getResult())) {
                                        // Only the paging totals are updated; the header, nowTime
                                        // and bound offer stay as the detail request left them.
                                        totalNum = detailsInfo.getData().getTotalNum();
                                        pageSize = detailsInfo.getData().getPageSize();
                                        if (totalNum % pageSize == 0) {
                                            pageCount = totalNum / pageSize;
                                        } else {
                                            pageCount = (int) Math.floor(totalNum /
                                                    pageSize) + 1;
                                        }
                                        // Unlike the detail request, this shows the more layout
                                        // again when there are several pages, because a new search
                                        // may follow one that hid it.
                                        if (pageCount <= 1) {
                                            dutyfreeMoreLayout.setVisibility(View.GONE);
                                        } else {
                                            dutyfreeMoreLayout.setVisibility(View.VISIBLE);
                                        }
                                        // An empty search result still reaches the code below,
                                        // which clears the list on page 1 so old rows disappear.
                                        if (totalNum == 0) {
                                            Utils.showToast(context,"暂无此类商品");
                                        }
                                        //如果有，一条数据就显示出来
                                        if (pageNum == 1) {
                                            products.clear();
                                        }
                                        // Set on every successful page so that later more clicks
                                        // keep using searchProducts.
                                        searchActive = true;
                                        if (pageNum == 1 || (pageNum != 1 && detailsInfo.getData().getProductList().size() > 0)) {
                                            products.addAll(detailsInfo.getData().getProductList());
                                            loadedPage = pageNum;
                                            refreshAdapter();
                                        } else {
                                            Utils.showToast(context, getString(R
                                                    .string.no_more_data));
                                        }
                                    } else if (EwormConstant.RESULT_NO_LOGIN.equals(detailsInfo.getResult())) {
                                        // A not-logged-in result here only rolls back the page and
                                        // shows the error; the screen stays open.
                                        pageNum = loadedPage;
                                        Utils.showToast(context, detailsInfo.getErrCode() + detailsInfo.getErrMsg());
                                    } else {
                                        pageNum = loadedPage;
                                        Utils.showToast(context, detailsInfo.getErrCode() + detailsInfo.getErrMsg());
                                    }
                                }
                            } else {
                                pageNum = loadedPage;
                                Utils.showToast(context, getString(R.string.network_fail));
                            }
                        }

                        @Override
                        public void onFailure(Call<DetailsDutyfreeInfo> call, Throwable t) {
                            // A failed search only logs the error and goes back to the loaded
                            // page: no toast is shown and the pull-to-refresh state is not
                            // completed here.
                            dismissProgressDialog();
                            pageNum = loadedPage;
                            LogUtils.logInfo(logTag, t.toString());
                        }
                    });
        }
    }

}
