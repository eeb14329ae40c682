/*
 * Shows duty-free sales as tiles, each with an image, a name, a running countdown to the sale end
 * and a progress percentage. The row count is rounded up to an even number. The extra slot past
 * the real items becomes a padding tile with a show background, and tapping it opens the duty-free
 * show screen. Countdown values come from the server time given to setServerTime plus the elapsed
 * time since that call. Tapping a real tile sends a user with an empty uid to login, and everyone
 * else to the sale details with the sale id as nid.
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
import com.miroria.customer.bean.DutyFreeListInfo;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.TimeTextView;

import java.util.List;

public class DutyFreeAdapter extends BaseAdapter {
    private Context context;
    private List<DutyFreeListInfo.DataBean.DutyfreeListBean> items;
    private DutyFreeListInfo.DataBean.DutyfreeListBean item;
    private String imgUrl;
    /**
     * Boxed Long that stays null until setServerTime runs; it is handed as is to the time helper
     * on each bind.
     */
    private Long serverTime;
    /**
     * Elapsed-realtime reading taken with serverTime. It keeps counting through deep sleep and
     * does not move when the wall clock is changed.
     */
    private long serverTimeAt;

    public DutyFreeAdapter(Context context, List<DutyFreeListInfo.DataBean.DutyfreeListBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Reference time passed with each item's end date to build the countdown. It must be set
     * before rows are bound; a row bound later counts from it plus the time passed since.
     */
    public void setServerTime(Long time) {
        this.serverTime = time;
        this.serverTimeAt = SystemClock.elapsedRealtime();
    }

    @Override
    public int getCount() {
        // An odd size gains one padding slot: 5 items give 6 rows with position 5 as the padding
        // tile, 4 items give 4 rows, and 0 items give 0.
        return items.size() % 2 == 0 ? items.size() : items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_dutyfree, null);
        }
        LinearLayout layout = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.dutyfree_layout);
        RelativeLayout layChild = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.duty_layout);
        ImageView img = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.dutyfree_logo);
        TextView name = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.dutyfree_name);
        TimeTextView time = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.dutyfree_time);
        TextView progress = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.dutyfree_progress);
        ProgressBar progressBar = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.dutyfree_progress_bar);
        // Positions below the item count are real sales. The single extra position, present only
        // for an odd count, is the padding tile.
        if (position < items.size()) {
            item = items.get(position);
            // A recycled padding tile gets its views back and loses the show background.
            layout.setBackgroundResource(0);
            img.setVisibility(View.VISIBLE);
            name.setVisibility(View.VISIBLE);
            layChild.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            if (item.getImgUrl() != null) {
                imgUrl = item.getImgUrl();
                Glide.with(context).load(imgUrl).placeholder(0).error(0).into(img);
            } else {
                imgUrl = item.getImgUrl();
                Glide.with(context).load(imgUrl).placeholder(0).error(R.mipmap.no_image).into(img);
            }
            name.setText(item.getName() + "");
            //时间处理
            long now = com.miroria.customer.util.Utils.serverTimeNow(serverTime, serverTimeAt, item.getEndDate());
            time.setTimes(com.miroria.customer.util.Utils.parseDurationParts(com.miroria.customer.util.Utils.formatTimeDifference(item.getEndDate() + "", now + "")));
            // A recycled tile keeps its countdown view; its times are replaced, and run is called
            // only when the view reports it is not already running.
            if (!time.isRunning()) {
                time.run();
            }
            progress.setText(item.getProgress() + "%");
            progressBar.setProgress(item.getProgress());
        } else {
            // Padding tile: the image, name, countdown area and progress bar are hidden so only
            // the show background is visible.
            layout.setBackgroundResource(R.mipmap.home_dutyfree_show);
            img.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
            layChild.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared with the list size at tap time, so the same rule as binding decides
                // between a real tile and the padding tile.
                if (position < items.size()) {
                    //判断是否登录
                    if ("".equals(ShareHelper.getUid(context))) {
                        Intent intentLogin = new Intent(context, LoginActivity.class);
                        intentLogin.putExtra("flag", EwormConstant.FLAG_DUTY_FREE);
                        context.startActivity(intentLogin);
                    } else {
                        Intent intent = new Intent(context, DetailsDutyFreeActivity.class);
                        intent.putExtra("nid", items.get(position).getId() + "");
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(context, DutyFreeShowActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
