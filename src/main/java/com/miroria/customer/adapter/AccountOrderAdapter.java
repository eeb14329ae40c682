/*
 * Binds a list of account orders to rows that show the store name, a tag for the order type, the
 * total price, a status label and up to two action buttons. getView reads each order's status and
 * type to pick the label and the buttons that appear. It also fills a nested product list, and
 * tapping any of its rows opens OrderDetailActivity for that order. Button clicks log an analytics
 * event and pass the row position, order id and an action kind to the OperateOrder callback set
 * through setOperateOrder. Rows are recycled through a ChildHolder stored as the view's tag.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miroria.customer.OrderDetailActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.AccountOrderInfo;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.Utils;
import com.miroria.customer.widget.ListViewForScrollView;
import com.miroria.customer.widget.NoDoubleClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AccountOrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Receives the button actions. While it is null, the action buttons have no effect.
     */
    private OperateOrder operateOrder;
    /**
     * Held by reference as passed in. getCount treats null as empty, but getItem and getView index
     * into it directly.
     */
    private List<AccountOrderInfo.OrderInfo> orders;

    public AccountOrderAdapter(Context context, List<AccountOrderInfo.OrderInfo> orders) {
        this.orders = orders;
        this.context = context;
    }

    public void setOperateOrder(OperateOrder operateOrder) {
        this.operateOrder = operateOrder;
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order rather than identifying an
        // order.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // status is captured as final so the click listeners created below act on the value from
        // this bind.
        final AccountOrderInfo.OrderInfo order = orders.get(position);
        final int status = order.status;
        ChildHolder holder;

        // On first use of a row view, every child view is looked up once and cached in a
        // ChildHolder, so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account_order, null);
            holder = new ChildHolder();
            holder.storeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_store);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.layout_item);
            holder.storeText = (TextView) convertView.findViewById(R.id.cs_order_store);
            holder.freeTag = (ImageView) convertView.findViewById(R.id.cs_order_free);
            holder.groupTag = (ImageView) convertView.findViewById(R.id.cs_order_group);
            holder.stateText = (TextView) convertView.findViewById(R.id.cs_order_state);
            holder.productListView = (ListViewForScrollView) convertView.findViewById(R.id.product_lv);
            holder.operateText1 = (TextView) convertView.findViewById(R.id.cs_order_ope_1);
            holder.operateText2 = (TextView) convertView.findViewById(R.id.cs_order_ope_2);
            holder.priceText = (TextView) convertView.findViewById(R.id.cs_order_price2);
            holder.operationLayout = (RelativeLayout) convertView.findViewById(R.id.rl_operation);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // set store name
        if (!TextUtils.isEmpty(order.prvName)) {
            // Names longer than 10 characters are cut to their first 10 plus "..."; a 14-character
            // name shows characters 0 to 9 followed by three dots.
            if (order.prvName.length() > 10) {
                holder.storeText.setText(order.prvName.substring(0, 10) + "...");
            } else {
                holder.storeText.setText(order.prvName);
            }
        } else {
            // Clearing is needed because a recycled row may still show the previous order's store.
            holder.storeText.setText("");
        }

        // set free tax and group tags
        holder.groupTag.setVisibility(View.GONE);
        // Both tags are hidden first so a recycled row does not keep a tag from its previous
        // order; the branches below then show at most one.
        holder.freeTag.setVisibility(View.GONE);
        if (order.type == EwormConstant.STATE_THREE) {
            holder.freeTag.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(order.symbol)) {
            }
        } else if (order.type == EwormConstant.STATE_TWO) {
            holder.groupTag.setVisibility(View.VISIBLE);
        }

        // order price
        String price = "\u00A5" + Utils.formatMoneyTwo(order.amountTotal);
        // The currency sign and the amount get separate spans. For a formatted amount "12.50", price
        // is "¥12.50", so the split is at 1 and the end at 6.
        holder.priceText.setText(Utils.applyStyledSpans(context, price, 0, "\u00A5".length(), price.length(),
                        17, 0));

        // order state and operations
        holder.operationLayout.setVisibility(View.GONE);
        // Every action view is reset to hidden before the status branch, which turns on only what
        // that status needs; statuses from MODE_FOUR onward leave them hidden.
        holder.operateText1.setVisibility(View.GONE);
        holder.operateText2.setVisibility(View.GONE);
        // Shipped orders show "confirm receipt" on the second button and "reject receipt" on the
        // first, but type STATE_THREE orders hide the reject button.
        if (status == EwormConstant.MODE_THREE) {
            holder.stateText.setText("商家已发货");
            holder.operationLayout.setVisibility(View.VISIBLE);
            holder.operateText2.setVisibility(View.VISIBLE);
            if (order.type == EwormConstant.STATE_THREE) {
                holder.operateText1.setVisibility(View.GONE);
            } else {
                holder.operateText1.setVisibility(View.VISIBLE);
            }
            holder.operateText1.setText("拒绝收货");
            holder.operateText2.setText("确认收货");
        } else if (status == EwormConstant.MODE_TWO || status == EwormConstant.MODE_ONE) {
            holder.stateText.setText("等待商家发货");
            // Orders waiting to ship get a cancel button, except type STATE_THREE orders whose
            // dutyfreeStatus is above 2, which keep the action row hidden.
            if (order.type == EwormConstant.STATE_THREE && order.dutyfreeStatus > 2) {
                holder.operationLayout.setVisibility(View.GONE);
            } else {
                holder.operationLayout.setVisibility(View.VISIBLE);
                holder.operateText2.setVisibility(View.VISIBLE);
                holder.operateText2.setText("取消订单");
            }
        } else if (status == EwormConstant.MODE_FOUR) {
            holder.stateText.setText("已确认收货");
        } else if (status == EwormConstant.MODE_FIVE) {
            holder.stateText.setText("已付款");
        } else if (status == EwormConstant.MODE_SIX) {
            holder.stateText.setText("已关闭");
        } else if (status == EwormConstant.MODE_SEVEN) {
            holder.stateText.setText("已拒收，等待商家确认");
        } else if (status == EwormConstant.MODE_EIGHT) {
            holder.stateText.setText("商家已确认收回");
        } else if (status == EwormConstant.MODE_NINE) {
            holder.stateText.setText("已申请退货");
        } else if (status == EwormConstant.MODE_TEN) {
            holder.stateText.setText("完成退货");
        } else {
            holder.stateText.setText("");
        }

        // A fresh product adapter is built on every bind and given the order's type and symbol for
        // its price display.
        OrderListProductAdapter adapter = new OrderListProductAdapter(context, order.productList);
        adapter.setPriceType(order.type);
        adapter.setSymbol(order.symbol);
        holder.productListView.setAdapter(adapter);
        // Tapping any product row opens the whole order's details; the tapped product's position
        // is not used.
        holder.productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", order.id);
                context.startActivity(intent);
            }
        });

        // Listeners are reattached on every bind, replacing those from the row's previous order.
        // The second button sends KIND_ONE for MODE_ONE or MODE_TWO and KIND_THREE for MODE_THREE.
        holder.operateText2.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == EwormConstant.MODE_TWO || status == EwormConstant.MODE_ONE) {
                    if (operateOrder != null) {
                        MobclickAgent.onEvent(context, "014");
                        operateOrder.onOperate(position, order.id, EwormConstant.KIND_ONE);
                    }
                } else if (status == EwormConstant.MODE_THREE) {
                    if (operateOrder != null) {
                        MobclickAgent.onEvent(context, "015");
                        operateOrder.onOperate(position, order.id, EwormConstant.KIND_THREE);
                    }
                }
            }
        }));

        // The first button acts only for MODE_THREE orders and sends KIND_TWO, the reject action.
        holder.operateText1.setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == EwormConstant.MODE_THREE) {
                    if (operateOrder != null) {
                        MobclickAgent.onEvent(context, "016");
                        operateOrder.onOperate(position, order.id, EwormConstant.KIND_TWO);
                    }
                }
            }
        }));
        return convertView;
    }

    /**
     * Holds the cached child views of one order row and is kept as that row view's tag.
     */
    class ChildHolder {
        RelativeLayout storeLayout;
        LinearLayout itemLayout;
        TextView storeText;
        TextView stateText;
        TextView operateText1, operateText2;
        ListViewForScrollView productListView;
        TextView priceText;
        ImageView freeTag;
        ImageView groupTag;
        RelativeLayout operationLayout;
    }

    public interface OperateOrder {
        /**
         * position is the row index in this adapter's list, and kind is the EwormConstant KIND
         * value chosen by the button that was clicked.
         */
        void onOperate(int position, String orderId, int kind);
    }
}
