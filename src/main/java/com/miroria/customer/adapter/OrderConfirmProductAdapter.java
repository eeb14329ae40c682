/*
 * Binds the product rows of an order confirmation list, one row per ProductInfo, into the
 * item_order_detail_product layout. The caller passes the product list to the constructor and may
 * then set a price type and group-buy info. getView reads those fields each time it binds a row,
 * so they only affect rows bound after they are set. When group-buy info is present, it supplies
 * each row's name, image and quantity, and under STATE_TWO also its price. The currency symbol and
 * specification text still come from each product.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miroria.customer.R;
import com.miroria.customer.bean.OrderConfirmInfo;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.Utils;

import java.util.ArrayList;

public class OrderConfirmProductAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OrderConfirmInfo.ProductInfo> products;

    /**
     * Null unless setGroupOnInfo was called; when set, every row shows its name, image and the
     * given quantity string instead of the product's own.
     */
    private OrderConfirmInfo.GroupOnInfo groupOnInfo;
    private int priceType;
    private String quantity;

    public OrderConfirmProductAdapter(Context context, ArrayList<OrderConfirmInfo.ProductInfo> products) {
        this.context = context;
        this.products = products;

    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setGroupOnInfo(OrderConfirmInfo.GroupOnInfo groupOnInfo, String quantity) {
        this.groupOnInfo = groupOnInfo;
        this.quantity = quantity;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Reuses convertView through its tagged holder when one is given, and writes every view on
     * each call, so a recycled row keeps nothing from its previous product.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        OrderConfirmInfo.ProductInfo product = products.get(position);
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail_product, null);
            holder.imageView = convertView.findViewById(R.id.iv_img);
            holder.nameView = convertView.findViewById(R.id.product_name);
            holder.standardView = convertView.findViewById(R.id.product_standard);
            holder.priceView = convertView.findViewById(R.id.unit_price);
            holder.amountView = convertView.findViewById(R.id.product_amount);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        // Uses the product's own currency symbol when it has one, otherwise the unit_rmb string
        // resource.
        String unit = "";
        if (!TextUtils.isEmpty(product.symbol)) {
            unit = product.symbol;
        } else {
            unit = context.getString(R.string.unit_rmb);
        }

        // STATE_THREE always takes initPrice. STATE_TWO takes the group price only when group info
        // is set; otherwise it falls back to tradePrice, as does any other price type. For
        // example, priceType STATE_TWO with no setGroupOnInfo call shows tradePrice.
        String price = "";
        if (priceType == EwormConstant.STATE_THREE) {
            price = product.initPrice;
        } else if (priceType == EwormConstant.STATE_TWO && groupOnInfo != null) {
            price = groupOnInfo.groupOnPrice;
        } else {
            price = product.tradePrice;
        }

        holder.priceView.setText(Utils.styleWholeAmount(context, unit, unit + Utils.formatMoneyTwo(price), 15, 0));

        String imgUrl;

        if (groupOnInfo != null) {
            // INVISIBLE rather than GONE keeps the specification line's space in the layout while
            // hiding it for group rows.
            holder.standardView.setVisibility(View.INVISIBLE);
            holder.nameView.setText(groupOnInfo.name);
            holder.amountView.setText("x" + quantity);
            imgUrl = groupOnInfo.imgUrl;
        } else {
            holder.standardView.setVisibility(View.VISIBLE);
            holder.nameView.setText(product.name);
            holder.amountView.setText("x" + product.prodCount);
            imgUrl = product.imgUrl;
        }

        // An empty URL cannot load, so the request ends in the no_image error drawable. A
        // non-empty URL that fails shows no error image, because error is 0.
        if (TextUtils.isEmpty(imgUrl)) {
            Glide.with(context).load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(0)
                    .error(R.mipmap.no_image)
                    .into(holder.imageView);
        } else {
            Glide.with(context).load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(0)
                    .error(0)
                    .into(holder.imageView);
        }

        // Set even when the line is hidden for group rows, so the text is already right if a later
        // bind makes it visible.
        holder.standardView.setText("规格：" + product.specification);
        // Colour and background are set on every bind rather than only at inflation, so every row
        // gets them whether it is new or recycled.
        holder.priceView.setTextColor(context.getResources().getColor(R.color.orange_1));
        convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_fa));

        return convertView;
    }

    class ProductViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView standardView;
        TextView priceView;
        TextView amountView;
    }

}
