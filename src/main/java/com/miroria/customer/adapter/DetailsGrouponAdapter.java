/*
 * Binds groupon products into rows of the item_details_groupon layout for a list view and decides
 * what a row tap does. getView fills the image, name, product number, groupon price, a comparison
 * price, specification and CAS number. The comparison price depends on whether ShareHelper holds a
 * uid. A tap compares the row's prdId with the id given to setSelectedId. On a match the hosting
 * activity closes, so the context must be an Activity. Otherwise a product with isDangerous 0
 * opens the details screen and any other product shows a toast.
 */
package com.miroria.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miroria.customer.DetailsPdtActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.DetailsGrouponInfo;
import com.miroria.customer.verify.ShareHelper;

import java.util.List;

public class DetailsGrouponAdapter extends BaseAdapter {
    private Context context;
    private List<DetailsGrouponInfo.DataBean.ProductListBean> products;
    private DetailsGrouponInfo.DataBean.ProductListBean product;
    private Intent intent;
    /**
     * Compared as text with the row's prdId; while it is null no row matches, because equals on a
     * string is false for null.
     */
    private String selectedId;

    public DetailsGrouponAdapter(Context context, List<DetailsGrouponInfo.DataBean.ProductListBean> products) {
        this.products = products;
        this.context = context;
    }

    /**
     * 设置当前商品id，点击同一商品时关闭页面
     */
    public void setSelectedId(String id) {
        this.selectedId = id;
    }


    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The product field is overwritten for each row bound, which is why the click handler
        // below reads the list by position instead.
        product = products.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_details_groupon, null);
        }
        ImageView img = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.groupon_pdt_logo);
        TextView name = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.groupon_pdt_name);
        TextView guiGe = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.groupon_pdt_specification);
        TextView casNo = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.groupon_pdt_casno);
        TextView price = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.groupon_pdt_price);
        TextView priceOld = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.groupon_pdt_price_old);
        TextView num = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.groupon_pdt_num);

        if (product.getImgUrl() != null) {
            Glide.with(context).load(product.getImgUrl()).placeholder(0).error(0).into(img);
        } else {
            Glide.with(context).load(product.getImgUrl()).placeholder(0).error(R.mipmap.no_image).into(img);
        }
        if (!TextUtils.isEmpty(product.getName())) {
            name.setText(product.getName());
        } else if (!TextUtils.isEmpty(product.getNameEnglish())) {
            name.setText(product.getNameEnglish());
        } else {
            name.setText("");
        }
        if (product.getName() != null) {
            name.setText(product.getName() + "");
        } else {
            name.setText(product.getNameEnglish() + "");
        }

        num.setText(product.getPrdNum() + "");
        // The RMB unit is passed both as a separate argument and as the prefix of the formatted
        // groupon price text.
        String rmb = context.getString(R.string.unit_rmb);
        price.setText(com.miroria.customer.util.Utils.styleWholeAmount(context, rmb, rmb + com.miroria.customer.util.Utils.formatTwoDecimals(product.getGrouponPrice()), 17, 0));

        // A non-empty uid is treated as logged in and shows the exclusive price; a null or empty
        // uid shows the open price instead.
        if (!TextUtils.isEmpty(ShareHelper.getUid(context))) {
            priceOld.setText("专属价：" + rmb + com.miroria.customer.util.Utils.formatTwoDecimals(product.getExclusivePrice()));
        } else {
            priceOld.setText("公开价：" + rmb + com.miroria.customer.util.Utils.formatTwoDecimals(product.getOpenPrice()));
        }

        guiGe.setText("规格：" + product.getSpecification());
        if (TextUtils.isEmpty(product.getCasNo())) {
            casNo.setText("");
        } else {
            casNo.setText("CAS号：" + product.getCasNo());
        }
        priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenating with an empty string turns prdId into its text form so it can be
                // compared with the string id given to setSelectedId. For example, a prdId of 1024
                // becomes "1024" and matches only that exact id.
                if ((products.get(position).getPrdId() + "").equals(selectedId)) {
                    ((Activity) context).finish();
                } else {
                    // Only an isDangerous value of exactly 0 opens details; any other value shows
                    // the dangerous-product tip and starts no activity.
                    if (products.get(position).getIsDangerous() == 0) {
                        intent = new Intent(context, DetailsPdtActivity.class);
                        // Here the nid extra carries prdId rather than id. The isFromGroup extra
                        // tells the details screen it was opened from a groupon list.
                        intent.putExtra("nid", products.get(position).getPrdId() + "");
                        intent.putExtra("isFromGroup", true);
                        context.startActivity(intent);
                    } else {
                        com.miroria.customer.util.Utils.showToast(context, context.getString(R.string.tip_dangerous_product));
                    }
                }
            }
        });

        return convertView;
    }
}
