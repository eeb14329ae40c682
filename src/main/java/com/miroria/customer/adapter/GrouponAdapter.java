/*
 * Fills a ListView-style list of group-buy offers, one row per item, with image, name, group
 * price, struck-through old price, sold count and a countdown, and opens group-buy details on tap.
 * getView reuses the passed row view when there is one and finds its children through
 * Utils.ViewHolder.findCachedView. The countdown starts from the server time given to
 * setCurrentTime, advanced by the time elapsed since it was set.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miroria.customer.DetailsGrouponActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.GrouponListInfo;
import com.miroria.customer.util.Utils;
import com.miroria.customer.widget.TimeTextView;

import java.util.List;

/**
 * 团购
 */
public class GrouponAdapter extends BaseAdapter {
    private Context context;
    private List<GrouponListInfo.DataBean.GrouponListBean> groupons;
    private String imageUrl;
    /**
     * Replaced on every getView call, so it holds only the row built last. The click handler reads
     * the list by position instead.
     */
    private GrouponListInfo.DataBean.GrouponListBean currentBean;
    /**
     * Must be set before the list is shown. currentTimeAt is SystemClock.elapsedRealtime() when it
     * was set, so a row bound later counts from currentTime plus the time passed since.
     */
    private Long currentTime;
    private long currentTimeAt;

    public GrouponAdapter(Context context, List<GrouponListInfo.DataBean.GrouponListBean> groupons) {
        this.context = context;
        this.groupons = groupons;
    }


    public void setCurrentTime(Long time) {
        this.currentTime = time;
        this.currentTimeAt = SystemClock.elapsedRealtime();
    }

    @Override
    public int getCount() {
        // Throws if the list is null, since there is no guard.
        return groupons.size();
    }

    @Override
    public Object getItem(int i) {
        return groupons.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        currentBean = groupons.get(position);
        if (view == null) {
            // Only a null view is inflated, because a reused view keeps its children. With a null
            // parent, the root layout parameters of the layout are not applied at inflation.
            view = LayoutInflater.from(context).inflate(R.layout.item_home_groupon, null);
        }
        ImageView logo = (ImageView) Utils.ViewHolder.findCachedView(view, R.id.groupon_logo);
        TextView name = (TextView) Utils.ViewHolder.findCachedView(view, R.id.groupon_name);
        TimeTextView time = (TimeTextView) Utils.ViewHolder.findCachedView(view, R.id.groupon_time);
        TextView price = (TextView) Utils.ViewHolder.findCachedView(view, R.id.groupon_price);
        TextView oldPrice = (TextView) Utils.ViewHolder.findCachedView(view, R.id.groupon_price_old);
        TextView soldCount = (TextView) Utils.ViewHolder.findCachedView(view, R.id.groupon_soldcount);

        String rmb = context.getString(R.string.unit_rmb);

        name.setText("" + currentBean.getName());

        //设置倒计时
        long now = Utils.serverTimeNow(currentTime, currentTimeAt, currentBean.getEndDate());
        String times = Utils.formatTimeDifference("" + currentBean.getEndDate(), now + "");
        time.setTimes(Utils.parseDurationParts(times));
        // setTimes always replaces the values, while run is called only when the countdown is not
        // already going, so a reused row is not started twice.
        if (!time.isRunning()) time.run();
        price.setText("" + Utils.formatTwoDecimals(currentBean.getGroupOnPrice()));
        oldPrice.setText(rmb + Utils.formatTwoDecimals(currentBean.getShowPrice()));
        // The styled group price is the text the row keeps. The old price stays unstyled.
        price.setText(Utils.applyStyledText(context, rmb + Utils.formatTwoDecimals(currentBean.getGroupOnPrice()), 13, 0));
        // For example, a sold count of 12 shows "已售12份".
        soldCount.setText("已售" + currentBean.getSoldCount() + "份");
        //原价加删除线
        oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // A null URL gets no_image as the error drawable. A non-null URL that fails to load shows
        // nothing.
        if (currentBean.getImgUrl() != null) {
            imageUrl = groupons.get(position).getImgUrl();
            Glide.with(context).load(imageUrl).placeholder(0).error(0).into(logo);
        } else {
            imageUrl = groupons.get(position).getImgUrl();
            Glide.with(context).load(imageUrl).placeholder(0).error(R.mipmap.no_image).into(logo);
        }
        // The new listener replaces the one from the view's previous row, so the captured position
        // matches this row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击查看详情
                Intent intent = new Intent(context, DetailsGrouponActivity.class);
                intent.putExtra("nid", groupons.get(position).getId() + "");
                context.startActivity(intent);
            }
        });
        return view;
    }
}
