package com.miroria.customer;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Test;

/** Job 4: categories tab, second level with its third-level grid, then a category's paged products. */
public class CategoriesTest extends ShopTestCase {

    @Test
    public void categoriesTabLeadsToPagedProductsOfAThirdLevelCategory() {
        MainActivity main = open(MainActivity.class, null);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
        idleUntil("first level", () -> main.<TabLayout>findViewById(R.id.tl_first_class).getTabCount() == 3);
        TabLayout firstLevel = main.findViewById(R.id.tl_first_class);
        assertEquals("化学试剂", String.valueOf(firstLevel.getTabAt(0).getText()));

        firstLevel.getTabAt(1).select();
        ViewPager firstLevelPager = main.findViewById(R.id.classification_vp);
        RecyclerView secondLevel = page(firstLevelPager, firstLevelPager.getCurrentItem()).findViewById(R.id.rv_second_class);
        idleUntil("second level of 生物试剂", () -> secondLevel.getChildCount() == 2);
        View antibodies = secondLevel.getChildAt(0);
        assertEquals("抗体", text(antibodies, R.id.second_name));
        GridView thirdLevel = antibodies.findViewById(R.id.gv_third);
        assertEquals("一抗", text(thirdLevel.getChildAt(0), R.id.tv_third_name));

        // The neighbour tab 二抗 will get an empty first page.
        shop.state().products.remove("121");
        thirdLevel.performItemClick(thirdLevel.getChildAt(0), 0, 0);
        CateProductsActivity products = open(CateProductsActivity.class, nextStarted(main, CateProductsActivity.class));
        ViewPager productPager = products.findViewById(R.id.viewPager);
        View list = page(productPager, productPager.getCurrentItem());
        ListView rows = list.findViewById(R.id.product_rv);
        idleUntil("first page of 一抗", () -> rows.getAdapter().getCount() == 10);
        assertEquals("Anti-CD3 抗体", name(rows, 0));

        View refresh = list.findViewById(R.id.ptrScrollView_product);
        list.findViewById(R.id.scrollview).scrollTo(0, rows.getHeight());
        pull(refresh, -400);
        idleUntil("second page appended", () -> rows.getAdapter().getCount() == 12);
        list.findViewById(R.id.scrollview).scrollTo(0, 0);
        pull(refresh, 400);
        idleUntil("first page again", () -> rows.getAdapter().getCount() == 10);

        productPager.setCurrentItem(1);
        View empty = page(productPager, productPager.getCurrentItem());
        idleUntil("no-data layout of 二抗", () -> empty.findViewById(R.id.layout_error) != null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_error).getVisibility());
        assertEquals("暂无数据", text(empty, R.id.tv_tips_1));
    }
}
