/*
 * Shows the user's orders in five pager tabs, one AccountOrderFragment per order state. setupTabs
 * installs a pager adapter that creates each tab's fragment the first time it is requested, with
 * an "orderType" argument, and caches it in a field. The adapter keeps pages alive by not
 * destroying them. setupTabs then links the TabLayout to the pager. selectHomeTab runs afterwards
 * and moves the pager to the tab named by the "home_click" extra, so the adapter must already be
 * set when it calls setCurrentItem.
 */
package com.miroria.customer;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.miroria.customer.base.BaseFragmentActivity;
import com.miroria.customer.fragment.AccountOrderFragment;
import com.miroria.customer.util.EwormConstant;

/**
 *
 * 我的订单页面
 */
public class AccountOrderActivity extends BaseFragmentActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Cached tab pages for pager positions 0 to 4; each stays null until getItem first asks for
     * its position, and is reused for every later request.
     */
    private AccountOrderFragment allOrdersFragment;
    private AccountOrderFragment toShipFragment;
    private AccountOrderFragment toReceiveFragment;
    private AccountOrderFragment toPayFragment;
    private AccountOrderFragment completedFragment;

    private String orderTypeTag;

    //用于记录首页哪个按钮点击进入我的订单
    private String homeClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_account_order);
        showActionBarTitle("我的订单");

        setupTabs();

        selectHomeTab();
    }

    private void setupTabs() {
        // Tab titles in pager order; their count is what getCount reports, so a new title needs a
        // matching case in getItem, otherwise getItem returns null for that position.
        final String[] titles = {"全部","待发货","待收货","待付款","已完成"};
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Fragment getItem(int position) {
                Fragment fragment = null;
                // A fresh Bundle is made on every call but is attached only when the position's
                // fragment is first created; for a cached fragment it is dropped.
                Bundle bundle = new Bundle();
                // Position to mode under the "orderType" key: 0 MODE_NONE, 1 MODE_TWO, 2
                // MODE_THREE, 3 MODE_FOUR, 4 MODE_FIVE.
                switch (position) {
                    case 0:
                        if(allOrdersFragment == null) {
                            allOrdersFragment = new AccountOrderFragment();
                            bundle.putInt("orderType", EwormConstant.MODE_NONE);
                            allOrdersFragment.setArguments(bundle);
                        }
                        fragment = allOrdersFragment;
                        break;
                    case 1:
                        if(toShipFragment == null) {
                            toShipFragment = new AccountOrderFragment();
                            bundle.putInt("orderType", EwormConstant.MODE_TWO);
                            toShipFragment.setArguments(bundle);
                        }
                        fragment = toShipFragment;
                        break;
                    case 2:
                        if(toReceiveFragment == null) {
                            toReceiveFragment = new AccountOrderFragment();
                            bundle.putInt("orderType", EwormConstant.MODE_THREE);
                            toReceiveFragment.setArguments(bundle);
                        }
                        fragment = toReceiveFragment;
                        break;
                    case 3:
                        if(toPayFragment == null) {
                            toPayFragment = new AccountOrderFragment();
                            bundle.putInt("orderType", EwormConstant.MODE_FOUR);
                            toPayFragment.setArguments(bundle);
                        }
                        fragment = toPayFragment;
                        break;
                    case 4:
                        if(completedFragment == null) {
                            completedFragment = new AccountOrderFragment();
                            bundle.putInt("orderType", EwormConstant.MODE_FIVE);
                            completedFragment.setArguments(bundle);
                        }
                        fragment = completedFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Intentionally does not call super, so created pages are kept.
            }

        });

        tabLayout = (TabLayout) findViewById(R.id.tab_items);
        // The link is posted, so it runs after onCreate returns, by which time selectHomeTab has
        // already moved the pager; setupWithViewPager then builds the tabs from the adapter titles
        // and selects the pager's current page.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        // A tapped tab jumps straight to its page without the swipe animation; unselect and
        // reselect need no action.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    /***
     * 通过首页点击按钮选中不同的订单tab页面
     */

    private void selectHomeTab() {

        // Without the extra, homeClick stays null and the pager keeps page 0. Example: "2" moves
        // to page 2, the third title, while "0" or any value outside 1 to 4 leaves page 0.
        if(getIntent().getStringExtra("home_click") != null) {
            homeClick = getIntent().getStringExtra("home_click");
            //tab布局默认选中0
            if(!"0".equals(homeClick)) {
                //1代表待发货 2代表待收货 3代表待付款 4代表已完成
                if ("1".equals(homeClick)) {
                    viewPager.setCurrentItem(1);
                } else if ("2".equals(homeClick)) {
                    viewPager.setCurrentItem(2);
                } else if ("3".equals(homeClick)) {
                    viewPager.setCurrentItem(3);
                }
                else if ("4".equals(homeClick)) {
                    viewPager.setCurrentItem(4);
                }
            }
        }

    }


    @Override
    public void onBackClick() {
        finish();
        // When this activity is embedded in a parent, the exit animation is set on the parent,
        // otherwise on this activity; finish() runs first so the override applies to this exit.
        Activity activity = getParent();
        if (activity == null)
            activity = this;
        activity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
