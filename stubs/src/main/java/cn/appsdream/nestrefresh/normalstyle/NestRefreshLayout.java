/*
 * Stand-in for the NestRefresh library: the refresh layout with a spinning indicator in the space
 * the moved content uncovers, above it while pulled down, below it while pulled up or loading.
 */
package cn.appsdream.nestrefresh.normalstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;

import cn.appsdream.nestrefresh.base.AbsRefreshLayout;

public class NestRefreshLayout extends AbsRefreshLayout {

    private ProgressBar header;
    private ProgressBar footer;

    public NestRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        header = addIndicator(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        footer = addIndicator(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void showIndicator(float offset) {
        if (header != null) {
            header.setVisibility(offset > 0 ? View.VISIBLE : View.GONE);
            footer.setVisibility(offset < 0 ? View.VISIBLE : View.GONE);
        }
    }

    private ProgressBar addIndicator(int gravity) {
        ProgressBar indicator = new ProgressBar(getContext());
        indicator.setIndeterminate(true);
        indicator.setVisibility(View.GONE);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size, gravity);
        params.topMargin = size / 10;
        params.bottomMargin = size / 10;
        // Added after the content, so it would draw over it; it only shows where the content has
        // moved away.
        addView(indicator, params);
        return indicator;
    }
}
