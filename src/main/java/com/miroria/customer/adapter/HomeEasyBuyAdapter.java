/*
 * Lists the home page's easy-buy products, one cell each with an image and a name. A tap opens
 * EasyBuyProductDetailActivity with the entry's id and name as string extras. A cell is inflated
 * only when no recycled view is given, and each bind reloads the image through Glide.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miroria.customer.EasyBuyProductDetailActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.HomeInfo;
import com.miroria.customer.util.Utils;

import java.util.List;

public class HomeEasyBuyAdapter extends BaseAdapter {

    private Context context;
    private List<HomeInfo.DataBean.EasybuyListsBean> items;
    /**
     * Overwritten on every bind, so it only holds the most recently bound entry; the tap handler
     * does not use it.
     */
    private HomeInfo.DataBean.EasybuyListsBean item;
    private String imageUrl;

    public HomeEasyBuyAdapter(Context context, List<HomeInfo.DataBean.EasybuyListsBean> items) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_home_easybuy, null);
        }

        ImageView logo = Utils.ViewHolder.findCachedView(view, R.id.easybuy_logo);
        TextView name = Utils.ViewHolder.findCachedView(view, R.id.easybuy_name);

        // A non-null URL shows nothing if the load fails; a null URL gets no_image as its error
        // drawable.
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
        // "" + turns a null name into the text null instead of throwing.
        name.setText("" + item.getName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id and name are read from items at tap time, so they match the tapped
                // position even after other cells have been bound.
                Intent intent = new Intent(context, EasyBuyProductDetailActivity.class);
                intent.putExtra("easyId","" + items.get(position).getId());
                intent.putExtra("easyName","" + items.get(position).getName());
                context.startActivity(intent);
            }
        });
        return view;
    }
}
