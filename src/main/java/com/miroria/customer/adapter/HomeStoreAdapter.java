/*
 * Shows the home page's flagship store banners, one image per cell. A tap opens
 * DetailsFlagShipActivity with the store id, the provider id and the name. A cell is inflated only
 * when no recycled view is passed, and the banner is reloaded through Glide on every bind.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miroria.customer.DetailsFlagShipActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.HomeInfo;
import com.miroria.customer.util.Utils;

import java.util.List;

public class HomeStoreAdapter extends BaseAdapter {

    private Context context;
    private List<HomeInfo.DataBean.StoreListBean> items;
    /**
     * Overwritten on every bind, so it only holds the most recently bound store; the tap handler
     * reads items instead.
     */
    private HomeInfo.DataBean.StoreListBean item;
    private String imageUrl;

    public HomeStoreAdapter(Context context, List<HomeInfo.DataBean.StoreListBean> items) {
        this.context = context;
        this.items = items;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_home_store, null);
        }

        ImageView logo = Utils.ViewHolder.findCachedView(view, R.id.store_logo);

        // A non-null banner URL shows nothing if the load fails; a null one gets no_image as its
        // error drawable.
        if (item.getBannerUrl() != null) {
            imageUrl = item.getBannerUrl();
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(0)
                    .error(0)
                    .into(logo);
        } else {
            imageUrl = item.getBannerUrl();
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(0)
                    .error(R.mipmap.no_image)
                    .into(logo);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ids become strings through "" +, and all three values are read from
                // items.get(position) at tap time.
                Intent intent = new Intent(context, DetailsFlagShipActivity.class);
                intent.putExtra("storeId","" + items.get(position).getId());
                intent.putExtra("prvId","" + items.get(position).getPrvId());
                intent.putExtra("name",items.get(position).getName());
                context.startActivity(intent);
            }
        });
        return view;
    }
}
