/*
 * Binds product list rows into item_product, showing image, name, specification, CAS number, price
 * lines and an optional group-buy button. Which price views appear depends first on whether
 * ShareHelper returns a non-empty uid for the context. It then depends on which of dutyfreePrice
 * and discountPrice the product carries. Row clicks go to the listener set by
 * setOnItemClickListener, while the group button starts DetailsGrouponActivity itself.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miroria.customer.DetailsGrouponActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.ProductBeanInfo;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.NoDoubleClickListener;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter {

    private ArrayList<ProductBeanInfo.ProductBean> products;
    private Context context;
    /**
     * Optional, and read only when a row is clicked, so it can be set after rows are already
     * bound.
     */
    private OnItemClickListener itemClickListener;

    public ProductAdapter(Context context, ArrayList<ProductBeanInfo.ProductBean> products) {
        this.context = context;
        this.products = products;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates with the parent and attachToRoot false, so the layout root's parameters are
        // resolved against the list.
        ProductViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
            holder = new ProductViewHolder();
            holder.imageView = convertView.findViewById(R.id.product_img);
            holder.nameView = convertView.findViewById(R.id.product_name);
            holder.standardView = convertView.findViewById(R.id.product_standard);
            holder.freeTagView = convertView.findViewById(R.id.tag_free);
            holder.groupTagView = convertView.findViewById(R.id.tag_group);
            holder.casView = convertView.findViewById(R.id.product_case);
            holder.groupView = convertView.findViewById(R.id.product_group);
            holder.freeTaxPriceView = convertView.findViewById(R.id.free_tax_price);
            holder.openPriceView = convertView.findViewById(R.id.open_pri_price);
            holder.tipView = convertView.findViewById(R.id.tv_text);
            holder.freeTaxLayout = convertView.findViewById(R.id.ll_free_tax);
            holder.onlyLayout = convertView.findViewById(R.id.layout_only);
            holder.onlyOpenPriceView = convertView.findViewById(R.id.only_open_price);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        final ProductBeanInfo.ProductBean product = products.get(position);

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

        // Name falls back to nameEnglish and then to empty text, so a recycled row never keeps a
        // previous name.
        if (!TextUtils.isEmpty(product.name)) {
            holder.nameView.setText(product.name);
        } else if (!TextUtils.isEmpty(product.nameEnglish)) {
            holder.nameView.setText(product.nameEnglish);
        } else {
            holder.nameView.setText("");
        }

        holder.standardView.setText("规格：" + product.specification);
        // Prices built with this unit use the unit_rmb string, while the duty-free price uses the
        // product's own symbol.
        String unit = context.getString(R.string.unit_rmb);

        // A non-empty uid selects the full price block: onlyLayout hidden, freeTaxLayout and
        // openPriceView shown. Otherwise only the plain open price is shown, inside onlyLayout.
        if (!TextUtils.isEmpty(ShareHelper.getUid(context))) {
            holder.onlyLayout.setVisibility(View.GONE);
            holder.freeTaxLayout.setVisibility(View.VISIBLE);
            holder.openPriceView.setVisibility(View.VISIBLE);
            // With a duty-free price, freeTaxPriceView shows it after product.symbol.
            // openPriceView shows discountPrice, struck through, under the pri_price label, and
            // tipView carries the free_price label.
            if (!TextUtils.isEmpty(product.dutyfreePrice)) {
                holder.freeTagView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(product.dutyfreePrice)) {
                    String sTax = product.symbol + Utils.formatMoneyTwo(product.dutyfreePrice);
                    CharSequence dutyfreePrice = Utils.styleWholeAmount(context, product.symbol, sTax, 17, 0);
                    holder.freeTaxPriceView.setText(dutyfreePrice.toString());
                } else {
                    holder.freeTaxPriceView.setText("");
                }

                // setFlags replaces the paint's flags with strike-through alone. The branches that
                // must not strike set 0 to clear it from a recycled row.
                holder.openPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                String openPrice = context.getString(R.string.pri_price) + "：" + unit + Utils.formatMoneyTwo(product.discountPrice);
                holder.openPriceView.setText(openPrice);

                String sFreeTax = context.getString(R.string.free_price) + "：";
                holder.tipView.setText(sFreeTax);
            } else {
                // Without a duty-free price, the open price is always shown. A discount price,
                // when present, strikes it through and becomes the large price under the pri_price
                // label: openPrice "100" with discountPrice "80" shows 100 struck and 80 in
                // freeTaxPriceView. With no discount, the strike and both texts are cleared.
                holder.freeTagView.setVisibility(View.GONE);
                String sOpenPrice = context.getString(R.string.open_price) + "：" + unit + Utils.formatMoneyTwo(product.openPrice);
                holder.openPriceView.setText(sOpenPrice);
                if (!TextUtils.isEmpty(product.discountPrice)) {
                    holder.openPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    String sPriPrice = context.getString(R.string.pri_price) + "：";
                    holder.tipView.setText(sPriPrice);

                    String sDiscountPrice = unit + Utils.formatMoneyTwo(product.discountPrice);
                    CharSequence discountPrice = Utils.styleWholeAmount(context, unit, sDiscountPrice, 17, 0);
                    holder.freeTaxPriceView.setText(discountPrice.toString());
                } else {
                    holder.openPriceView.getPaint().setFlags(0);
                    holder.tipView.setText("");
                    holder.freeTaxPriceView.setText("");
                }
            }
        } else {
            // Without a uid, the open price line is hidden and only openPrice is shown in
            // onlyLayout. INVISIBLE keeps freeTaxLayout's space. The strike flag is cleared here
            // too, since the view may come from a row bound with a uid.
            holder.openPriceView.setVisibility(View.GONE);
            holder.freeTaxLayout.setVisibility(View.INVISIBLE);
            holder.onlyLayout.setVisibility(View.VISIBLE);
            holder.openPriceView.getPaint().setFlags(0);

            String sOpenPrice = unit + Utils.formatMoneyTwo(product.openPrice);
            CharSequence openPrice = Utils.styleWholeAmount(context, unit, sOpenPrice, 17, 0);
            holder.onlyOpenPriceView.setText(openPrice.toString());
        }

        // The group tag and button need both groupPrice and grouponId; if either is empty, both
        // are hidden.
        if (!TextUtils.isEmpty(product.groupPrice) && !TextUtils.isEmpty(product.grouponId)) {
            holder.groupTagView.setVisibility(View.VISIBLE);
            holder.groupView.setVisibility(View.VISIBLE);
        } else {
            holder.groupTagView.setVisibility(View.GONE);
            holder.groupView.setVisibility(View.GONE);
        }
        // Cleared when absent, so a recycled row does not keep another product's CAS number.
        if (!TextUtils.isEmpty(product.casNo)) {
            holder.casView.setText("CAS号：" + product.casNo);
        } else {
            holder.casView.setText("");
        }
        // Attached even when the button is hidden. It starts DetailsGrouponActivity with grouponId
        // under the extra nid, reading the final product captured at this bind.
        holder.groupView.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsGrouponActivity.class);
                intent.putExtra("nid", product.grouponId);
                context.startActivity(intent);
            }
        }));
        // Reports the position captured at bind time, and checks for a listener only when the
        // click happens.
        convertView.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        }));
        return convertView;
    }

    /**
     * Receives the adapter position of the clicked row, the same value getItemId returns for it.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class ProductViewHolder {
        ImageView imageView;
        ImageView freeTagView;
        ImageView groupTagView;
        TextView nameView;
        TextView standardView;
        TextView casView;
        TextView groupView;
        TextView freeTaxPriceView;
        TextView openPriceView;
        TextView tipView;
        TextView onlyOpenPriceView;
        LinearLayout freeTaxLayout;
        LinearLayout onlyLayout;
    }

}
