/*
 * Shows one group-buy offer, picked by the "nid" intent extra, and lets a logged-in user add it to
 * the cart or jump to the cart tab. onCreate binds the views and builds the request service.
 * onResume and a pull-down both call loadDetails, whose successful reply refills productList and
 * then runs refreshProductList and showDetails in that order. showDetails stores groupon,
 * provider, providerId and nowTime from the reply in fields. addToCart reads providerId, so it is
 * only set once a reply has been shown; an empty uid sends either button to LoginActivity.
 */
package com.miroria.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miroria.customer.adapter.DetailsGrouponAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.BaseResultInfo;
import com.miroria.customer.bean.DetailsGrouponInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.ProductService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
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

/**
 * 描述：团购产品明细
 */

public class DetailsGrouponActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.detail_groupon_logo)
    ImageView detailGrouponLogo;
    @BindView(R.id.detail_groupon_price)
    TextView detailGrouponPrice;
    @BindView(R.id.detail_groupon_showPrice)
    TextView detailGrouponShowPrice;
    @BindView(R.id.detail_groupon_date)
    TimeTextView detailGrouponDate;
    @BindView(R.id.detail_groupon_name)
    TextView detailGrouponName;
    @BindView(R.id.detail_groupon_stock)
    TextView detailGrouponStock;
    @BindView(R.id.detail_groupon_soldcount)
    TextView detailGrouponSoldcount;
    @BindView(R.id.detail_groupon_pdts)
    ListViewForScrollView detailGrouponPdts;
    @BindView(R.id.detail_groupon_prvname)
    TextView detailGrouponPrvname;
    @BindView(R.id.detail_groupon_contact)
    TextView detailGrouponContact;
    @BindView(R.id.detail_groupon_contactphone)
    TextView detailGrouponContactphone;
    @BindView(R.id.detail_groupon_contactemail)
    TextView detailGrouponContactemail;
    @BindView(R.id.detail_groupon_buy)
    TextView detailGrouponBuy;
    @BindView(R.id.detail_bottom_layout)
    RelativeLayout detailBottomLayout;
    @BindView(R.id.tab_text_num)
    TextView tabTextNum;
    @BindView(R.id.ptrScrollView)
    PullToRefreshScrollView ptrScrollView;
    /**
     * Set to this activity in onCreate and used for toasts, Glide, preferences and intents,
     * including inside the request callbacks.
     */
    private Context context;
    private DetailsGrouponAdapter adapter;

    /**
     * The shared instance from RetrofitService.getInstance(). It builds BaseService once in
     * onCreate and a new ProductService on each addToCart call.
     */
    private Retrofit retrofit;
    private String grouponId;
    private String providerId;
    private ProductService productService;

    /**
     * The server's current time from the last reply. It is compared with the groupon end date, so
     * the device clock plays no part in whether the offer has ended.
     */
    private Long nowTime;
    /**
     * Passed to the adapter's setSelectedId only once, when refreshProductList first creates the
     * adapter.
     */
    private String fromProductId;
    private BaseService baseService;
    /**
     * Holds the last successful HTTP body, even when its result is not RESULT_OK. showDetails
     * reads it only after a RESULT_OK check.
     */
    private DetailsGrouponInfo detailsInfo;
    private DetailsGrouponInfo.DataBean.GrouponBean groupon;
    private DetailsGrouponInfo.DataBean.ProviderBean provider;
    private List<DetailsGrouponInfo.DataBean.ProductListBean> productList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_details_groupon);
        ButterKnife.bind(this);

        // The same id is sent as grouponId in both the detail request and the cart request.
        grouponId = getIntent().getStringExtra("nid");
        fromProductId = getIntent().getStringExtra("fromProductId");
        showActionBarTitle("团购详情");
        context = DetailsGrouponActivity.this;
        retrofit = RetrofitService.getInstance();
        baseService = retrofit.create(BaseService.class);
        // The listener is set here, but the first load happens in onResume, which runs after
        // onCreate.
        setupPullToRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume, for example after returning from LoginActivity, redraws the
        // price label and the cart badge for the current login state.
        loadDetails();
    }

    private void setupPullToRefresh() {
        ptrScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            // Pulling down reloads the details; pulling up only calls onRefreshComplete(), so it
            // fetches nothing.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadDetails();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                ptrScrollView.onRefreshComplete();
            }
        });
    }

    @OnClick({R.id.detail_groupon_buy, R.id.detail_bottom_layout})
    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first for every click; ButterKnife routes only these two ids
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.detail_groupon_buy:
                // An empty uid sends the user to login instead of acting, on both
                // buttons.
                if ("".equals(ShareHelper.getUid(context))) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    MobclickAgent.onEvent(context, "008");
                    addToCart();
                }
                break;
            case R.id.detail_bottom_layout:
                if ("".equals(ShareHelper.getUid(context))) {
                    startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // Posts the two events in this order. What they do is up to their EventBus
                    // subscribers.
                    EventBus.getDefault().post(new Event.FinishActivity(true));
                    EventBus.getDefault().post(new Event.ToMainCart());
                }
                break;
        }
    }

    /**
     * With no network a footer state and a message are shown, the pull-to-refresh state is ended
     * and no request is sent. Otherwise the dialog and the pull-to-refresh state are ended on every
     * reply path, success or failure.
     */
    private void loadDetails() {
        if (!HttpUtil.isNetworkAvailable(this)) {
            setupFooterState(EwormConstant.STATE_NONE);
            Utils.showToast(context, getString(R.string.network_error));
            ptrScrollView.onRefreshComplete();
        } else {
            showProgressDialog(false);

            // Every value goes in as a string; userId is prefixed with "" to turn it into one.
            Map<String, String> map = new HashMap<>();
            map.put("ver", Utils.getVersionName(context));
            map.put("udid", Utils.getDeviceId(context));
            map.put("userId", "" + ShareHelper.getUid(context));
            map.put("token", ShareHelper.getToken(context));
            map.put("grouponId", grouponId);
            baseService.getGrouponDetail(map).enqueue(new Callback<DetailsGrouponInfo>() {
                @Override
                public void onResponse(Call<DetailsGrouponInfo> call, Response<DetailsGrouponInfo> response) {
                    // Both spinners stop before the body is checked, so they end even when the
                    // body is null or the result is an error.
                    dismissProgressDialog();
                    ptrScrollView.onRefreshComplete();
                    if (response.isSuccessful()) {
                        detailsInfo = response.body();
                        if (detailsInfo != null) {
                            // Only RESULT_OK fills the page; any other
                            // result just shows errCode followed by errMsg.
                            if (EwormConstant.RESULT_OK.equals(detailsInfo.getResult())) {
                                // The adapter holds this list, so it is made once and refilled.
                                if (productList == null) {
                                    productList = new ArrayList<>();
                                }
                                productList.clear();
                                productList.addAll(detailsInfo.getData().getProductList());
                                // The list is refreshed before showDetails, so the products appear
                                // even if the header fields fail later.
                                refreshProductList();
                                showDetails();
                            } else if (EwormConstant.RESULT_NO_LOGIN.equals(detailsInfo.getResult())) {
                                Utils.showToast(context, detailsInfo.getErrCode() + detailsInfo.getErrMsg());
                            } else {
                                Utils.showToast(context, detailsInfo.getErrCode() + detailsInfo.getErrMsg());
                            }
                        }
                    } else {
                        Utils.showToast(context, getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<DetailsGrouponInfo> call, Throwable t) {
                    dismissProgressDialog();
                    ptrScrollView.onRefreshComplete();
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            });
        }
    }

    /**
     * 展示页面
     */
    private void showDetails() {
        // Valid only after a RESULT_OK reply, because it reads the data held in detailsInfo.
        nowTime = detailsInfo.getData().getNowTime();
        groupon = detailsInfo.getData().getGroupon();
        provider = detailsInfo.getData().getProvider();
        // Turned into a string and sent later as prvId by addToCart.
        providerId = groupon.getPrvId() + "";
        if (groupon.getImgUrl() != null) {
            Glide.with(context).load(groupon.getImgUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(0)
                    .into(detailGrouponLogo);
        }
        if (!TextUtils.isEmpty("" + groupon.getGroupOnPrice())) {
            detailGrouponPrice.setText(Utils.applyStyledText(context, getString(R.string.unit_rmb) + Utils.formatTwoDecimals(groupon.getGroupOnPrice()), 17, 0));
        }
        detailGrouponShowPrice.setText("专属价：¥" + Utils.formatTwoDecimals(groupon.getShowPrice()));
        // An empty uid gets the public price label and no cart badge; otherwise
        // the exclusive label.
        if ("".equals(ShareHelper.getUid(context))) {
            detailGrouponShowPrice.setText("公开价：" + getString(R.string.unit_rmb)
                    + Utils.formatTwoDecimals(groupon.getShowPrice()));
            tabTextNum.setVisibility(View.GONE);
        } else {
            detailGrouponShowPrice.setText("专属价：" + getString(R.string.unit_rmb)
                    + Utils.formatTwoDecimals(groupon.getShowPrice()));
            // The badge uses the stored cart count. For example, 5 shows "5" and 120 shows "99+".
            // A count of 0 leaves the badge's visibility as it was.
            if (ShareHelper.getCartNum(context) != 0) {
                tabTextNum.setVisibility(View.VISIBLE);
                if(ShareHelper.getCartNum(context) > 99){
                    tabTextNum.setText("99+");
                }else {
                    tabTextNum.setText(ShareHelper.getCartNum(context) + "");
                }
            }
        }
        // Strikes through the show price, so it reads as the crossed-out price next to the group
        // price.
        detailGrouponShowPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Both times come from the server. With endDate 1000 and nowTime 1000 the offer counts as
        // ended, so the countdown gets end flag 0 and the buy button is greyed and disabled.
        if (groupon.getEndDate() <= nowTime) {
            detailGrouponDate.setEndFlag(0);
            detailGrouponBuy.setBackgroundResource(R.color.gray_ccc);
            detailGrouponBuy.setEnabled(false);
        } else {
            // The gap between end and now is formatted from the two values as strings, then split
            // into parts for the countdown view.
            detailGrouponDate.setTimes(Utils.parseDurationParts(Utils.formatTimeDifference("" + groupon.getEndDate(), "" + nowTime)));
        }
        // The countdown is started only if it is not already running, so a reload from resume or
        // pull-down does not start it a second time.
        if (!detailGrouponDate.isRunning()) {
            detailGrouponDate.run();
        }
        detailGrouponName.setText("" + groupon.getName());
        detailGrouponStock.setText("" + groupon.getStock());
        detailGrouponSoldcount.setText("" + groupon.getSoldCount());
        detailGrouponPrvname.setText("" + provider.getName());
        detailGrouponContact.setText("" + provider.getContact());
        detailGrouponContactphone.setText("" + provider.getTelephone());
        detailGrouponContactemail.setText("" + provider.getEmail());
        //库存不足
        if (groupon.getStock() <= groupon.getSoldCount()) {
            detailGrouponBuy.setBackgroundResource(R.color.gray_ccc);
            detailGrouponBuy.setEnabled(false);
        }
        else if (groupon.getStatus() == 0) {
            detailGrouponBuy.setBackgroundResource(R.color.gray_ccc);
            detailGrouponBuy.setEnabled(false);
        }
        else if (provider.getStatus() == 2) {
            detailGrouponBuy.setBackgroundResource(R.color.gray_ccc);
            detailGrouponBuy.setEnabled(false);
        }
    }

    /**
     * 刷新产品列表
     */
    private void refreshProductList() {
        // The first call wraps productList in a new adapter and marks fromProductId. Later calls
        // only notify, because loadDetails refills that same list object in place.
        if (adapter == null) {
            adapter = new DetailsGrouponAdapter(context, productList);
            detailGrouponPdts.setAdapter(adapter);
            adapter.setSelectedId(fromProductId);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加购物车
     */
    private void addToCart() {

        // Requests one unit (prdNum "1") with prdId "0", identified by grouponId and the
        // providerId from the last shown reply. No progress dialog is shown for this request.
        productService = retrofit.create(ProductService.class);
        Map<String, String> map = new HashMap<>();
        map.put("udid", Utils.getDeviceId(context));
        map.put("ver", Utils.getVersionName(context));
        map.put("ctype", "3");
        map.put("userId", "" + ShareHelper.getUid(context));
        map.put("token", ShareHelper.getToken(context));
        map.put("prdId", "0");
        map.put("prvId", providerId);
        map.put("prdNum", "1");
        map.put("saleType", "" + EwormConstant.TYPE_TWO);
        map.put("grouponId", grouponId);
        productService.addToCart(map).enqueue(new Callback<BaseResultInfo>() {
            @Override
            public void onResponse(Call<BaseResultInfo> call, Response<BaseResultInfo> response) {
                if (response.isSuccessful()) {
                    BaseResultInfo info = response.body();
                    // A successful add shows the badge even if it was hidden.
                    if (EwormConstant.RESULT_OK.equals(info.getResult())) {
                        Utils.showToast(context, "加入购物车成功");
                        tabTextNum.setVisibility(View.VISIBLE);
                        // The returned cart total is saved with saveCartNum and shown with the
                        // same 99+ cap. A failed reply leaves the badge unchanged.
                        int cartCount = info.getData().totalCount;
                        ShareHelper.saveCartNum(context, cartCount);
                        if(cartCount > 99){
                            tabTextNum.setText("99+");
                        }else {
                            tabTextNum.setText(cartCount + "");
                        }
                    } else {
                        Utils.showToast(context, "" + info.getErrMsg());
                    }
                } else {
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<BaseResultInfo> call, Throwable t) {
                Utils.showToast(context, getString(R.string.network_fail));
            }
        });
    }
}
