/*
 * Shows a full-screen three-page intro pager with a dot indicator. The pages are two images and an
 * inflated layout. Tapping the loading area on the last page uses a stored flag from ShareHelper
 * to decide between opening MainActivity and simply closing. An options menu switches the
 * indicator between circle and fraction styles.
 */
package com.miroria.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class IntroductionActivity extends BaseActivity implements View.OnClickListener {

    private List<View> pageViews;
    private ImageView firstImage;
    private ImageView secondImage;
    private String finishFlag;

    private PageIndicator indicator;
    private ViewPager viewPager;
    private View introView;
    private RelativeLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and the fullscreen flags are set before super.onCreate and
        // setContentView, because Android accepts window features only before any content is
        // added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        initPager();
    }

    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pageViews = new ArrayList<>();
        initPages();
        viewPager.setAdapter(new MyPagerAdapter());

        // finishFlag is read from the extra only when it is present and otherwise stays null.
        if (getIntent().getStringExtra("isFinish") != null) {
            finishFlag = getIntent().getStringExtra("isFinish");
        }

        /* 小圆点样式 */
        indicator = (PageIndicator) findViewById(R.id.indicator);
        // The indicator is attached after the adapter is set, so it sees all three pages.
        indicator.setViewPager(viewPager);
    }

    /**
     * The order of adds fixes the page order. Only the third page, the inflated layout, has a
     * click listener.
     */
    private void initPages() {
        firstImage = new ImageView(this);
        firstImage.setBackgroundResource(R.mipmap.loading1);
        secondImage = new ImageView(this);
        secondImage.setBackgroundResource(R.mipmap.loading2);

        introView = View.inflate(this, R.layout.activity_one, null);
        loadingLayout = (RelativeLayout) introView.findViewById(R.id.loading_layout);
        loadingLayout.setOnClickListener(this);

        pageViews.add(firstImage);
        pageViews.add(secondImage);
        pageViews.add(introView);
    }

    /**
     * The pager reuses the three fixed View instances. instantiateItem adds a view and returns
     * that same view as the key, so the identity check in isViewFromObject matches, and
     * destroyItem removes it again.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.loading_layout:

                // An into value of 0 marks the first run. It is saved as 1, MainActivity is
                // started and the intro closes. On any other value the intro just closes and
                // returns to whatever opened it.
                if (ShareHelper.getInto(this) == 0) {
                    ShareHelper.saveInto(this, 1);
                    startActivity(new Intent(this, MainActivity.class));
                    this.finish();
                } else {
                    this.finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The menu items handled in onOptionsItemSelected switch the indicator style at run time.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_slide_pager, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_indicator_circle:
                indicator.setIndicatorType(PageIndicator.IndicatorType.CIRCLE);
                break;
            case R.id.action_indicator_fraction:
                indicator.setIndicatorType(PageIndicator.IndicatorType.FRACTION);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
