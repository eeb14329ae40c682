/*
 * Shows each discount entry as a row with its name and its rate as a percentage, reusing row views
 * through a ViewHolder kept as the view's tag.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miroria.customer.R;
import com.miroria.customer.bean.AccountRebateInfo;

import java.util.List;

public class AccountRebateAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds only the entry from the most recent getView call and is overwritten on every bind.
     */
    private AccountRebateInfo.DataBean.DiscountListBean currentDiscount;
    private List<AccountRebateInfo.DataBean.DiscountListBean> discounts;

    public AccountRebateAdapter(Context context, List<AccountRebateInfo.DataBean.DiscountListBean> discounts) {
        this.context = context;
        this.discounts = discounts;
    }

    @Override
    public int getCount() {
        return discounts.size();
    }

    @Override
    public Object getItem(int position) {
        return discounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentDiscount = discounts.get(position);
        AccountRebateAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account_rebate, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.rebate_name);
            holder.rateText = (TextView) convertView.findViewById(R.id.rebate_rate);
            convertView.setTag(holder);
        } else {
            holder = (AccountRebateAdapter.ViewHolder) convertView.getTag();
        }
        // Concatenating with "" makes a null name display as the text "null".
        holder.nameText.setText("" + currentDiscount.getName());
        if (!TextUtils.isEmpty(currentDiscount.getDiscount())) {
            // The discount string is parsed as a fraction and multiplied by 100. For example,
            // "0.5" gives 50.0 and displays "50.0%". A non-numeric string throws
            // NumberFormatException here.
            holder.rateText.setText((Double.parseDouble(currentDiscount.getDiscount()) * 100) + "%");
        } else {
            // Clearing the rate keeps a recycled row from showing the previous entry's rate.
            holder.rateText.setText("");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    static class ViewHolder {
        public TextView nameText;
        public TextView rateText;
    }
}
