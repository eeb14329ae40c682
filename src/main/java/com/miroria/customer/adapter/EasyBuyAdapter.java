/*
 * Binds easy-buy entries into rows of the item_home_easybuy layout for a list view, each showing
 * an image and a name. A tap opens the easy-buy product details screen with the entry's id and
 * name as the easyId and easyName extras. Both extras are turned into text by string
 * concatenation.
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
import com.miroria.customer.bean.EasyBuyListInfo;

import java.util.List;

public class EasyBuyAdapter extends BaseAdapter {
    private Context context;
    private List<EasyBuyListInfo.DataBean.EasybuyListBean> items;
    private EasyBuyListInfo.DataBean.EasybuyListBean item;
    /**
     * Holds the URL of the row bound last; it is written on each bind and read right away by the
     * Glide call.
     */
    private String imgUrl;

    public EasyBuyAdapter(Context context, List<EasyBuyListInfo.DataBean.EasybuyListBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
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
        item = items.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_easybuy, null);
        }
        ImageView img = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.easybuy_logo);
        TextView name = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.easybuy_name);
        // Both branches load the same URL and differ only in the error image, which is no_image
        // only when the URL is null.
        if (item.getImgUrl() != null) {
            imgUrl = item.getImgUrl();
            Glide.with(context).load(imgUrl).placeholder(0).error(0).into(img);
        } else {
            imgUrl = item.getImgUrl();
            Glide.with(context).load(imgUrl).placeholder(0).error(R.mipmap.no_image).into(img);
        }

        name.setText(item.getName() + "");

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the entry from the list by the captured position, because the item field
                // holds whichever row was bound last.
                Intent intent = new Intent(context, EasyBuyProductDetailActivity.class);
                intent.putExtra("easyId", items.get(position).getId() + "");
                intent.putExtra("easyName", items.get(position).getName() + "");
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
