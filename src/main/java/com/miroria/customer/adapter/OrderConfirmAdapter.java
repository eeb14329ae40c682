/*
 * Builds one row per order on the order confirmation screen. Each row has a type icon, the
 * provider's name, the total, either a service-fee row or a delivery-fee row, and a nested list of
 * the order's products. Child views are looked up once into an OrderViewHolder kept in the row's
 * tag, and each bind sets again every view it changes, so a recycled row shows only the current
 * order. Group orders preview only their first product and show a see-all link that opens
 * GroupProductsListActivity.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miroria.customer.GroupProductsListActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.OrderConfirmInfo;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.Utils;
import com.miroria.customer.widget.NoDoubleClickListener;

import java.util.ArrayList;

public class OrderConfirmAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OrderConfirmInfo.OrderInfo> orders;

    public OrderConfirmAdapter(Context context, ArrayList<OrderConfirmInfo.OrderInfo> orders) {

        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderConfirmInfo.OrderInfo orderInfo = orders.get(position);
        final OrderViewHolder holderView;
        // On the first use of a row view, every child is looked up once and the holder is stored
        // in the tag; recycled rows read it back in the else branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_confirm, parent, false);
            holderView = new OrderViewHolder();

            holderView.serviceLabel = (TextView) convertView.findViewById(R.id.tv_1);
            holderView.storeName = (TextView) convertView.findViewById(R.id.order_store_name);
            holderView.seeAllView = (TextView) convertView.findViewById(R.id.group_see_all);
            holderView.otherCost = (TextView) convertView.findViewById(R.id.other_cost);
            holderView.productCount = (TextView) convertView.findViewById(R.id.product_count);
            holderView.totalPrice = (TextView) convertView.findViewById(R.id.order_total_price);
            holderView.freeGroupIcon = (ImageView) convertView.findViewById(R.id.iv_free_group);
            holderView.messageInput = (EditText) convertView.findViewById(R.id.et_msg);
            holderView.productList = (ListView) convertView.findViewById(R.id.product_lv);
            holderView.serviceLayout = (RelativeLayout) convertView.findViewById(R.id.layout_1);
            holderView.deliveryCost = (TextView) convertView.findViewById(R.id.delivery_cost);
            holderView.deliveryLayout = (LinearLayout) convertView.findViewById(R.id.layout_delivery);
            holderView.deliveryLabel = (TextView) convertView.findViewById(R.id.tv_delivery);


            convertView.setTag(holderView);
        } else {
            holderView = (OrderViewHolder) convertView.getTag();
        }

        final OrderConfirmInfo.Order order = orderInfo.order;
        // STATE_TWO gets the group-buy icon and STATE_THREE the free-tax icon; any other type
        // clears the image with resource 0, so a recycled row does not keep the last icon.
        if (order.type == EwormConstant.STATE_TWO) {
            holderView.freeGroupIcon.setImageResource(R.mipmap.group_buy_icon);
        } else if (order.type == EwormConstant.STATE_THREE) {
            holderView.freeGroupIcon.setImageResource(R.mipmap.free_tax_icon);
        } else {
            holderView.freeGroupIcon.setImageResource(0);
        }

        String chineseYuan = context.getString(R.string.unit_rmb);
        String money = Utils.formatMoneyTwo(order.amountAct);
        // The actual amount, formatted to two places, is prefixed with the unit_rmb string and
        // styled together with that unit.
        holderView.totalPrice.setText(Utils.styleWholeAmount(context, chineseYuan, chineseYuan + money,  16, 0));

        // STATE_THREE orders show the service fee row. The delivery row is made INVISIBLE rather
        // than GONE, so it keeps its space, and its texts are cleared.
        if (order.type == EwormConstant.STATE_THREE) {
            holderView.serviceLayout.setVisibility(View.VISIBLE);
            holderView.serviceLabel.setText("代理服务费及杂费：");
            String amountService = Utils.formatMoneyTwo(order.amountService);
            holderView.otherCost.setText(Utils.styleWholeAmount(context, chineseYuan, chineseYuan + amountService,  14, 0));
            holderView.deliveryLayout.setVisibility(View.INVISIBLE);
            holderView.deliveryCost.setText("");
            holderView.deliveryLabel.setText("");
        } else {
            holderView.serviceLayout.setVisibility(View.GONE);
            holderView.deliveryLayout.setVisibility(View.VISIBLE);
            String amountExpress = Utils.formatMoneyTwo(order.amountExpress);

            // The formatted express amount must parse as a number, or parseDouble throws
            // NumberFormatException. For example, a formatted 8.00 gives 8.0 and shows the freight
            // row. An empty or non-positive value hides the row with INVISIBLE and blanks its
            // texts.
            if (!TextUtils.isEmpty(amountExpress) && Double.parseDouble(amountExpress) > 0) {
                holderView.deliveryLayout.setVisibility(View.VISIBLE);
                holderView.deliveryLabel.setText("    运费：");
                holderView.deliveryCost.setText(Utils.styleWholeAmount(context, "", chineseYuan + amountExpress,  16, 0));
            } else {
                holderView.deliveryLayout.setVisibility(View.INVISIBLE);
                holderView.deliveryLabel.setText("");
                holderView.deliveryCost.setText("");
            }

        }

        OrderConfirmInfo.ProviderInfo providerInfo = orderInfo.provider;

        // A null provider or empty name leaves the label blank. A name longer than 10 characters
        // is cut to its first 10 plus "...", so a 12-character name shows 10 characters and the
        // ellipsis.
        if (providerInfo == null || TextUtils.isEmpty(providerInfo.name)) {
            holderView.storeName.setText("");
        } else {
            if (providerInfo.name.length() > 10) {
                holderView.storeName.setText(providerInfo.name.substring(0, 10) + "...");
            } else {
                holderView.storeName.setText(providerInfo.name);
            }
        }


        if (order.type == EwormConstant.STATE_TWO) {
            holderView.seeAllView.setVisibility(View.VISIBLE);

            // a group order only previews its first product
            ArrayList list = new ArrayList<>();
            list.add(orderInfo.productList.get(0));
            OrderConfirmProductAdapter adapter = new OrderConfirmProductAdapter(context, list);
            adapter.setPriceType(orderInfo.order.type);
            adapter.setGroupOnInfo(orderInfo.groupon, order.grouponCount);
            holderView.productList.setAdapter(adapter);
        } else {
            holderView.seeAllView.setVisibility(View.GONE);
            // A new product adapter is set on every bind, so the nested list always reflects this
            // row's order, even in a recycled view.
            OrderConfirmProductAdapter adapter = new OrderConfirmProductAdapter(context, orderInfo.productList);
            adapter.setPriceType(orderInfo.order.type);
            holderView.productList.setAdapter(adapter);
        }

        // Set on every bind, but it acts only for group orders. The whole OrderInfo goes as a
        // Serializable extra.
        holderView.seeAllView.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order.type == EwormConstant.STATE_TWO) {
                    Intent intent = new Intent(context, GroupProductsListActivity.class);
                    intent.putExtra("orderinfo", orders.get(position));
                    intent.putExtra("type", order.type);
                    context.startActivity(intent);
                }
            }
        }));

        return convertView;
    }

    /**
     * Child views of one order row, filled once when the row is inflated and reused through the
     * view's tag.
     */
    class OrderViewHolder {
        TextView serviceLabel;
        TextView storeName;
        TextView otherCost;
        TextView productCount;
        TextView totalPrice;
        TextView seeAllView;
        TextView deliveryCost;
        TextView deliveryLabel;
        ImageView freeGroupIcon;
        ListView productList;
        EditText messageInput;
        RelativeLayout serviceLayout;
        LinearLayout deliveryLayout;
    }

}
