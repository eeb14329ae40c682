/*
 * Binds the duty-free products of a flagship detail into a RecyclerView, using
 * item_details_dutyfree rows. onCreateViewHolder and onBindViewHolder forward to createHolder and
 * bindHolder, which work on the typed HomeRecyclerViewHolder. That holder looks up its child views
 * once, when it is built. Binding fills the image, name, CAS number, price with a currency symbol,
 * a struck-through comparison price chosen by login state, and the specification. It then sets a
 * tap that opens product details with the product id as nid.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miroria.customer.DetailsPdtActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.DetailsFlagshipInfo;
import com.miroria.customer.verify.ShareHelper;

import java.util.List;

public class FlagShipDetailsDutyFreeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<DetailsFlagshipInfo.DataBean.DutyfreeInfoBean.ProductListBean> products;
    private Intent intent;
    /**
     * Symbol of the row bound last, rebuilt on every bind from the product or from the RMB
     * fallback.
     */
    private String symbol;

    public FlagShipDetailsDutyFreeAdapter(Context context, List<DetailsFlagshipInfo.DataBean.DutyfreeInfoBean.ProductListBean> products) {
        this.context = context;
        this.products = products;
    }

    public HomeRecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false lets the row take its layout params
        // from the RecyclerView without being added to it here.
        return new HomeRecyclerViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_details_dutyfree, parent, false));
    }

    public void bindHolder(final HomeRecyclerViewHolder holder, int position) {
        // Held in a final local so the click listener captures this row's product, not whichever
        // row is bound later.
        final DetailsFlagshipInfo.DataBean.DutyfreeInfoBean.ProductListBean product = products.get(position);
        if (product.getImgUrl() != null) {
            Glide.with(context).load(product.getImgUrl()).placeholder(0).error(0).into(holder.logo);
        } else {
            Glide.with(context).load(product.getImgUrl()).placeholder(0).error(R.mipmap.no_image).into(holder.logo);
        }
        if (!TextUtils.isEmpty(product.getName())) {
            holder.name.setText(product.getName());
        } else if (!TextUtils.isEmpty(product.getNameEnglish())) {
            holder.name.setText(product.getNameEnglish());
        } else {
            holder.name.setText("");
        }

        if (!TextUtils.isEmpty(product.getCasNo())) {
            holder.casNo.setText("CAS号：" + product.getCasNo());
        } else {
            holder.casNo.setText("");
        }

        // A null or empty product symbol falls back to the RMB unit string, so the price still
        // gets a prefix when the product has none.
        if (!TextUtils.isEmpty(product.getSymbol())) {
            symbol = product.getSymbol();
        } else {
            symbol = context.getResources().getString(R.string.unit_rmb);
        }
        if (!TextUtils.isEmpty(product.getDutyfreePrice())) {
            holder.price.setText(symbol + com.miroria.customer.util.Utils.styleWholeAmount(context,
                    "", "" + com.miroria.customer.util.Utils.formatMoneyTwo(product.getDutyfreePrice()), 17, 0));
        } else {
            holder.price.setText(symbol + com.miroria.customer.util.Utils.styleWholeAmount(context,
                    "", "" + com.miroria.customer.util.Utils.formatMoneyTwo(product.getDutyfreePrice()), 17, 0));
        }

        String rmb = context.getString(R.string.unit_rmb);
        // A logged-in user sees the discount price labelled as exclusive, and others see the open
        // price. A missing price formats as empty text.
        if (!TextUtils.isEmpty(ShareHelper.getUid(context))) {
            holder.oldPrice.setText("专属价：" + rmb + com.miroria.customer.util.Utils.formatMoneyTwo(product.getDiscountPrice()));
        } else {
            holder.oldPrice.setText("公开价：" + rmb + com.miroria.customer.util.Utils.formatMoneyTwo(product.getOpenPrice()));
        }
        holder.num.setText(product.getSpecification() + "");
        // The struck-through flag is set again on every bind because holders are reused. setFlags
        // replaces the paint's full flag set with this one flag.
        holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, DetailsPdtActivity.class);
                intent.putExtra("nid", product.getId() + "");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder, the only source of holders here, builds
        // HomeRecyclerViewHolder instances.
        bindHolder(((HomeRecyclerViewHolder) holder), position);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Caches the row's child views once per holder so that binds skip repeated findViewById
     * lookups. Its ids are those of the duty-free detail row layout.
     */
    class HomeRecyclerViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name, casNo, price, oldPrice, num;

        public HomeRecyclerViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.dutyfree_pdt_logo);
            name = (TextView) itemView.findViewById(R.id.dutyfree_pdt_name);
            num = (TextView) itemView.findViewById(R.id.dutyfree_pdt_num);
            price = (TextView) itemView.findViewById(R.id.dutyfree_pdt_price);
            oldPrice = (TextView) itemView.findViewById(R.id.dutyfree_pdt_price_old);
            casNo = (TextView) itemView.findViewById(R.id.dutyfree_pdt_casNo);
        }
    }
}
