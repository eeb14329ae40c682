/*
 * Binds collected products to rows that show an image, name, specification, an off-shelf label,
 * duty-free and group-buy tags, and a private or public price. The tag, label and price views each
 * get their value or visibility on every bind, so recycled rows do not keep an earlier product's
 * state. When a duty-free price is present, it is styled through Utils and the base price is
 * struck through. The group-buy text, when shown, opens DetailsGrouponActivity.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miroria.customer.DetailsGrouponActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.ProductBeanInfo;
import com.miroria.customer.util.Utils;
import com.miroria.customer.widget.NoDoubleClickListener;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference as passed in; getCount treats null as empty.
     */
    private List<ProductBeanInfo.ProductBean> products;

    public CollectionAdapter(Context context, List<ProductBeanInfo.ProductBean> products) {
        this.context = context;
        this.products = products;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductBeanInfo.ProductBean product = products.get(position);
        CollectionViewHolder holder;

        // Inflating against the parent without attaching lets the row use the parent's layout
        // params.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
            holder = new CollectionViewHolder();
            holder.productImage = (ImageView) convertView.findViewById(R.id.product_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.product_name);
            holder.invalidText = (TextView) convertView.findViewById(R.id.tv_product_invalid);
            holder.standardText = (TextView) convertView.findViewById(R.id.product_standard);
            holder.freeTag = (ImageView) convertView.findViewById(R.id.tag_free);
            holder.groupTag = (ImageView) convertView.findViewById(R.id.tag_group);
            holder.groupText = (TextView) convertView.findViewById(R.id.product_group);
            holder.caseText = (TextView) convertView.findViewById(R.id.product_case);
            holder.freeTaxPriceText = (TextView) convertView.findViewById(R.id.free_tax_price);
            holder.openPriceText = (TextView) convertView.findViewById(R.id.open_pri_price);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.freeTaxLayout = (LinearLayout) convertView.findViewById(R.id.ll_free_tax);
            convertView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) convertView.getTag();
        }

        // Both branches load imgUrl with full disk caching and placeholder 0; they differ only in
        // the error drawable passed.
        if (TextUtils.isEmpty(product.imgUrl)) {
            Glide.with(context).load(product.imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(0).error(R.mipmap.no_image).into(holder.productImage);
        } else {
            Glide.with(context).load(product.imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(0).error(0).into(holder.productImage);
        }
        // The label is hidden first so a recycled row loses the previous product's label. Any
        // status other than 1 shows it again.
        holder.invalidText.setVisibility(View.GONE);
        if (product.status != 1) {
            holder.invalidText.setVisibility(View.VISIBLE);
            holder.invalidText.setText("已下架");
        }
        holder.nameText.setText(product.prdName);
        // Caps the specification text at 30 characters, counting the 3-character prefix. For
        // example, a 40-character specification keeps only its first 27 characters. The filter
        // array is replaced on every bind.
        holder.standardText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        holder.standardText.setText("规格：" + product.specification);
        // A non-empty duty-free price shows the duty-free tag and price block and strikes through
        // the base price.
        if (!TextUtils.isEmpty(product.dutyfreePrice)) {
            holder.freeTag.setVisibility(View.VISIBLE);
            // setFlags replaces every paint flag at once, and the else branch's setFlags(0) clears
            // them, so recycled rows lose the strike-through.
            holder.openPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.freeTaxLayout.setVisibility(View.VISIBLE);
            // The symbol is passed on its own as well as at the start of the full string, which
            // continues with the amount formatted to two decimals.
            holder.freeTaxPriceText.setText(Utils.styleWholeAmount(context, product.symbol, product.symbol + Utils.formatMoneyTwo(product.dutyfreePrice),
                    17, 0));
        } else {
            // INVISIBLE rather than GONE keeps the block's space in the row even when there is no
            // duty-free price.
            holder.freeTaxLayout.setVisibility(View.INVISIBLE);
            holder.freeTag.setVisibility(View.GONE);
            holder.openPriceText.getPaint().setFlags(0);
        }
        if (!TextUtils.isEmpty(product.groupPrice)) {
            holder.groupTag.setVisibility(View.VISIBLE);
            holder.groupText.setVisibility(View.VISIBLE);
        } else {
            holder.groupTag.setVisibility(View.GONE);
            holder.groupText.setVisibility(View.GONE);
        }
        // A private price, when present, is shown instead of the public one. Both use a fixed
        // fullwidth yen sign rather than the product's symbol.
        if (!TextUtils.isEmpty(product.priPrice)) {
            holder.openPriceText.setText("专属价：\uFFE5" + Utils.formatMoneyTwo(product.priPrice));
        } else {
            holder.openPriceText.setText("公开价：\uFFE5" + Utils.formatMoneyTwo(product.openPrice));
        }

        // The group-buy entry opens DetailsGrouponActivity with the product's groupon id under the
        // key "nid".
        holder.groupText.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DetailsGrouponActivity.class);
                intent.putExtra("nid", product.grouponId);
                context.startActivity(intent);
            }
        }));
        return convertView;
    }

    /**
     * Holds the cached child views of one product row and is kept as that row view's tag.
     */
    public class CollectionViewHolder {
        ImageView productImage;
        ImageView freeTag;
        ImageView groupTag;
        TextView nameText;
        TextView standardText;
        TextView caseText;
        TextView groupText;
        TextView freeTaxPriceText;
        TextView openPriceText;
        TextView invalidText;
        LinearLayout freeTaxLayout;
        RelativeLayout rootLayout;
    }
}
