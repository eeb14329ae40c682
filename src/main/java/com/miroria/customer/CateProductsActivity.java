/*
 * Builds a tabbed pager over the sibling categories passed in the intent. Each page is a
 * CateProductListFragment given its category id, and both the tab titles and the action-bar title
 * follow the category names. The pager opens on the tab whose id matches the "cateId" extra.
 * onCreate must read the list into cates before setupTabs runs, since the adapter, the page
 * listener and the first title all read that field.
 */
package com.miroria.customer;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.miroria.customer.base.BaseFragmentActivity;
import com.miroria.customer.bean.ClassifyModel;
import com.miroria.customer.fragment.CateProductListFragment;

import java.util.ArrayList;

/**
 * Products of a third-level category, one tab per sibling category. Opens on the tab of the
 * "cateId" extra; "cateList" holds the siblings.
 */
public class CateProductsActivity extends BaseFragmentActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set once in onCreate and read by the adapter for its page count, arguments and titles; it
     * must hold at least one entry because the first title is read by index.
     */
    private ArrayList<ClassifyModel.ThirdCate> cates;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_cate_products);
        cates = (ArrayList<ClassifyModel.ThirdCate>) getIntent().getSerializableExtra("cateList");
        String cateId = getIntent().getStringExtra("cateId");
        // Falls back to the first tab when no id matches, and the loop has no break, so with
        // repeated ids the last match wins; for ids [a, b, c] and cateId "b", current becomes 1.
        int current = 0;
        for (int i = 0; i < cates.size(); i++) {
            if (cates.get(i).id.equals(cateId)) {
                current = i;
            }
        }
        setupTabs(current);
    }

    private void setupTabs(int current) {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return cates.size();
            }

            @Override
            public Fragment getItem(int position) {
                // A new fragment is built on every call because FragmentStatePagerAdapter may
                // destroy pages that are off screen and ask for them again; the id travels in the
                // arguments, which survive recreation.
                CateProductListFragment fragment = new CateProductListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cateId", cates.get(position).id);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return cates.get(position).name;
            }
        });
        // Keeps the action-bar title on the selected category as the user swipes or taps a tab.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showActionBarTitle(cates.get(position).name);
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tab_items);
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager, so the tab strip marks the same tab, and jumps without
        // animation; when current is 0 the pager is already there and no page-selected call comes,
        // so the title is also set directly.
        viewPager.setCurrentItem(current, false);
        showActionBarTitle(cates.get(current).name);
    }
}
