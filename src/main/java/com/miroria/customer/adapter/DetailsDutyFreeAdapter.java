/*
 * Binds a list of duty-free products into rows of the item_details_dutyfree layout for a list
 * view, one row per list element. getView inflates a row only when no recycled view is given and
 * looks up its child views through the cached lookup helper. It then fills the image, name,
 * specification, prices and CAS number. It also attaches a tap that opens the product details
 * screen with the product id as the nid extra. The list is kept as passed, so its size and
 * contents are read at bind time.
 */
package com.miroria.customer.adapter;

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
import com.miroria.customer.bean.DetailsDutyfreeInfo;

import java.util.List;

public class DetailsDutyFreeAdapter extends BaseAdapter {
    private Context context;
    private List<DetailsDutyfreeInfo.DataBean.ProductListBean> products;
    /**
     * Reassigned on every getView call, so it describes only the row being bound at that moment;
     * code that runs later must not read it.
     */
    private DetailsDutyfreeInfo.DataBean.ProductListBean product;
    private Intent intent;

    public DetailsDutyFreeAdapter(Context context, List<DetailsDutyfreeInfo.DataBean.ProductListBean> list) {
        this.context = context;
        this.products = list;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_details_dutyfree, null);
        }
        ImageView img = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.dutyfree_pdt_logo);
        TextView name = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.dutyfree_pdt_name);
        TextView num = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.dutyfree_pdt_num);
        TextView price = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.dutyfree_pdt_price);
        TextView priceOld = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.dutyfree_pdt_price_old);
        TextView cas = com.miroria.customer.util.Utils.ViewHolder.findCachedView(convertView, R.id.dutyfree_pdt_casNo);
        product = products.get(position);
        // A null URL gets the no_image drawable as its error image, while a non-null URL gets
        // none.
        if (product.getImgUrl() != null) {
            Glide.with(context).load(product.getImgUrl()).placeholder(0).error(0).into(img);
        } else {
            Glide.with(context).load(product.getImgUrl()).placeholder(0).error(R.mipmap.no_image).into(img);
        }
        // The name falls back from the local name to the English name, and to empty text when both
        // are null or empty.
        if (!TextUtils.isEmpty(product.getName())) {
            name.setText(product.getName());
        } else if (!TextUtils.isEmpty(product.getNameEnglish())) {
            name.setText(product.getNameEnglish());
        } else {
            name.setText("");
        }
        // The currency symbol comes from the product and is prefixed outside the styled amount,
        // while the old price line below uses the RMB unit.
        price.setText(product.getSymbol() + com.miroria.customer.util.Utils.styleWholeAmount(
                context, "", "" + com.miroria.customer.util.Utils.formatTwoDecimals(product.getDutyfreePrice()), 17, 0));
        priceOld.setText("专属价：" + context.getString(R.string.unit_rmb) + com.miroria.customer.util.Utils.formatTwoDecimals(product.getDiscountPrice()));
        num.setText(product.getSpecification() + "");
        // Marks the old price as struck through; setFlags replaces the paint's whole flag set with
        // this single flag.
        priceOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if (!TextUtils.isEmpty(product.getCasNo())) {
            cas.setText("CAS号：" + product.getCasNo());
        } else {
            cas.setText("");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the product from the list by the captured position rather than from the
                // product field, which by tap time holds whichever row was bound last.
                intent = new Intent(context, DetailsPdtActivity.class);
                intent.putExtra("nid", products.get(position).getId() + "");
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
