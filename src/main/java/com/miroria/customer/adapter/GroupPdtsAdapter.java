/*
 * Lists the products of an order being confirmed, one row each with image, name, unit price and
 * count, and handles no clicks. The unit price is initPrice or tradePrice, depending on the value
 * set by setPriceType. It is prefixed by the product's own currency symbol, or by unit_rmb when
 * that symbol is empty.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miroria.customer.R;
import com.miroria.customer.bean.OrderConfirmInfo;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.Utils;

import java.util.ArrayList;

/**
 * 确认订单商品列表adapter
 */
public class GroupPdtsAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<OrderConfirmInfo.ProductInfo> products;
    /**
     * Defaults to 0, which selects tradePrice. setPriceType does not refresh rows already shown,
     * so it must be called before binding or followed by a notify call.
     */
    private int priceType;

    public GroupPdtsAdapter(Context context, ArrayList<OrderConfirmInfo.ProductInfo> products) {
        this.context = context;
        this.products = products;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((PdtViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return products == null ? 0 : products.size();
    }

    /**
     * 创建Holder
     */
    public PdtViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_pdt, parent, false);
        return new PdtViewHolder(view);
    }

    /**
     * 绑定Holder
     */
    public void bindHolder(final PdtViewHolder holder, final int position) {
        final OrderConfirmInfo.ProductInfo product = products.get(position);
        // The name is set as is, with no fallback.
        holder.name.setText(product.name);

        // An empty URL gets no_image as the error drawable. A non-empty URL that fails to load
        // shows nothing.
        if (TextUtils.isEmpty(product.imgUrl)) {
            Glide.with(context).load(product.imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(0).error(R.mipmap.no_image).into(holder.image);
        } else {
            Glide.with(context).load(product.imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(0).error(0).into(holder.image);
        }

        String rmb;
        if (!TextUtils.isEmpty(product.symbol)) {
            rmb = product.symbol;
        } else {
            rmb = context.getString(R.string.unit_rmb);
        }
        // Only STATE_THREE selects initPrice. Any other value, including the default 0, selects
        // tradePrice.
        if (priceType == EwormConstant.STATE_THREE) {
            String price = rmb + Utils.formatMoneyTwo(product.initPrice);
            holder.unitPrice.setText(Utils.applyStyledSpans(context, price, 0, 1, 0, 15, 0));
        } else {
            String price = rmb + Utils.formatMoneyTwo(product.tradePrice);
            holder.unitPrice.setText(Utils.applyStyledSpans(context, price, 0, 1, 0, 15, 0));
        }
        // For example, prodCount 3 shows "x3".
        holder.amount.setText("x" + product.prodCount);
    }

    /**
     * Holder
     */
    class PdtViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        TextView unitPrice;
        TextView amount;

        public PdtViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_img);
            name = (TextView) view.findViewById(R.id.product_name);
            unitPrice = (TextView) view.findViewById(R.id.unit_price);
            amount = (TextView) view.findViewById(R.id.product_amount);
        }
    }
}
