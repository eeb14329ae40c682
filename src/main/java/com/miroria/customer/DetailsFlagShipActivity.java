/*
 * Shows one store's detail screen. onCreate reads storeId, prvId and name from the launching
 * Intent, then loadDetails requests the store through Retrofit. On a RESULT_OK reply it keeps the
 * introduction, loads the banner, and picks the tab titles and tabSet from the duty-free and group
 * flags. setupViewPager then builds a pager whose adapter turns those shared fields into page
 * fragments, so the fields must be set before it runs. The action-bar search button is shown only
 * while the product page is current. A login refresh event or the error view's refresh button runs
 * loadDetails again.
 */
package com.miroria.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miroria.customer.base.BaseFragmentActivity;
import com.miroria.customer.bean.DetailsFlagshipInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.event.MessageEvent;
import com.miroria.customer.fragment.FlagShipDutyFreeFragment;
import com.miroria.customer.fragment.FlagShipGrouponFragment;
import com.miroria.customer.fragment.FlagShipPdtFragment;
import com.miroria.customer.fragment.FlagshipIntroduceFragment;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 旗舰店详情
 */
public class DetailsFlagShipActivity extends BaseFragmentActivity {

    @BindView(R.id.actionbar_right_iv)
    ImageView actionbarRightIv;
    @BindView(R.id.actionbar_right_layout)
    RelativeLayout rightLayout;
    @BindView(R.id.detail_flagship_logo)
    ImageView detailFlagshipLogo;
    @BindView(R.id.tab_items)
    TabLayout tabItems;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Store introduction from the last successful reply, passed to every page in its bundle;
     * because of the "" + concatenation, a null value arrives as the text "null".
     */
    private String introduction;
    private DetailsFlagshipInfo info;
    private String prvId;
    private String storeId;
    private String name;
    /**
     * tabTitles and tabSet are always set together: tabSet 4 means duty-free, groupon, product and
     * introduction; 3 drops groupon; 2 drops duty-free; 1 keeps only product and introduction.
     * getCount and getPageTitle use tabTitles while getItem switches on tabSet, so the two must
     * agree.
     */
    private String[] tabTitles;
    private Context context;
    private int tabSet;

    /**
     * Text carried by the MessageEvent posted when the server reports the user is not logged in.
     */
    private String eventPayload = "0";

    /**
     * Each reference is overwritten whenever the adapter creates that page. pdtFragment stays null
     * until the product page has been created, and both the search click and onDestroy depend on
     * it.
     */
    private FlagShipDutyFreeFragment dutyFreeFragment;
    private FlagShipGrouponFragment grouponFragment;
    private FlagShipPdtFragment pdtFragment;
    private FlagshipIntroduceFragment introduceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_details_flagship);
        ButterKnife.bind(this);
        context = this;
        // storeId is sent with the request and copied into every page bundle; a missing name extra
        // is shown as the title "null" because of the "" + concatenation.
        storeId = getIntent().getStringExtra("storeId");
        prvId = getIntent().getStringExtra("prvId");
        name = getIntent().getStringExtra("name");
        showActionBarTitle("" + name);
        // The search button is set up hidden before any data arrives; setupViewPager decides later
        // whether it shows.
        initSearch();
        loadDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reloads the store when a login refresh event arrives, since the request carries the current
     * userId and token.
     */
    @Subscribe
    public void onEvent(Event.LoginRefreshEvent event) {
        loadDetails();
    }

    private void initSearch() {
        rightLayout.setVisibility(View.GONE);
        actionbarRightIv.setBackgroundResource(R.mipmap.search_black);

        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "003");
                Intent intent = new Intent(context, StoreSearchActivity.class);
                // Passes the static keyword shared with the product fragment; onDestroy resets it.
                intent.putExtra("keyword", FlagShipPdtFragment.searchKeyword);
                // Started from the product fragment so that its onActivityResult receives the
                // result with REQUEST_CODE_THREE. The button is visible only while the product
                // page is selected, and by then the adapter has created that page.
                pdtFragment.startActivityForResult(intent, EwormConstant.REQUEST_CODE.REQUEST_CODE_THREE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The refresh button in the error view retries the request.
            case R.id.error_tv_refresh:
                loadDetails();
                break;
        }
    }

    /**
     * 加载数值
     */
    private void loadDetails() {
        // When offline, no request is made: the footer is set to STATE_NONE, a toast is shown and
        // the search button stays hidden.
        if (!HttpUtil.isNetworkAvailable(this)) {
            setupFooterState(EwormConstant.STATE_NONE);
            Utils.showToast(context, getString(R.string.network_error));
            rightLayout.setVisibility(View.GONE);
            return;
        }
        resetBottomBar();
        showProgressDialog(false);
        BaseService service = RetrofitService.getInstance().create(BaseService.class);
        // Every request sends the device id, app version, the user id as text, the token and the
        // store id.
        Map<String, String> params = new HashMap<String, String>();
        params.put("udid", Utils.getDeviceId(this));
        params.put("ver", Utils.getVersionName(this));
        params.put("userId", "" + ShareHelper.getUid(context));
        params.put("token", ShareHelper.getToken(context));
        params.put("storeId", storeId);


        //通过旗舰店id请求旗舰店数据
        Call<DetailsFlagshipInfo> call = service.getStoreDetail(params);

        // The request runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread, so views are updated directly here.
        call.enqueue(new Callback<DetailsFlagshipInfo>() {
            @Override
            public void onResponse(Call<DetailsFlagshipInfo> call, Response<DetailsFlagshipInfo> response) {
                dismissProgressDialog();
                // A non-2xx reply takes the else branch with HTTP_NOT_FOUND as the footer state,
                // whatever the actual status code. A successful reply with a null body only
                // dismisses the dialog.
                if (response.isSuccessful()) {
                    info = response.body();
                    if (info != null) {
                        if (EwormConstant.RESULT_OK.equals(info.getResult())) {
                            introduction = info.getData().getStore().getIntroduction();

                            // With a banner URL, Glide loads it and caches it on disk with
                            // DiskCacheStrategy.ALL; without one, a bundled image is shown
                            // instead.
                            if (info.getData().getStore().getBannerUrlM() != null) {
                                Glide.with(context).load(info.getData().getStore().getBannerUrlM()).placeholder(0).error(0).diskCacheStrategy(DiskCacheStrategy.ALL).into(detailFlagshipLogo);
                            } else {
                                detailFlagshipLogo.setImageDrawable(getResources().getDrawable(R.mipmap.detail_flagship_show));
                            }

                            // Example: dutyfreeFlag 1 and groupFlag 0 give the titles 集采, 商品, 介绍
                            // with tabSet 3, so the product page is at position 1. Any other
                            // combination, including a flag value such as 2, falls through to the
                            // last branch, which gives two tabs and tabSet 1.
                            if (info.getData().getDutyfreeFlag() == 1 && info.getData().getGroupFlag() == 1) {//免税和团购都有 默认展示免税
                                tabTitles = new String[]{"集采", "团购", "商品", "介绍"};
                                tabSet = 4;
                                setupViewPager();
                            } else if (info.getData().getDutyfreeFlag() == 1 && info.getData().getGroupFlag() == 0) {//有免税无团购
                                tabTitles = new String[]{"集采", "商品", "介绍"};
                                tabSet = 3;
                                setupViewPager();
                            } else if (info.getData().getDutyfreeFlag() == 0 && info.getData().getGroupFlag() == 1) {//有团购无免税
                                tabTitles = new String[]{"团购", "商品", "介绍"};
                                tabSet = 2;
                                setupViewPager();
                            } else {//无免税无团购
                                tabTitles = new String[]{"商品", "介绍"};
                                tabSet = 1;
                                setupViewPager();
                            }
                        } else if (EwormConstant.RESULT_NO_LOGIN.equals(info.getResult())) {
                            ShareHelper.clearUser(context);
                            EventBus.getDefault().post(new MessageEvent(eventPayload));
                            loadDetails();
                        } else {
                            // Other result codes show the server's message; a null message is
                            // shown as "null".
                            Utils.showToast(context, "" + info.getErrMsg());
                        }
                    }
                } else {
                    setupFooterState(EwormConstant.HTTP_NOT_FOUND);
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<DetailsFlagshipInfo> call, Throwable throwable) {
                // Transport failures hide the progress dialog and show the same network-failure
                // toast as a non-2xx reply.
                dismissProgressDialog();
                Utils.showToast(context, getString(R.string.network_fail));
                // A transport failure uses footer state STATE_NONE, the same as the offline path.
                setupFooterState(EwormConstant.STATE_NONE);
            }
        });

    }


    //ViewPager

    private void setupViewPager() {
        // Keeps up to two pages on each side of the current one alive; with at most four tabs,
        // most pages stay created while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // A new adapter is built on every call, so a reload after login rebuilds every page with
        // fresh fragments and bundles.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                // Every page gets its own bundle with the same three values, already converted to
                // text.
                Bundle bundle = new Bundle();
                bundle.putString("storeId", "" + storeId);
                bundle.putString("prvId", "" + prvId);
                bundle.putString("introduction", "" + introduction);
                // Each tabSet maps positions to fragments in the same order as the titles chosen
                // in loadDetails; a position outside that range returns null.
                if (tabSet == 4) {
                    switch (position) {
                        case 0:
                            dutyFreeFragment = new FlagShipDutyFreeFragment();
                            dutyFreeFragment.setArguments(bundle);
                            fragment = dutyFreeFragment;
                            break;
                        case 1:
                            grouponFragment = new FlagShipGrouponFragment();
                            grouponFragment.setArguments(bundle);
                            fragment = grouponFragment;
                            break;
                        case 2:
                            pdtFragment = new FlagShipPdtFragment();
                            pdtFragment.setArguments(bundle);
                            fragment = pdtFragment;
                            break;
                        case 3:
                            introduceFragment = new FlagshipIntroduceFragment();
                            introduceFragment.setArguments(bundle);
                            fragment = introduceFragment;
                            break;
                    }
                } else if (tabSet == 3) {
                    switch (position) {
                        case 0:
                            dutyFreeFragment = new FlagShipDutyFreeFragment();
                            dutyFreeFragment.setArguments(bundle);
                            fragment = dutyFreeFragment;
                            break;
                        case 1:
                            pdtFragment = new FlagShipPdtFragment();
                            pdtFragment.setArguments(bundle);
                            fragment = pdtFragment;
                            break;
                        case 2:
                            introduceFragment = new FlagshipIntroduceFragment();
                            introduceFragment.setArguments(bundle);
                            fragment = introduceFragment;
                            break;
                    }
                } else if (tabSet == 2) {
                    switch (position) {
                        case 0:
                            grouponFragment = new FlagShipGrouponFragment();
                            grouponFragment.setArguments(bundle);
                            fragment = grouponFragment;
                            break;
                        case 1:
                            pdtFragment = new FlagShipPdtFragment();
                            pdtFragment.setArguments(bundle);
                            fragment = pdtFragment;
                            break;
                        case 2:
                            introduceFragment = new FlagshipIntroduceFragment();
                            introduceFragment.setArguments(bundle);
                            fragment = introduceFragment;
                            break;
                    }
                } else if (tabSet == 1) {
                    switch (position) {
                        case 0:
                            pdtFragment = new FlagShipPdtFragment();
                            pdtFragment.setArguments(bundle);
                            fragment = pdtFragment;
                            break;
                        case 1:
                            introduceFragment = new FlagshipIntroduceFragment();
                            introduceFragment.setArguments(bundle);
                            fragment = introduceFragment;
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            dutyFreeFragment = new FlagShipDutyFreeFragment();
                            dutyFreeFragment.setArguments(bundle);
                            fragment = dutyFreeFragment;
                            break;
                        case 1:
                            pdtFragment = new FlagShipPdtFragment();
                            pdtFragment.setArguments(bundle);
                            fragment = pdtFragment;
                            break;
                        case 2:
                            introduceFragment = new FlagshipIntroduceFragment();
                            introduceFragment.setArguments(bundle);
                            fragment = introduceFragment;
                            break;
                    }
                }

                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles come straight from tabTitles, indexed by the same position that getItem
                // uses.
                return tabTitles[position];
            }
        });

        // Builds the tabs from the adapter's getPageTitle values and keeps tab selection and
        // paging in step.
        tabItems.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The search button is only shown on the product tab
                if ((tabTitles.length == 4 && position == 2) || (tabTitles.length == 3 && position == 1) || (tabTitles.length == 2 && position == 0)) {
                    rightLayout.setVisibility(View.VISIBLE);
                } else {
                    rightLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected does not fire for the page shown first, which is position 0 here. So the
        // initial visibility is set directly: the button is shown only in the two-tab case, where
        // position 0 is the product page.
        if (tabTitles.length == 2) {
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            rightLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static search keyword is reset only if a product page was ever created, so the next
        // store screen does not start with this one's keyword.
        if (pdtFragment != null) {
            FlagShipPdtFragment.searchKeyword = "";
        }
    }


}
