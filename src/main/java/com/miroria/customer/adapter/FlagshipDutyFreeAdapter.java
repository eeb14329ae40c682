/*
 * Shows duty-free offers in RecyclerView rows with image, name, a countdown to each offer's end
 * date and a sale progress figure. A tap opens either the login screen or the duty-free details.
 * The countdown uses the server time passed to setCurrentTime, advanced by the time elapsed since,
 * so rows bound later count from the same clock. The fields imageUrl, currentBean and intent are
 * overwritten on every bind or click and hold only the latest values.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miroria.customer.DetailsDutyFreeActivity;
import com.miroria.customer.LoginActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.DetailsFlagshipInfo;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.TimeTextView;

import java.util.List;

/**
 * 旗舰店免税
 */

public class FlagshipDutyFreeAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Read at both bind time and click time. It must not be null, because getItemCount has no
     * guard.
     */
    private List<DetailsFlagshipInfo.DataBean.DutyfreeListBean> beans;
    private String imageUrl;
    private Intent intent;
    private DetailsFlagshipInfo.DataBean.DutyfreeListBean currentBean;
    /**
     * Must be set before the first bind. currentTimeAt is SystemClock.elapsedRealtime() when it
     * was set, so a row bound later counts from currentTime plus the time passed since.
     */
    private Long currentTime;
    private long currentTimeAt;

    public FlagshipDutyFreeAdapter(Context context, List<DetailsFlagshipInfo.DataBean.DutyfreeListBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    public void setCurrentTime(Long time) {
        this.currentTime = time;
        // elapsedRealtime keeps counting through device sleep and is not affected by changes to
        // the wall clock, so it suits measuring time passed since this call.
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
        return beans.size();
    }

    /**
     * 创建Holder
     */
    public HomeRecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        return new HomeRecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_dutyfree, parent, false));
    }

    /**
     * 绑定Holder
     */
    public void bindHolder(final HomeRecyclerViewHolder holder, final int position) {
        // currentBean is replaced on every bind. The click handler reads beans.get(position)
        // instead, because by click time currentBean holds whichever row was bound last.
        currentBean = beans.get(position);

        // A null URL gets no_image as the error drawable. A non-null URL that fails to load shows
        // nothing.
        if (currentBean.getImgUrl() != null) {
            imageUrl = currentBean.getImgUrl();
            Glide.with(context).load(imageUrl).placeholder(0).error(0).into(holder.logo);
        } else {
            imageUrl = currentBean.getImgUrl();
            Glide.with(context).load(imageUrl).placeholder(0).error(R.mipmap.no_image).into(holder.logo);
        }
        // Falls back from the name to the English name to empty text, clearing whatever a recycled
        // row showed.
        if (!TextUtils.isEmpty(currentBean.getName())) {
            holder.name.setText(currentBean.getName());
        } else {
            if (!TextUtils.isEmpty(currentBean.getNameEnglish())) {
                holder.name.setText(currentBean.getNameEnglish());
            } else {
                holder.name.setText("");
            }
        }

        // Both the end date and the server's time now are passed as strings, and the difference
        // is split into parts for the countdown view.
        long now = Utils.serverTimeNow(currentTime, currentTimeAt, currentBean.getEndDate());
        // Both values are turned into strings and passed end date first, then now.
        // parseDurationParts splits the result into the parts the TimeTextView takes.
        String times = Utils.formatTimeDifference("" + currentBean.getEndDate(),
                now + "");
        holder.time.setTimes(Utils.parseDurationParts(times));
        // setTimes above always replaces the values, while run is called only when the countdown
        // is not already going, so a recycled view is not started twice.
        if (!holder.time.isRunning()) holder.time.run();
        // One integer feeds both the label and the bar. For example, 45 shows "45%" and sets the
        // bar to 45.
        holder.progress.setText(currentBean.getProgress() + "%");
        holder.progressBar.setProgress(currentBean.getProgress());

        // Set on every bind, so a recycled row opens the offer bound now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击查看详情，未登录时先进入登录页
                if ("".equals(ShareHelper.getUid(context))) {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("flag", EwormConstant.FLAG_DUTY_FREE);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, DetailsDutyFreeActivity.class);
                    // The offer id is sent as a string under "nid".
                    intent.putExtra("nid", beans.get(position).getId() + "");
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Holder
     */
    class HomeRecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout dutyFreeLayout;
        RelativeLayout dutyLayout;
        ImageView logo;
        TextView name;
        TimeTextView time;
        TextView progress;
        ProgressBar progressBar;

        public HomeRecyclerViewHolder(View view) {
            super(view);
            dutyFreeLayout = (LinearLayout) view.findViewById(R.id.dutyfree_layout);
            dutyLayout = (RelativeLayout) view.findViewById(R.id.duty_layout);
            logo = (ImageView) view.findViewById(R.id.dutyfree_logo);
            name = (TextView) view.findViewById(R.id.dutyfree_name);
            time = (TimeTextView) view.findViewById(R.id.dutyfree_time);
            progress = (TextView) view.findViewById(R.id.dutyfree_progress);
            progressBar = (ProgressBar) view.findViewById(R.id.dutyfree_progress_bar);
        }
    }
}
