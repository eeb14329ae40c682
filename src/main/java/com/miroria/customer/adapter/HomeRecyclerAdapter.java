/*
 * Feeds the home page's hot products to a RecyclerView. Each row shows a name, a styled ¥ price
 * with two decimals and an image, and a tap opens DetailsPdtActivity with the product id.
 * onCreateViewHolder and onBindViewHolder hand off to the public createHolder and bindHolder. The
 * image source depends on the product kind: the thumbnail when getIsReagentChem is 0, the
 * structure image otherwise.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miroria.customer.DetailsPdtActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.HomeInfo;
import com.miroria.customer.util.Utils;

import java.util.List;

public class HomeRecyclerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<HomeInfo.DataBean.HotProductListBean> items;
    private HomeInfo.DataBean.HotProductListBean item;
    /**
     * Reassigned on every tap, so it only holds the last intent started.
     */
    private Intent intent;

    public HomeRecyclerAdapter(Context context, List<HomeInfo.DataBean.HotProductListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder always builds a HomeRecyclerViewHolder, whatever
        // viewType is.
        bindHolder((HomeRecyclerViewHolder) holder, position);
    }

    public HomeRecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent gives correct layout params, while attach is false because
        // RecyclerView adds the row itself.
        return new HomeRecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_pdt, parent, false));
    }

    public void bindHolder(HomeRecyclerViewHolder holder, final int position) {
        item = items.get(position);
        // The English name is used when the name is null or empty.
        if (TextUtils.isEmpty(item.getName())) {
            holder.nameView.setText("" + item.getNameEnglish());
        } else {
            holder.nameView.setText("" + item.getName());
        }
        holder.priceView.setText(Utils.applyStyledText(context, "￥" + Utils.formatTwoDecimals(item.getShowPrice()), 13, 0));

        // 0 selects the thumbnail; any other value selects the structure image.
        if (item.getIsReagentChem() == 0) {
            // An empty URL gets no_image as its error drawable; a non-empty URL shows nothing if
            // the load fails.
            if (TextUtils.isEmpty(item.getImgThumbnails())) {
                Glide.with(context)
                        .load(item.getImgThumbnails())
                        .placeholder(0)
                        .error(R.mipmap.no_image)
                        .into(holder.logoView);
            } else {
                Glide.with(context)
                        .load(item.getImgThumbnails())
                        .placeholder(0)
                        .error(0)
                        .into(holder.logoView);
            }

        } else {
            // Same rule as above, applied to the structure image.
            if (TextUtils.isEmpty(item.getStructureImg())) {
                Glide.with(context)
                        .load(item.getStructureImg())
                        .placeholder(0)
                        .error(R.mipmap.no_image)
                        .into(holder.logoView);
            } else {
                Glide.with(context)
                        .load(item.getStructureImg())
                        .placeholder(0)
                        .error(0)
                        .into(holder.logoView);
            }

        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(context, DetailsPdtActivity.class);
                // The product id goes as a string under nid.
                intent.putExtra("nid", "" + items.get(position).getPrdId());
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Holds the three child views found once when the row is created, so binding does not call
     * findViewById again.
     */
    class HomeRecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView priceView;
        ImageView logoView;

        public HomeRecyclerViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.pdt_name);
            priceView = (TextView) view.findViewById(R.id.pdt_price);
            logoView = (ImageView) view.findViewById(R.id.pdt_logo);

        }
    }
}
