/*
 * Builds the shop's home screen. onCreateView inflates the layout, binds the views and creates
 * empty section lists; every onResume, and every pull down, calls loadHomeData, which sends one
 * home request when the network is up. A successful answer clears all section lists and refills
 * them from the response, then setupBanner feeds the ad images to the carousel and setupAdapters
 * builds fresh adapters over those same lists. The lists and nowTime are state shared by the
 * callback and these two methods, so they must be filled before either runs. Header, "more" and
 * search clicks each open one activity, and the carousel turns every 3000 ms while the fragment is
 * resumed.
 */
package com.miroria.customer.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.miroria.customer.DutyFreeActivity;
import com.miroria.customer.EasyBuyActivity;
import com.miroria.customer.GrouponActivity;
import com.miroria.customer.HomeBannerActivity;
import com.miroria.customer.ProductListActivity;
import com.miroria.customer.R;
import com.miroria.customer.SearchActivity;
import com.miroria.customer.StoreActivity;
import com.miroria.customer.adapter.HomeDutyFreeAdapter;
import com.miroria.customer.adapter.HomeEasyBuyAdapter;
import com.miroria.customer.adapter.HomeGrouponAdapter;
import com.miroria.customer.adapter.HomeRecyclerAdapter;
import com.miroria.customer.adapter.HomeStoreAdapter;
import com.miroria.customer.base.BaseFragment;
import com.miroria.customer.bean.HomeInfo;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.GridViewForScrollView;
import com.miroria.customer.widget.SpacesItemDecoration;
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
 * 首页
 */
public class MainHomeFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;
    @BindView(R.id.home_dutyfree_more)
    TextView homeDutyfreeMore;
    @BindView(R.id.home_dutyfree_gridview)
    GridViewForScrollView homeDutyfreeGridview;
    @BindView(R.id.home_easybuy_more)
    TextView homeEasybuyMore;
    @BindView(R.id.home_groupon_more)
    TextView homeGrouponMore;
    @BindView(R.id.home_flagship_more)
    TextView homeFlagshipMore;
    @BindView(R.id.home_groupon_gridview)
    GridViewForScrollView homeGrouponGridview;
    @BindView(R.id.home_easybuy_gridview)
    GridViewForScrollView homeEasybuyGridview;
    @BindView(R.id.home_flagship_gridview)
    GridViewForScrollView homeFlagshipGridview;
    @BindView(R.id.layout_home_search)
    RelativeLayout layoutHomeSearch;
    @BindView(R.id.home_pdt_more)
    TextView homePdtMore;
    @BindView(R.id.home_dutyfree)
    LinearLayout homeDutyfree;
    @BindView(R.id.home_dutyfree_layout)
    RelativeLayout homeDutyfreeLayout;
    @BindView(R.id.home_easybuy)
    LinearLayout homeEasybuy;
    @BindView(R.id.home_groupon)
    LinearLayout homeGroupon;
    @BindView(R.id.home_flagship)
    LinearLayout homeFlagship;
    @BindView(R.id.home_pdt_recyclerview)
    RecyclerView homePdtRecyclerview;
    @BindView(R.id.pullToRefresh_home)
    PullToRefreshScrollView pullToRefreshHome;


    /**
     * The hosting activity, taken in onCreateView; intents, toasts, adapters and the layout
     * manager all use it, so it is null until the view is created.
     */
    private Context context;
    private View rootView;
    /**
     * Body of the last reply that came back with HTTP OK, replaced on each such reply even when
     * its result is not OK.
     */
    private HomeInfo homeInfo;
    /**
     * Kept in step with adList: entry i is the image of ad i, so a carousel position also indexes
     * adList when finding the link to open.
     */
    private ArrayList<String> bannerImageUrls;
    private HomeDutyFreeAdapter dutyfreeAdapter;
    private HomeGrouponAdapter grouponAdapter;
    private HomeEasyBuyAdapter easybuyAdapter;
    private HomeStoreAdapter storeAdapter;
    private HomeRecyclerAdapter hotProductAdapter;
    /**
     * These lists are created once in initViews and afterwards only cleared and refilled, so
     * adapters built over them keep pointing at the same list objects.
     */
    private List<HomeInfo.DataBean.AdListBean> adList;
    private List<HomeInfo.DataBean.DutyfreeListBean> dutyfreeList;
    private List<HomeInfo.DataBean.GrouponListBean> grouponList;
    private List<HomeInfo.DataBean.EasybuyListsBean> easybuyList;
    private List<HomeInfo.DataBean.StoreListBean> storeList;
    private List<HomeInfo.DataBean.HotProductListBean> hotProductList;
    /**
     * Server time from the last successful reply, handed to the duty-free and groupon adapters;
     * null until the first success.
     */
    private Long nowTime;

    /**
     * Set from the tapped ad just before HomeBannerActivity is opened.
     */
    private String bannerLinkUrl, bannerTitle;
    /**
     * Shared by every navigation path; it holds the last intent that was started.
     */
    private Intent intent;

    /**
     * Sent as the pageNum request parameter; nothing in this class changes it from 1.
     */
    private int pageNum = 1;

    /**
     * ButterKnife must bind before initViews runs because initViews uses the bound views, and
     * context must be set first because the layout manager is built from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, rootView);
        context = getActivity();
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        bannerImageUrls = new ArrayList<>();
        adList = new ArrayList<>();
        grouponList = new ArrayList<>();
        easybuyList = new ArrayList<>();
        dutyfreeList = new ArrayList<>();
        storeList = new ArrayList<>();
        hotProductList = new ArrayList<>();
        // Hot products scroll sideways in a single row, unlike the other sections, which use
        // grids.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        homePdtRecyclerview.setLayoutManager(linearLayoutManager);
        homePdtRecyclerview.addItemDecoration(new SpacesItemDecoration(6));

        // Keeping the grids from taking focus stops one of them from claiming focus when its
        // adapter is set, which inside a ScrollView can jump the page to that grid.
        homeDutyfreeGridview.setFocusable(false);
        homeGrouponGridview.setFocusable(false);
        homeEasybuyGridview.setFocusable(false);
        homeFlagshipGridview.setFocusable(false);

        /**
         * 初始化下拉刷新
         */
        pullToRefreshHome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //下拉刷新调用的方法
                loadHomeData();
            }

            // There is no further page to load, so a pull up only ends the refresh indicator
            // straight away.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //上拉加载更多调用的方法
                pullToRefreshHome.onRefreshComplete();
            }
        });
    }

    /**
     * Each section header and its "more" link open the same activity: home_dutyfree and
     * home_dutyfree_more both open DutyFreeActivity, and so on. An id outside the list falls
     * through and does nothing.
     */
    @Override
    @OnClick({R.id.home_dutyfree, R.id.home_groupon, R.id.home_easybuy, R.id.home_flagship, R.id.layout_home_search,
            R.id.home_dutyfree_more, R.id.home_easybuy_more, R.id.home_flagship_more, R.id.home_groupon_more, R.id.home_pdt_more})
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 免税店
             */
            case R.id.home_dutyfree:
                intent = new Intent(context, DutyFreeActivity.class);
                startActivity(intent);
                break;
            /**
             * 直邮
             */
            case R.id.home_easybuy:
                intent = new Intent(context, EasyBuyActivity.class);
                startActivity(intent);
                break;
            /**
             * 精选团购
             */
            case R.id.home_groupon:
                intent = new Intent(context, GrouponActivity.class);
                startActivity(intent);
                break;
            /**
             * 品牌旗舰店
             */
            case R.id.home_flagship:
                intent = new Intent(context, StoreActivity.class);
                startActivity(intent);
                break;
            /**
             * 搜索
             */
            case R.id.layout_home_search:
                intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
                break;
            /**
             *  "更多"免税店
             */
            case R.id.home_dutyfree_more:
                intent = new Intent(context, DutyFreeActivity.class);
                startActivity(intent);
                break;
            /**
             *  "更多"直邮
             */
            case R.id.home_easybuy_more:
                intent = new Intent(context, EasyBuyActivity.class);
                startActivity(intent);
                break;
            /**
             * "更多"旗舰店
             */
            case R.id.home_flagship_more:
                intent = new Intent(context, StoreActivity.class);
                startActivity(intent);
                break;
            /**
             * "更多"团购
             */
            case R.id.home_groupon_more:
                intent = new Intent(context, GrouponActivity.class);
                startActivity(intent);
                break;
            /**
             * "更多"热销商品
             */
            case R.id.home_pdt_more:
                intent = new Intent(context, ProductListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reloading on every resume refreshes the data after returning from another screen; the
     * carousel then advances one page every 3000 ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadHomeData();
        convenientBanner.startTurning(3000L);
    }

    /**
     * Stopping the carousel here keeps its timer from turning pages while the screen is not in
     * front.
     */
    @Override
    public void onPause() {
        super.onPause();
        convenientBanner.stopTurning();
    }

    /**
     * 首页数据加载
     */
    public void loadHomeData() {
        // When offline, no request is sent and the loading indicator is never shown: a pull's
        // refresh is ended and a toast is shown.
        if (!HttpUtil.isNetworkAvailable(getActivity())) {
            pullToRefreshHome.onRefreshComplete();
            Utils.showToast(getActivity(), getString(R.string.network_error));
        } else {
            showProgressDialog(false);
            BaseService service = RetrofitService.getInstance().create(BaseService.class);
            Map<String, String> params = new HashMap<>();
            // Every value goes in as a string; with the fixed page number the request always
            // carries pageNum "1".
            params.put("udid", Utils.getDeviceId(getActivity()));
            params.put("ver", Utils.getVersionName(getActivity()));
            params.put("userId", "" + ShareHelper.getUid(context));
            params.put("token", ShareHelper.getToken(context));
            params.put("pageNum", "" + pageNum);
            Call<HomeInfo> call = service.getHome(params);
            // Retrofit on Android delivers this callback on the main thread, so the views and
            // lists can be touched directly inside it.
            call.enqueue(new Callback<HomeInfo>() {
                @Override
                public void onResponse(Call<HomeInfo> call, Response<HomeInfo> response) {
                    // The dialog and the pull indicator are ended before the activity check, so
                    // both stop whichever branch follows, even if the screen has been left.
                    dismissProgressDialog();
                    pullToRefreshHome.onRefreshComplete();
                    // The screen may have been left before the answer came.
                    if (getActivity() == null) {
                        return;
                    }
                    // Success needs two checks: the HTTP status, then the result field in the
                    // body. A null body shows nothing and leaves the old content in place.
                    if (EwormConstant.HTTP_OK == response.code()) {
                        homeInfo = response.body();
                        if (homeInfo != null) {
                            if (EwormConstant.RESULT_OK.equals(homeInfo.getResult())) {
                                // Clearing before addAll makes a reload replace the sections
                                // instead of appending to them. bannerImageUrls is cleared too
                                // because setupBanner only appends to it.
                                adList.clear();
                                bannerImageUrls.clear();
                                dutyfreeList.clear();
                                easybuyList.clear();
                                grouponList.clear();
                                storeList.clear();
                                hotProductList.clear();
                                nowTime = homeInfo.getData().getNowTime();
                                adList.addAll(homeInfo.getData().getAdList());
                                // The duty-free section, header and grid, is hidden when the list
                                // is null or empty and shown again on a later non-empty list.
                                if (homeInfo.getData().getDutyfreeList()!= null && homeInfo.getData().getDutyfreeList().size() != 0) {
                                    dutyfreeList.addAll(homeInfo.getData().getDutyfreeList());
                                    homeDutyfree.setVisibility(View.VISIBLE);
                                    homeDutyfreeLayout.setVisibility(View.VISIBLE);
                                } else {
                                    homeDutyfreeLayout.setVisibility(View.GONE);
                                    homeDutyfree.setVisibility(View.GONE);
                                }

                                easybuyList.addAll(homeInfo.getData().getEasybuyLists());
                                grouponList.addAll(homeInfo.getData().getGrouponList());
                                storeList.addAll(homeInfo.getData().getStoreList());
                                hotProductList.addAll(homeInfo.getData().getHotProductList());
                                // Both setup calls read the lists filled above, so they must stay
                                // after the refill.
                                setupBanner();
                                setupAdapters();
                            } else if (EwormConstant.RESULT_NO_LOGIN.equals(homeInfo.getResult())) {
                                // The stored user is cleared and the request is sent again, so the
                                // second request carries the cleared id and token.
                                ShareHelper.clearUser(context);
                                loadHomeData();
                            } else if (EwormConstant.RESULT_TOKEN_INVALID.equals(homeInfo.getResult())) {
                                // An invalid token is only logged: no toast is shown and the
                                // sections keep their previous content.
                                LogUtils.logInfo("MainHomeFragment", homeInfo.getErrMsg());
                            } else {
                                Utils.showToast(context, homeInfo.getErrMsg());
                            }
                        }
                    } else {
                        // A non-OK HTTP code shows the network_fail toast and leaves the lists
                        // untouched.
                        Utils.showToast(context, getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<HomeInfo> call, Throwable t) {
                    pullToRefreshHome.onRefreshComplete();
                    dismissProgressDialog();

                }
            });
        }
    }

    /**
     * Banner设置图片
     */
    private void setupBanner() {
        if (adList != null) {
            for (int i = 0; i < adList.size(); i++) {
                bannerImageUrls.add(adList.get(i).getImgUrl());
            }
        }

        if (adList.size() == 1) {
            convenientBanner.setCanLoop(false);
        } else {
            convenientBanner.setCanLoop(true);
        }
        // The creator makes a new LocalImageHolderView for each page, and each holder then
        // receives one URL from bannerImageUrls.
        convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, bannerImageUrls)
                .setPageIndicator(new int[]{R.mipmap.cicle_banner_dian_blur, R.mipmap.cicle_banner_dian_focus})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        // The position indexes adList directly, which works because bannerImageUrls was built in
        // the same order. An ad with an empty link does nothing, and offline a toast is shown
        // instead of opening the page.
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                bannerLinkUrl = adList.get(position).getLinkUrl();
                bannerTitle = adList.get(position).getTitle();
                if (HttpUtil.isNetworkAvailable(context)) {
                    if (!TextUtils.isEmpty(bannerLinkUrl)) {
                        intent = new Intent(context, HomeBannerActivity.class);
                        intent.putExtra("bannerUrl", bannerLinkUrl);
                        intent.putExtra("adTitle", bannerTitle);
                        context.startActivity(intent);
                    }
                } else {
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            }
        });

    }

    /**
     * 各个模块Adapter
     */
    private void setupAdapters() {
        dutyfreeAdapter = new HomeDutyFreeAdapter(context, dutyfreeList);
        dutyfreeAdapter.setServerTime(nowTime);

        grouponAdapter = new HomeGrouponAdapter(context, grouponList, nowTime);

        easybuyAdapter = new HomeEasyBuyAdapter(context, easybuyList);

        storeAdapter = new HomeStoreAdapter(context, storeList);

        hotProductAdapter = new HomeRecyclerAdapter(context, hotProductList);


        // Each grid gets the adapter for its section; the flagship grid shows the store list.
        homeDutyfreeGridview.setAdapter(dutyfreeAdapter);
        homeEasybuyGridview.setAdapter(easybuyAdapter);
        homeGrouponGridview.setAdapter(grouponAdapter);
        homeFlagshipGridview.setAdapter(storeAdapter);

        homePdtRecyclerview.setAdapter(hotProductAdapter);

    }

    /**
     * 广告内部类
     */
    public class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches the image to fill the page without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            return imageView;
        }


        @Override
        public void UpdateUI(Context context, int position, String data) {
            // The same image is used as the placeholder and as the error image, so a failed load
            // looks the same as one that is still loading.
            Glide.with(context).load(data)
                    .placeholder(R.mipmap.cs_home_image_loading)
                    .error(R.mipmap.cs_home_image_loading)
                    .into(imageView);
        }
    }
}
