/*
 * Walks the categories tab from its first-level tabs through the second and third levels into
 * CateProductsActivity and its paged product lists. The products activity is built under an
 * ActivityController from the intent that MainActivity started, so it can be destroyed while a
 * request is still outstanding. A pull with a negative distance asks for the next page, and a
 * positive one reloads the first page; shop.setFailing turns a server path's failure on or off
 * between pulls.
 */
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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 4: categories tab, second level with its third-level grid, then a category's paged products. */
public class CategoriesTest extends ShopTestCase {

    @Test
    public void categoriesTabLeadsToPagedProductsOfAThirdLevelCategory() {
        MainActivity main = open(MainActivity.class, null);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
        idleUntil("first level", () -> main.<TabLayout>findViewById(R.id.tl_first_class).getTabCount() == 3);
        TabLayout firstLevel = main.findViewById(R.id.tl_first_class);
        assertEquals("化学试剂", String.valueOf(firstLevel.getTabAt(0).getText()));

        // Selecting the second first-level tab moves the pager, and the second-level list is read
        // from the pager's current page.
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
        // Clicking the first third-level item starts CateProductsActivity; its intent is checked
        // and then used to build the screen.
        thirdLevel.performItemClick(thirdLevel.getChildAt(0), 0, 0);
        ActivityController<CateProductsActivity> screen = Robolectric.buildActivity(CateProductsActivity.class,
                nextStarted(main, CateProductsActivity.class)).setup();
        CateProductsActivity products = screen.get();
        ViewPager productPager = products.findViewById(R.id.viewPager);
        View list = page(productPager, productPager.getCurrentItem());
        ListView rows = list.findViewById(R.id.product_rv);
        // The first page holds ten products.
        idleUntil("first page of 一抗", () -> rows.getAdapter().getCount() == 10);
        assertEquals("Anti-CD3 抗体", name(rows, 0));

        View refresh = list.findViewById(R.id.ptrScrollView_product);
        // The list is scrolled to its end, so the upward pull that follows starts at the bottom.
        list.findViewById(R.id.scrollview).scrollTo(0, rows.getHeight());
        // A second page lost on the way is asked for again by the next pull.
        shop.setFailing("prod/list", true);
        pull(refresh, -400);
        idleUntilAnswered();
        shop.setFailing("prod/list", false);
        // After the failed pull the second page is asked for again, and its two products make
        // twelve rows.
        pull(refresh, -400);
        idleUntil("second page appended", () -> rows.getAdapter().getCount() == 12);
        list.findViewById(R.id.scrollview).scrollTo(0, 0);
        // Back at the top, a downward pull replaces the list with the first ten again instead of
        // appending.
        pull(refresh, 400);
        idleUntil("first page again", () -> rows.getAdapter().getCount() == 10);

        productPager.setCurrentItem(1);
        View empty = page(productPager, productPager.getCurrentItem());
        // Moving to 二抗 loads its page, which is empty now that product 121 is removed, so the
        // no-data layout is shown.
        idleUntil("no-data layout of 二抗", () -> empty.findViewById(R.id.layout_error) != null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_error).getVisibility());
        assertEquals("暂无数据", text(empty, R.id.tv_tips_1));

        // A second page answered after the products are left is dropped.
        shop.setFailing("prod/list", true);
        list.findViewById(R.id.scrollview).scrollTo(0, rows.getHeight());
        pull(refresh, -400);
        // The activity is destroyed while the failing page request is pending, and the test passes
        // if the late answer causes no failure.
        screen.pause().stop().destroy();
        idleUntilAnswered();
    }

    @Test
    public void categoriesAnsweredAfterTheTabIsLeftAreDropped() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With cate/one failing, opening the tab shows the error view; its refresh is tapped and
        // the activity is destroyed before that answer arrives.
        shop.setFailing("cate/one", true);
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(1).performClick();
        idleUntil("the error view", () -> main.get().findViewById(R.id.cflist_layout_error) != null
                && main.get().findViewById(R.id.cflist_layout_error).getVisibility() == View.VISIBLE);
        main.get().findViewById(R.id.cflist_layout_error).findViewById(R.id.error_tv_refresh).performClick();
        main.pause().stop().destroy();
        idleUntilAnswered();
    }
}
