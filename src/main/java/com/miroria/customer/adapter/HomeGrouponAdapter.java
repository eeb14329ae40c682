/*
 * Shows the home page's group-buy deals. Each cell has an image, a name, a countdown to the deal's
 * end date, the deal price, the struck-through list price and the sold count. A tap opens
 * DetailsGrouponActivity with the deal id. All countdowns are measured from the server time given
 * at construction, so the same pair applies to every bind.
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
import com.miroria.customer.bean.HomeInfo;
import com.miroria.customer.util.Utils;
import com.miroria.customer.widget.TimeTextView;

import java.util.List;

public class HomeGrouponAdapter extends BaseAdapter {

    private Context context;
    private List<HomeInfo.DataBean.GrouponListBean> items;
    private HomeInfo.DataBean.GrouponListBean item;
    private String imageUrl;
    private Long serverTime;
    /**
     * Field initializers run at construction, just before the constructor body, so this marks the
     * moment serverTime was handed in.
     */
    private long serverTimeAt = SystemClock.elapsedRealtime();

    /**
     * serverTime is the server's time at construction. Every countdown in this adapter is measured
     * from it plus the time passed since.
     */
    public HomeGrouponAdapter(Context context, List<HomeInfo.DataBean.GrouponListBean> items, Long serverTime) {
        this.context = context;
        this.items = items;
        this.serverTime = serverTime;
    }

    @Override
    public int getCount() {
        return items.size();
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
        item = items.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_groupon, null);
        }

        ImageView logo = Utils.ViewHolder.findCachedView(view, R.id.groupon_logo);
        TextView name = Utils.ViewHolder.findCachedView(view, R.id.groupon_name);
        TimeTextView time = Utils.ViewHolder.findCachedView(view, R.id.groupon_time);
        TextView price = Utils.ViewHolder.findCachedView(view, R.id.groupon_price);
        TextView price_old = Utils.ViewHolder.findCachedView(view, R.id.groupon_price_old);
        TextView count = Utils.ViewHolder.findCachedView(view, R.id.groupon_soldcount);

        name.setText("" + item.getName());

        long now = Utils.serverTimeNow(serverTime, serverTimeAt, item.getEndDate());
        // Same countdown setup as the duty-free cells: end date minus that time, both passed as
        // strings.
        long[] times = Utils.parseDurationParts(Utils.formatTimeDifference("" + item.getEndDate(), "" + now));
        time.setTimes(times);
        // run starts the ticker only once per view; a recycled cell that is still ticking only
        // gets the new times.
        if (!time.isRunning()) {
            time.run();
        }
        price.setText("" + item.getGroupOnPrice());
        // The list price is shown with two decimals after ¥ and is drawn struck through below.
        price_old.setText("¥" + Utils.formatTwoDecimals(item.getShowPrice()));
        // This styled ¥ amount with two decimals replaces the plain text set two lines above, and
        // it is what the cell shows.
        price.setText(Utils.applyStyledText(context, "¥" + Utils.formatTwoDecimals(item.getGroupOnPrice()), 13, 0));
        // The sold count sits between 已售 and 份; for example, 12 sold gives 已售12份.
        count.setText("已售" + item.getSoldCount() + "份");

        // The paint belongs to the recycled view, so the flag is set again on every bind.
        price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // A non-null URL shows nothing if the load fails; a null URL gets no_image as its error
        // drawable.
        if (item.getImgUrl() != null) {
            imageUrl = items.get(position).getImgUrl();
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(0)
                    .error(0)
                    .into(logo);
        } else {
            imageUrl = items.get(position).getImgUrl();
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(0)
                    .error(R.mipmap.no_image)
                    .into(logo);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the deal from items at tap time rather than from the shared item field,
                // which later binds overwrite.
                Intent intent = new Intent(context, DetailsGrouponActivity.class);
                intent.putExtra("nid","" + items.get(position).getId());
                context.startActivity(intent);

            }
        });

        return view;
    }
}
