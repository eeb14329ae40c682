/*
 * Binds the products of one order in an order list into item_order_list_prodcut rows showing
 * image, name, specification, a money line and a count. The currency symbol and price type are
 * plain fields set by the caller and read in getView. Rows bound before the setters run therefore
 * use the unit_rmb fallback and priceType 0. The money line is built as one plain string, with no
 * span styling.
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
import com.miroria.customer.bean.AccountOrderInfo;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.Utils;

import java.util.ArrayList;

public class OrderListProductAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AccountOrderInfo.OrderProduct> products;
    /**
     * When empty or null, the money line falls back to the unit_rmb string. The symbol is chosen
     * the same way whatever priceType is.
     */
    private String symbol;
    private int priceType;

    public OrderListProductAdapter(Context context, ArrayList<AccountOrderInfo.OrderProduct> products) {
        this.context = context;
        this.products = products;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderListProductViewHolder holder;
        // The holder is cast from the recycled view's tag, so every convertView must come from
        // this method's own inflation.
        AccountOrderInfo.OrderProduct product = products.get(position);
        if (convertView == null) {
            holder = new OrderListProductViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list_prodcut, null);
            holder.nameView = convertView.findViewById(R.id.cs_order_pdt);
            holder.standardView = convertView.findViewById(R.id.cs_order_spec);
            holder.imageView = convertView.findViewById(R.id.cs_order_img);
            holder.moneyView = convertView.findViewById(R.id.cs_order_money);
            holder.amountView = convertView.findViewById(R.id.cs_order_amount);
            convertView.setTag(holder);
        } else {
            holder = (OrderListProductViewHolder) convertView.getTag();
        }

        // An empty URL ends in the no_image error drawable, while a non-empty URL that fails shows
        // nothing, because error is 0.
        if (TextUtils.isEmpty(product.imgUrl)) {
            Glide.with(context).load(product.imgUrl)
                    .placeholder(0)
                    .error(R.mipmap.no_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);
        } else {
            Glide.with(context).load(product.imgUrl)
                    .placeholder(0)
                    .error(0)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);
        }

        // Name falls back to nameEnglish and then to empty text, which also clears text left in a
        // recycled row.
        if (!TextUtils.isEmpty(product.name)) {
            holder.nameView.setText(product.name);
        } else if (!TextUtils.isEmpty(product.nameEnglish)) {
            holder.nameView.setText(product.nameEnglish);
        } else {
            holder.nameView.setText("");
        }

        holder.standardView.setText("规格：" + product.specification);
        // For example, symbol "$" with priceType STATE_THREE gives "金額：$" followed by the
        // formatted initPrice. An empty symbol with another type gives the unit_rmb string
        // followed by the formatted tradePrice.
        String money;
        if (!TextUtils.isEmpty(symbol)) {
            money = "金额：" + symbol;
        } else {
            money = "金额：" + context.getString(R.string.unit_rmb);
        }
        // Compared against STATE_THREE, like the order type it is set from. That value selects
        // initPrice; any other priceType selects tradePrice.
        if (priceType == EwormConstant.STATE_THREE) {
            money += Utils.formatMoneyTwo(product.initPrice);
        } else {
            money += Utils.formatMoneyTwo(product.tradePrice);
        }
        holder.moneyView.setText(money);
        // prodCount is appended as given, so a count of 3 shows as x3.
        holder.amountView.setText("x" + product.prodCount);

        return convertView;
    }

    class OrderListProductViewHolder {
        TextView nameView;
        TextView standardView;
        TextView moneyView;
        TextView amountView;
        ImageView imageView;
    }

}
