/*
 * Binds a product list into RecyclerView rows that show image, name, specification, CAS number, a
 * price block and a group-buy entry, and passes row taps to an optional listener.
 * onCreateViewHolder and onBindViewHolder only hand off to createProductViewHolder and
 * bindProduct, which work on the views cached in ProductViewHolder. The price block has three
 * layouts, chosen by whether ShareHelper returns a non-empty uid and by which prices the product
 * has. Holders are recycled, so every branch sets visibility, text and strike-through again rather
 * than relying on what the view last showed.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 旗舰店产品列表adapter
 */
public class FlagShipProductAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The list is kept by reference, so a caller that changes it must notify the adapter before
     * the next layout.
     */
    private ArrayList<ProductBeanInfo.ProductBean> products;
    /**
     * Stays null until setItemClickListener is called, and row taps are ignored until then.
     */
    private OnItemClickListener itemClickListener;

    public FlagShipProductAdapter(Context context, ArrayList<ProductBeanInfo.ProductBean> products) {
        this.context = context;
        this.products = products;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindProduct((ProductViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return products == null ? 0 : products.size();
    }


    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 创建Holder
     */
    public ProductViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ProductViewHolder(view);
    }


    /**
     * 绑定产品列表的数据
     */
    public void bindProduct(final ProductViewHolder holder, final int position) {
        final ProductBeanInfo.ProductBean product = products.get(position);
        // With an empty URL the load cannot succeed and no_image is shown as the error drawable. A
        // non-empty URL that fails to load shows nothing.
        if (TextUtils.isEmpty(product.imgUrl)) {
            Glide.with(context).load(product.imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(0).error(R.mipmap.no_image).into(holder.productImg);
        } else {
            Glide.with(context).load(product.imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(0).error(0).into(holder.productImg);
        }

        // The name falls back to the English name, then to empty text. For example, name "" and
        // nameEnglish "Acetone" shows "Acetone". The empty text clears a name a recycled row may
        // still show.
        if (!TextUtils.isEmpty(product.name)) {
            holder.productName.setText(product.name);
        } else {
            if (!TextUtils.isEmpty(product.nameEnglish)) {
                holder.productName.setText(product.nameEnglish);
            } else {
                holder.productName.setText("");
            }
        }

        // specification is concatenated as is, so a null value shows as "规格：null".
        holder.productStandard.setText("规格：" + product.specification);

        String rmb = context.getString(R.string.unit_rmb);
        // A non-empty uid selects the full price block (freeTaxLayout plus openPriPrice). An empty
        // uid selects onlyLayout, which shows the public price alone.
        if (!TextUtils.isEmpty(ShareHelper.getUid(context))) {
            holder.onlyLayout.setVisibility(View.GONE);
            holder.freeTaxLayout.setVisibility(View.VISIBLE);
            holder.openPriPrice.setVisibility(View.VISIBLE);
            // 免税价格不为空
            if (!TextUtils.isEmpty(product.dutyfreePrice)) {
                // Duty-free case: the main price is the duty-free price prefixed with the
                // product's own symbol. The second line shows the pri_price label with the
                // discount price in unit_rmb, struck through.
                holder.tagFree.setVisibility(View.VISIBLE);
                //显示产品免税价
                if (!TextUtils.isEmpty(product.dutyfreePrice)) {
                    String price = product.symbol +
                            Utils.formatMoneyTwo(product.dutyfreePrice);
                    holder.freeTaxPrice.setText(Utils.styleWholeAmount(context, product.symbol,
                            price, 17, 0).toString());
                    //设置字体样式
                } else {
                    holder.freeTaxPrice.setText("");
                }
                // setFlags replaces the paint's flags, and the paint belongs to a recycled
                // TextView. Each branch therefore sets strike-through or 0 explicitly.
                holder.openPriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.openPriPrice.setText(context.getString(R.string.pri_price) +
                        "：" + rmb + Utils.formatMoneyTwo(product.discountPrice));

                holder.tvText.setText(context.getString(R.string.free_price) + "：");
            } else {
                // Without a duty-free price, openPriPrice shows the public price. Only a non-empty
                // discountPrice strikes that line through and makes the discount price the main
                // price.
                holder.tagFree.setVisibility(View.GONE);
                //只显示公开价，文字中间不需要横线
                holder.openPriPrice.setText(context.getString(R.string.open_price) + "："
                        + rmb + Utils.formatMoneyTwo(product.openPrice));
                // 折扣价不为空
                if (!TextUtils.isEmpty(product.discountPrice))
                {
                    //文字中间加横线
                    holder.openPriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.tvText.setText(context.getString(R.string.pri_price) + "：");
                    holder.freeTaxPrice.setText(
                            Utils.styleWholeAmount(context, rmb, rmb +
                                            Utils.formatMoneyTwo(product.discountPrice), 17,
                                    0).toString());
                }else {
                    // Without a discount, the strike flag is cleared and the main label and amount
                    // are emptied, since the recycled row may still hold another product's values.
                    holder.openPriPrice.getPaint().setFlags(0);
                    holder.tvText.setText("");
                    holder.freeTaxPrice.setText("");
                }
            }

        } else {
            //Item 下面布局“只显示公开价”
            holder.openPriPrice.setVisibility(View.GONE);
            // INVISIBLE keeps freeTaxLayout's space in the row while hiding it, unlike the GONE
            // used for openPriPrice.
            holder.freeTaxLayout.setVisibility(View.INVISIBLE);
            holder.onlyLayout.setVisibility(View.VISIBLE);
            // Clears any strike-through an earlier bind left on this recycled view.
            holder.openPriPrice.getPaint().setFlags(0);
            String openPrice = rmb + Utils.formatMoneyTwo(product.openPrice);
            holder.onlyOpenPrice.setText(Utils.styleWholeAmount(context, rmb, openPrice,
                    17, 0).toString());
        }


        //判断是否有团购价并且有团购ID
        if (!TextUtils.isEmpty(product.groupPrice) && !TextUtils.isEmpty(product.grouponId)) {
            //可以进行团购
            holder.tagGroup.setVisibility(View.VISIBLE);
            // Both the group price and the groupon id are required. The id is what the
            // productGroup click sends as the nid extra, and a GONE view receives no clicks.
            holder.productGroup.setVisibility(View.VISIBLE);
        } else {
            //无法参与团购
            holder.tagGroup.setVisibility(View.GONE);
            holder.productGroup.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(product.casNo)) {
            holder.productCase.setText("CAS号：" + product.casNo);
        } else {
            holder.productCase.setText("");
        }


        // Listeners are set on every bind and replace those from the holder's previous product, so
        // each click refers to the product bound now.
        holder.productGroup.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                //进入团购详情页面
                Intent intent = new Intent(context, DetailsGrouponActivity.class);
                intent.putExtra("nid", product.grouponId);
                context.startActivity(intent);
            }

        }));

        // Only the bind-time position is reported, and the receiver looks up the product itself.
        holder.itemView.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        }));

    }

    /**
     * Looks up each view of item_product once per holder, so bindProduct does not repeat
     * findViewById.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView productImg;
        TextView productName;
        TextView productStandard;
        ImageView tagFree;
        ImageView tagGroup;
        TextView productCase;
        TextView productGroup;
        TextView freeTaxPrice;
        TextView openPriPrice;
        TextView onlyOpenPrice;
        TextView tvText;
        LinearLayout freeTaxLayout;
        LinearLayout onlyLayout;

        public ProductViewHolder(View view) {
            super(view);
            productImg = (ImageView) view.findViewById(R.id.product_img);
            productName = (TextView) view.findViewById(R.id.product_name);
            productStandard = (TextView) view.findViewById(R.id.product_standard);
            tagFree = (ImageView) view.findViewById(R.id.tag_free);
            tagGroup = (ImageView) view.findViewById(R.id.tag_group);
            productCase = (TextView) view.findViewById(R.id.product_case);
            productGroup = (TextView) view.findViewById(R.id.product_group);

            freeTaxPrice = (TextView) view.findViewById(R.id.free_tax_price);
            openPriPrice = (TextView) view.findViewById(R.id.open_pri_price);
            onlyOpenPrice = (TextView) view.findViewById(R.id.only_open_price);
            tvText = (TextView) view.findViewById(R.id.tv_text);
            freeTaxLayout = (LinearLayout) view.findViewById(R.id.ll_free_tax);
            onlyLayout = (LinearLayout) view.findViewById(R.id.layout_only);
        }
    }
}
