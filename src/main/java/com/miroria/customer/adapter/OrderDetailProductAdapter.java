/*
 * Binds the products of one order, one row per DetailProduct, into item_order_detail_product and
 * makes each row open that product's detail screen. The price column follows priceType and, for
 * STATE_THREE, the currency symbol given to setSymbol. Both are read in getView, so they must be
 * set before rows are bound. A row click checks the product's isDangerous flag and either starts
 * DetailsPdtActivity with the product id or shows a toast.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miroria.customer.DetailsPdtActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.OrderDetailInfo;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.Utils;
import com.miroria.customer.widget.NoDoubleClickListener;

import java.util.ArrayList;

public class OrderDetailProductAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OrderDetailInfo.DetailProduct> products;
    /**
     * Currency prefix used only for STATE_THREE prices. It must be non-null in that case, because
     * getView takes its length.
     */
    private String symbol;
    private int priceType;

    public OrderDetailProductAdapter(Context context, ArrayList<OrderDetailInfo.DetailProduct> products) {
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
        // The holder is read back from the tag of a recycled view, so every convertView reaching
        // this method must have been inflated here.
        ProductViewHolder holder;
        OrderDetailInfo.DetailProduct product = products.get(position);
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

        // An empty URL ends in the no_image error drawable. A non-empty URL that fails leaves the
        // image blank, since error is 0.
        if (TextUtils.isEmpty(product.imgUrl)) {
            Glide.with(context).load(product.imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(0)
                    .error(R.mipmap.no_image)
                    .into(holder.imageView);
        } else {
            Glide.with(context).load(product.imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(0)
                    .error(0)
                    .into(holder.imageView);
        }

        // Falls back from name to nameEnglish and finally to empty text; the empty text also
        // clears a recycled row's old name.
        if (!TextUtils.isEmpty(product.name)) {
            holder.nameView.setText(product.name);
        } else if (!TextUtils.isEmpty(product.nameEnglish)) {
            holder.nameView.setText(product.nameEnglish);
        } else {
            holder.nameView.setText("");
        }
        holder.standardView.setText("规格：" + product.specification);

        // STATE_THREE shows initPrice after the set symbol, and any other type shows tradePrice
        // after unit_rmb. The span range passed to applyStyledSpans runs from 0 to unit.length()
        // in the first case, so a symbol "HK" gives 0 to 2. In the second case it ends at 1,
        // covering only the first character of the text.
        if (priceType == EwormConstant.STATE_THREE) {
            String unit = symbol;
            holder.priceView.setText(Utils.applyStyledSpans(context, unit + Utils.formatMoneyTwo(product.initPrice), 0, unit.length(), 0, 15, 0));
        } else {
            String unit = context.getString(R.string.unit_rmb);
            holder.priceView.setText(Utils.applyStyledSpans(context, unit + Utils.formatMoneyTwo(product.tradePrice), 0, 1, 0, 15, 0));
        }

        holder.amountView.setText("x" + product.prodCount);

        // A new listener is attached on each bind and replaces the one from the row's previous
        // product, so a recycled view opens the product it now shows. isDangerous 0 starts
        // DetailsPdtActivity with the product id under the extra nid. Any other value only shows
        // the tip_dangerous_product toast.
        convertView.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.isDangerous == 0) {
                    Intent intent = new Intent(context, DetailsPdtActivity.class);
                    intent.putExtra("nid", product.id);
                    context.startActivity(intent);
                } else {
                    Utils.showToast(context, context.getString(R.string.tip_dangerous_product));
                }
            }
        }));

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
