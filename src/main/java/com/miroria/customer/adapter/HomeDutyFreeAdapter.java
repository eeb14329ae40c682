/*
 * Binds the home page's duty-free entries: each cell shows an image, the name, a running countdown
 * to the entry's end date and a percent progress bar. If the number of entries is odd, one extra
 * showcase cell is added to make it even. The countdown reads the pair stored by setServerTime;
 * until that call, serverTime is null and is passed to Utils.serverTimeNow as is. A tap on an
 * entry opens login when no uid is stored, otherwise the entry's details; a tap on the padding
 * cell opens the showcase.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miroria.customer.DetailsDutyFreeActivity;
import com.miroria.customer.DutyFreeShowActivity;
import com.miroria.customer.LoginActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.HomeInfo;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.TimeTextView;

import java.util.List;

public class HomeDutyFreeAdapter extends BaseAdapter {

    private Context context;
    private List<HomeInfo.DataBean.DutyfreeListBean> items;
    /**
     * Overwritten by every getView call, so it only holds the entry of the latest bind; the click
     * listener reads items.get(position) instead.
     */
    private HomeInfo.DataBean.DutyfreeListBean item;
    private String imageUrl;
    /**
     * Null until setServerTime runs. serverTimeAt is SystemClock.elapsedRealtime() at that call, so
     * a cell bound later counts from serverTime plus the time passed since.
     */
    private Long serverTime = null;
    private long serverTimeAt;

    public HomeDutyFreeAdapter(Context context, List<HomeInfo.DataBean.DutyfreeListBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setServerTime(Long serverTime){
        this.serverTime = serverTime;
        this.serverTimeAt = SystemClock.elapsedRealtime();
    }

    /**
     * Example: 5 entries give 6 cells, where positions 0 to 4 are entries and 5 is the showcase; 4
     * entries give 4 cells and no showcase.
     */
    @Override
    public int getCount() {
        // an odd number of items gets one extra cell that opens the duty-free showcase
        return items.size() % 2 == 0 ? items.size() : items.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A view is inflated only when no recycled one is passed, so both branches below must set
        // every view they change, or a reused cell keeps the old state.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_dutyfree, null);
        }

        LinearLayout layout = Utils.ViewHolder.findCachedView(view, R.id.dutyfree_layout);
        RelativeLayout dutyLayout = Utils.ViewHolder.findCachedView(view, R.id.duty_layout);

        ImageView logo = Utils.ViewHolder.findCachedView(view, R.id.dutyfree_logo);
        TextView name = Utils.ViewHolder.findCachedView(view, R.id.dutyfree_name);
        TimeTextView time = Utils.ViewHolder.findCachedView(view, R.id.dutyfree_time);
        TextView progress = Utils.ViewHolder.findCachedView(view, R.id.dutyfree_progress);
        ProgressBar progressBar = Utils.ViewHolder.findCachedView(view, R.id.dutyfree_progress_bar);

        if (position < items.size()) {
            item = items.get(position);
            // A recycled showcase cell gets its views back and loses the showcase background.
            layout.setBackgroundResource(0);
            logo.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            dutyLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // A non-null URL shows nothing if the load fails, while a null URL gets the no_image
            // drawable as its error image.
            if (item.getImgUrl() != null) {
                imageUrl = item.getImgUrl();
                Glide.with(context)
                        .load(imageUrl)
                        .placeholder(0)
                        .error(0)
                        .into(logo);
            } else {
                imageUrl = item.getImgUrl();
                Glide.with(context)
                        .load(imageUrl)
                        .placeholder(0)
                        .error(R.mipmap.no_image)
                        .into(logo);
            }
            name.setText("" + item.getName());
            // Remaining time is the entry's end date minus the server's time now, both passed as
            // strings, then split into the array TimeTextView shows.
            long now = Utils.serverTimeNow(serverTime, serverTimeAt, item.getEndDate());
            long[] times = Utils.parseDurationParts(Utils.formatTimeDifference("" + item.getEndDate(), "" + now));
            time.setTimes(times);
            // run starts the ticker once per view; a recycled cell that is already running just
            // picks up the new times.
            if (!time.isRunning()) {
                time.run();
            }

            // The same value feeds the label and the bar, so it is expected to lie in the bar's
            // range, which is 0 to 100 unless the layout sets another max.
            progress.setText(item.getProgress() + "%");

            progressBar.setProgress(item.getProgress());

        } else {
            // the extra trailing cell
            layout.setBackgroundResource(R.mipmap.home_dutyfree_show);
            // GONE lets the background image fill the cell; the entry branch sets these back to
            // VISIBLE when the view is reused.
            logo.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
            dutyLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

        // Each bind replaces the previous listener, so a tap always acts on the position this view
        // was last bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position < items.size()) {
                    // An empty stored uid sends the user to LoginActivity with FLAG_DUTY_FREE
                    // under flag; otherwise the entry id goes to the details screen as a string
                    // under nid.
                    if ("".equals(ShareHelper.getUid(context))) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("flag", EwormConstant.FLAG_DUTY_FREE);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, DetailsDutyFreeActivity.class);
                        intent.putExtra("nid", "" + items.get(position).getId());
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, DutyFreeShowActivity.class);
                    context.startActivity(intent);
                }

            }
        });
        return view;
    }
}
