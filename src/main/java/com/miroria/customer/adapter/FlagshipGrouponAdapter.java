/*
 * Shows group-buy offers in RecyclerView rows with image, name, styled group price, struck-through
 * show price, sold count and a countdown, and opens group-buy details on tap. The countdown starts
 * from the server time given to setCurrentTime plus the time elapsed since. That value passes
 * through Utils.serverTimeNow, formatTimeDifference and parseDurationParts, in that order.
 * createHolder and bindHolder do the work behind the RecyclerView callbacks.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miroria.customer.DetailsGrouponActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.DetailsFlagshipInfo;
import com.miroria.customer.util.Utils;
import com.miroria.customer.widget.TimeTextView;

import java.util.List;

/**
 * 团购
 */
public class FlagshipGrouponAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Read at both bind time and click time. It must not be null, because getItemCount has no null
     * check.
     */
    private List<DetailsFlagshipInfo.DataBean.GrouponListBean> groupons;
    private String imageUrl;
    /**
     * Must be set before binding. currentTimeAt is SystemClock.elapsedRealtime() when it was set,
     * so a row bound later counts from currentTime plus the time passed since.
     */
    private Long currentTime;
    private long currentTimeAt;

    public FlagshipGrouponAdapter(Context context, List<DetailsFlagshipInfo.DataBean.GrouponListBean> groupons) {
        this.context = context;
        this.groupons = groupons;
    }


    public void setCurrentTime(Long time) {
        this.currentTime = time;
        // Pairs the server time with the device's monotonic clock reading at this moment, so later
        // binds can add the time passed since.
        this.currentTimeAt = SystemClock.elapsedRealtime();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((HomeRecyclerViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return groupons.size();
    }

    /**
     * 创建Holder
     */
    public HomeRecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        return new HomeRecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_groupon, parent, false));
    }

    /**
     * 绑定Holder
     */
    public void bindHolder(HomeRecyclerViewHolder holder, final int position) {
        DetailsFlagshipInfo.DataBean.GrouponListBean groupon = groupons.get(position);
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        holder.name.setText("" + groupon.getName());
        // The unit_rmb string prefixes both prices. applyStyledText styles the group price at 13
        // and the show price at 10.
        String grouponPrice = context.getString(R.string.unit_rmb) + Utils.
                formatTwoDecimals(groupon.getGroupOnPrice());
        holder.price.setText(Utils.applyStyledText(context, grouponPrice, 13, 0));

        String showPrice = context.getString(R.string.unit_rmb) + Utils.
                formatTwoDecimals(groupon.getShowPrice());
        holder.oldPrice.setText(Utils.applyStyledText(context, showPrice, 10, 0));
        holder.soldCount.setText("已售" + groupon.getSoldCount() + "份");
        // Strike-through is set on every bind. setFlags replaces all other flags on this view's
        // paint.
        holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // A null URL gets no_image as the error drawable. A non-null URL that fails to load shows
        // nothing.
        if (groupon.getImgUrl() != null) {
            imageUrl = groupons.get(position).getImgUrl();
            Glide.with(context).load(imageUrl).placeholder(0).error(0).into(holder.logo);
        } else {
            imageUrl = groupons.get(position).getImgUrl();
            Glide.with(context).load(imageUrl).placeholder(0).error(R.mipmap.no_image).into(holder.logo);
        }

        // The end date and now are passed as strings, end date first. The parts from
        // parseDurationParts feed the countdown view.
        long now = Utils.serverTimeNow(currentTime, currentTimeAt, groupon.getEndDate());
        String times = Utils.formatTimeDifference("" + groupon.getEndDate(),
                now + "");
        holder.time.setTimes(Utils.parseDurationParts(times));
        // Starts the countdown only when it is not already running, so a recycled holder is not
        // started twice.
        if (!holder.time.isRunning()) holder.time.run();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击查看详情
                Intent intent = new Intent(context, DetailsGrouponActivity.class);
                // The id is read from the list again at click time and sent as a string under
                // "nid".
                intent.putExtra("nid", groupons.get(position).getId() + "");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holder
     */
    class HomeRecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name;
        TimeTextView time;
        TextView price;
        TextView oldPrice;
        TextView soldCount;

        public HomeRecyclerViewHolder(View view) {
            super(view);
            logo = (ImageView) view.findViewById(R.id.groupon_logo);
            name = (TextView) view.findViewById(R.id.groupon_name);
            time = (TimeTextView) view.findViewById(R.id.groupon_time);
            price = (TextView) view.findViewById(R.id.groupon_price);
            oldPrice = (TextView) view.findViewById(R.id.groupon_price_old);
            soldCount = (TextView) view.findViewById(R.id.groupon_soldcount);
        }
    }
}
