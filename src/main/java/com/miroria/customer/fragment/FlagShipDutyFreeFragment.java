/*
 * Shows a flagship store's duty-free page inside a pull-to-refresh layout, and fetches it page by
 * page through BaseService.getFlagshipStoreOne with the storeId and prvId from the fragment
 * arguments. onCreateView wires the refresh layout and the service, reads the arguments in
 * initViews, then calls loadData for page 1. The reply takes one of two shapes. With dutyfree info
 * it fills the header views and a vertical product list; without it, it fills a two-column grid of
 * duty-free entries. pageNum, pageCount and the two lists are shared by loadData, the pull
 * callbacks and the more-button click, and a failed request gives back the page it advanced to.
 */
package com.miroria.customer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.appsdream.nestrefresh.base.AbsRefreshLayout;
import cn.appsdream.nestrefresh.base.OnPullListener;
import cn.appsdream.nestrefresh.normalstyle.NestRefreshLayout;

import com.miroria.customer.R;
import com.miroria.customer.adapter.FlagShipDetailsDutyFreeAdapter;
import com.miroria.customer.adapter.FlagshipDutyFreeAdapter;
import com.miroria.customer.bean.DetailsFlagshipInfo;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.TimeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Acts as its own OnPullListener: onRefresh restarts at page 1, and onLoading asks for the next
 * page while pages remain.
 */
public class FlagShipDutyFreeFragment extends Fragment implements OnPullListener {
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    /**
     * Rows for the grid shape; cleared when page 1 arrives and appended to on later pages.
     */
    private List<DetailsFlagshipInfo.DataBean.DutyfreeListBean> dutyfreeList;
    /**
     * Products of the single duty-free entry, built up across pages the same way as dutyfreeList.
     */
    private List<DetailsFlagshipInfo.DataBean.DutyfreeInfoBean.ProductListBean> productList;
    /**
     * Body of the latest 200 reply; bindDutyfreeInfo reads from it, so it must be set before that
     * call.
     */
    private DetailsFlagshipInfo flagshipInfo;
    @BindView(R.id.fab_up_slide)
    FloatingActionButton fabUpSlide;
    @BindView(R.id.detail_dutyfree_pdts)
    RecyclerView detailDutyfreePdts;
    @BindView(R.id.dutyfree_finish)
    LinearLayout dutyfreeFinish;
    @BindView(R.id.divide_line)
    TextView divideLine;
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
    @BindView(R.id.dutyfree_more_layout)
    RelativeLayout dutyfreeMoreLayout;
    /**
     * Looked up by id rather than bound, with a two-column grid layout; it shows dutyfreeList.
     */
    private RecyclerView productRecycler;
    private Context context;
    NestRefreshLayout refreshLayout;
    private FlagshipDutyFreeAdapter dutyfreeAdapter;
    private FlagShipDetailsDutyFreeAdapter detailsAdapter;
    private String providerId;
    private String storeId;
    /**
     * Hidden until a reply that carries dutyfree info arrives.
     */
    private LinearLayout detailsLayout;
    private DetailsFlagshipInfo.DataBean.DutyfreeInfoBean.DutyfreeBean dutyfree;
    private DetailsFlagshipInfo.DataBean.DutyfreeInfoBean.ProviderBean provider;
    private Retrofit retrofit;
    private BaseService service;
    /**
     * Server time from the latest successful reply, used as now for the countdown here and in the
     * grid adapter.
     */
    private Long nowTime;
    private int totalNum;
    private int pageSize;
    /**
     * Page count from the latest reply. It stays 0 until a reply arrives, so a pull-up before then
     * loads nothing.
     */
    private int pageCount;
    /**
     * One-based page to request next; the pull-up and the more button advance it before loadData,
     * and refresh resets it.
     */
    private int pageNum = 1;
    /**
     * Set once an expired-token reply was retried; another expired reply then shows the failure
     * instead of retrying for ever. A page that arrives clears it.
     */
    private boolean tokenRetried;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, null);
        ButterKnife.bind(getActivity());
        context = getActivity();

        // The layout's root view must be a NestRefreshLayout, or this cast throws
        // ClassCastException.
        refreshLayout = (NestRefreshLayout) view;
        refreshLayout.setOnLoadingListener(this);
        retrofit = RetrofitService.getInstance();
        service = retrofit.create(BaseService.class);
        initViews(view);
        // Fills the @BindView fields from the inflated view; the reply handler started by loadData
        // writes to these fields.
        ButterKnife.bind(this, view);
        loadData();

        return view;
    }

    private void initViews(View view) {
        dutyfreeList = new ArrayList<>();
        productList = new ArrayList<>();
        productRecycler = (RecyclerView) view.findViewById(R.id.product_rv);
        detailsLayout = (LinearLayout) view.findViewById(R.id.details_dutyfree_layout);
        productRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        // The fragment must be created with an arguments Bundle holding storeId and prvId; a null
        // Bundle makes the next line throw NullPointerException.
        Bundle bundle = getArguments();
        storeId = bundle.getString("storeId");
        providerId = bundle.getString("prvId");

    }

    private void loadData() {
        // Without a network no request is made: the pull is ended and the page it moved to is
        // given back, so the next pull asks for it again.
        if (!HttpUtil.isNetworkAvailable(context)) {
            refreshLayout.onLoadFinished();
            if (pageNum > 1) {
                pageNum--;
            }
            Utils.showToast(context, getString(R.string.network_error));
        } else {
            // Besides store, provider and page, every request carries device id, app version, user
            // id and token.
            Map<String, String> map = new HashMap<>();
            map.put("udid", "" + Utils.getDeviceId(getActivity()));
            map.put("ver", Utils.getVersionName(getActivity()));
            map.put("userId", "" + ShareHelper.getUid(context));
            map.put("token", ShareHelper.getToken(context));
            map.put("storeId", storeId);
            map.put("prvId", providerId);
            map.put("pageNum", "" + pageNum);

            // On Android, Retrofit delivers these callbacks on the main thread, so they can update
            // views directly.
            service.getFlagshipStoreOne(map).enqueue(new Callback<DetailsFlagshipInfo>() {
                @Override
                public void onResponse(Call<DetailsFlagshipInfo> call, Response<DetailsFlagshipInfo> response) {
                    // The screen may have been left before the answer came.
                    if (getActivity() == null) {
                        return;
                    }
                    // A non-200 HTTP code ends the pull and shows a toast. A 200 with a null body
                    // changes nothing else.
                    if (EwormConstant.HTTP_OK == response.code()) {
                        refreshLayout.onLoadFinished();
                        flagshipInfo = response.body();
                        if (flagshipInfo != null) {
                            if (EwormConstant.RESULT_OK.equals(flagshipInfo.getResult())) {
                                tokenRetried = false;
                                nowTime = flagshipInfo.getData().getNowTime();
                                if (flagshipInfo.getData().getDutyfreeInfo() != null) {
                                    // pageSize must not be 0 here, since % and / by zero throw
                                    // ArithmeticException.
                                    totalNum = flagshipInfo.getData().getDutyfreeInfo().getTotalNum();
                                    pageSize = flagshipInfo.getData().getDutyfreeInfo().getPageSize();
                                    // number of pages, rounded up
                                    if (totalNum % pageSize == 0) {
                                        pageCount = totalNum / pageSize;
                                    } else {
                                        // Integer division already drops the remainder. For
                                        // example, totalNum 25 and pageSize 10 give 2 + 1 = 3
                                        // pages, while 20 goes through the branch above and gives
                                        // 2.
                                        pageCount = (int) Math.floor(totalNum / pageSize) + 1;
                                    }
                                    // Single-entry shape: its details block is shown, and the
                                    // product list gets a new vertical layout manager on every
                                    // page.
                                    detailsLayout.setVisibility(View.VISIBLE);
                                    detailDutyfreePdts.setFocusable(false);
                                    detailDutyfreePdts.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    // With only one page, the more button is hidden; refresh shows
                                    // it again.
                                    if (pageCount == 1) {
                                        dutyfreeMoreLayout.setVisibility(View.GONE);
                                    }
                                    // Page 1 replaces the list's contents, and later pages append
                                    // to it.
                                    if (pageNum == 1) {
                                        productList.clear();
                                    }

                                    bindDutyfreeInfo();

                                    // An empty later page only shows a toast; the list stays as it
                                    // was.
                                    if (pageNum != 1 && flagshipInfo.getData().getDutyfreeInfo().getProductList().size() <= 0) {
                                        Utils.showToast(context, getString(R.string.no_more_data));
                                    } else {
                                        productList.addAll(flagshipInfo.getData().getDutyfreeInfo().getProductList());

                                        showProductList();
                                    }
                                } else {
                                    // Grid shape: the paging counts sit on the data object itself,
                                    // and the page count is worked out the same way as above.
                                    totalNum = flagshipInfo.getData().getTotalNum();
                                    pageSize = flagshipInfo.getData().getPageSize();
                                    if (totalNum % pageSize == 0) {
                                        pageCount = totalNum / pageSize;
                                    } else {
                                        pageCount = (int) Math.floor(totalNum / pageSize) + 1;
                                    }
                                    if (pageNum == 1) {
                                        dutyfreeList.clear();
                                    }

                                    if (pageNum != 1 && flagshipInfo.getData().getDutyfreeList().size() <= 0) {
                                        Utils.showToast(context, getString(R.string.no_more_data));
                                    } else {
                                        dutyfreeList.addAll(flagshipInfo.getData().getDutyfreeList());

                                        showDutyfreeList();
                                    }
                                }
                            } else if (EwormConstant.RESULT_TOKEN_INVALID.equals(flagshipInfo.getResult()) && !tokenRetried) {
                                // Retries the same page once after refreshing the token, since
                                // pageNum is unchanged.
                                tokenRetried = true;
                                ShareHelper.refreshToken(context);
                                loadData();
                            } else {
                                // Reached for any other result code, or for a second expired-token
                                // reply.
                                if (pageNum > 1) {
                                    pageNum--;
                                }
                                Utils.showToast(context, getString(R.string.network_fail));
                            }
                        }
                    } else {
                        // Gives back the page exactly as the offline case does.
                        refreshLayout.onLoadFinished();
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        Utils.showToast(context, getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<DetailsFlagshipInfo> call, Throwable t) {
                    // The pull is ended before the activity check, so the spinner stops even when
                    // the screen is gone.
                    refreshLayout.onLoadFinished();
                    if (getActivity() == null) {
                        return;
                    }
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            });
        }
    }

    /**
     * Fills the header from the reply's dutyfree and provider objects, so callers must have
     * checked that getDutyfreeInfo is not null. The logo is always hidden.
     */
    private void bindDutyfreeInfo() {
        dutyfree = flagshipInfo.getData().getDutyfreeInfo().getDutyfree();
        provider = flagshipInfo.getData().getDutyfreeInfo().getProvider();
        detailDutyfreeLogo.setVisibility(View.GONE);
        detailDutyfreeName.setText("" + dutyfree.getName());

        // The countdown runs only while the end date is after the server's now. Both values go to
        // formatTimeDifference as strings, and the result is split into parts for TimeTextView.
        if (dutyfree.getEndDate() > nowTime) {
            detailDutyfreeTime.setTimes(Utils.parseDurationParts
                    (Utils.formatTimeDifference("" + dutyfree.getEndDate(), "" + nowTime)));
            // Every page load calls this method again, so the countdown is started only when it is
            // not already running.
            if (!detailDutyfreeTime.isRunning()) {
                detailDutyfreeTime.run();
            }
        } else {
            detailDutyfreeTime.setVisibility(View.GONE);
        }
        numberProgressBar.setProgress(dutyfree.getProgress());
        // A progress of 100 or more shows the finished block and hides the divider. The label is
        // capped, so 120 shows 100%.
        if (dutyfree.getProgress() >= 100) {
            numberProgress.setText("100%");
            divideLine.setVisibility(View.GONE);
            dutyfreeFinish.setVisibility(View.VISIBLE);
        } else {
            numberProgress.setText(dutyfree.getProgress() + "%");
        }
        // Concatenating with "" turns a null value into the text null.
        detailDutyfreeProname.setText("" + provider.getName());
        detailDutyfreeContact.setText("" + provider.getContact());
        detailDutyfreePhone.setText("" + provider.getTelephone());
        detailDutyfreeEmail.setText("" + provider.getEmail());
    }

    /**
     * The adapter is created once. Later pages and refreshes only update its time and redraw every
     * row.
     */
    private void showDutyfreeList() {
        if (dutyfreeAdapter == null) {
            dutyfreeAdapter = new FlagshipDutyFreeAdapter(context, dutyfreeList);
            dutyfreeAdapter.setCurrentTime(nowTime);
            productRecycler.setAdapter(dutyfreeAdapter);
        } else {
            dutyfreeAdapter.setCurrentTime(nowTime);
            dutyfreeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Follows the same create-once pattern for the product list, but passes no time.
     */
    private void showProductList() {
        if (detailsAdapter == null) {
            detailsAdapter = new FlagShipDetailsDutyFreeAdapter(context, productList);
            detailDutyfreePdts.setAdapter(detailsAdapter);
        } else {
            detailsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The more button uses the same paging test as onLoading, but when the pages run out it hides
     * itself. The floating button scrolls the page back to the top.
     */
    @OnClick({R.id.dutyfree_more_layout, R.id.fab_up_slide})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dutyfree_more_layout:
                // The post-increment compares the old page. With pageNum 1 and pageCount 3 it
                // loads page 2; at pageNum 3 nothing is loaded.
                if (pageNum++ < pageCount) {
                    loadData();
                } else {
                    dutyfreeMoreLayout.setVisibility(View.GONE);
                    Utils.showToast(context, getString(R.string.no_more_data));
                }
                break;
            case R.id.fab_up_slide:
                nestedScrollView.smoothScrollTo(0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(AbsRefreshLayout absRefreshLayout) {
        // Starts over at page 1, so both lists are cleared when the reply arrives, and shows the
        // more button again.
        pageNum = 1;
        dutyfreeMoreLayout.setVisibility(View.VISIBLE);
        loadData();
    }

    @Override
    public void onLoading(AbsRefreshLayout absRefreshLayout) {
        // When no page is left, loadData is not called, so this branch must end the pull itself.
        if (pageNum++ < pageCount) {
            loadData();
        } else {
            refreshLayout.onLoadFinished();
            Utils.showToast(context, getString(R.string.no_more_data));
        }
    }
}
