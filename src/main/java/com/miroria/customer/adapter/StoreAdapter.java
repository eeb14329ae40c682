/*
 * Shows one banner image per store in item_home_store rows and opens DetailsFlagShipActivity for
 * the tapped store. The store list must not be null, since getCount calls size() on it directly.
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
import com.miroria.customer.bean.StoreListInfo;
import com.miroria.customer.util.Utils;

import java.util.List;

public class StoreAdapter extends BaseAdapter {
    private Context context;
    private List<StoreListInfo.DataBean.StoreListBean> stores;
    /**
     * Overwritten on every getView call, so it holds the last bound row rather than any particular
     * one. The click handler reads stores.get(position) instead.
     */
    private StoreListInfo.DataBean.StoreListBean store;
    private String bannerUrl;

    public StoreAdapter(Context context, List<StoreListInfo.DataBean.StoreListBean> stores) {
        this.context = context;
        this.stores = stores;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int position) {
        return stores.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        store = stores.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_store, null);
        }
        // The logo view is fetched through Utils.ViewHolder.findCachedView on each bind, since
        // this adapter keeps no holder of its own.
        ImageView store_logo = (ImageView) Utils.ViewHolder.findCachedView(convertView, R.id.store_logo);

        // Both branches load the same getBannerUrl value. A non-null URL that fails shows nothing,
        // while a null URL ends in the no_image drawable.
        if (store.getBannerUrl() != null)
        {
            bannerUrl = store.getBannerUrl();

            Glide.with(context).load(bannerUrl).placeholder(0).error(0).into( store_logo);
        } else {
            bannerUrl = store.getBannerUrl();
            Glide.with(context).load(bannerUrl).placeholder(0).error(R.mipmap.no_image).into(store_logo);

        }


        // storeId and prvId are turned into strings by appending an empty string, so a value of 12
        // arrives as "12". The store name is passed as is.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsFlagShipActivity.class);
                intent.putExtra("storeId", stores.get(position).getId()+"");
                intent.putExtra("prvId", stores.get(position).getPrvId()+"");
                intent.putExtra("name", stores.get(position).getName());
                context.startActivity(intent);
            }
        });

        return convertView;
    }



}
