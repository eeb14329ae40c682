/*
 * Lists saved delivery addresses with contact, phone and full address, and gives each row edit and
 * delete actions. Edit opens AddressNewActivity with the address plus the selectedId and fromOrder
 * values last set on the adapter. Delete only reports the row position to the
 * DeleteAddressListener, if one is set; the adapter does not change its own list.
 */
package com.miroria.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miroria.customer.AddressNewActivity;
import com.miroria.customer.R;
import com.miroria.customer.bean.OrderConfirmInfo;
import com.miroria.customer.util.Utils;

import java.util.List;

import retrofit2.Retrofit;

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<OrderConfirmInfo.AddressInfo> addresses;
    private DeleteAddressListener deleteListener;
    /**
     * Passed unchanged to the edit screen as "selectedId" and stays null until setSelectedId is
     * called.
     */
    private String selectedId;
    /**
     * Passed to the edit screen as "isFromOrder" and stays false unless setFromOrder(true) is
     * called.
     */
    private boolean fromOrder;
    private Retrofit retrofit;

    public interface DeleteAddressListener {
        void onDelete(int position);
    }

    public void setDeleteListener(DeleteAddressListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public AddressAdapter(Context context, List<OrderConfirmInfo.AddressInfo> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public void setFromOrder(boolean fromOrder) {
        this.fromOrder = fromOrder;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
        }
        // Child views are fetched through Utils.ViewHolder.findCachedView on the row view rather
        // than through a holder class defined here.
        TextView nameText = (TextView) Utils.ViewHolder.findCachedView(contentView, R.id.address_name);
        TextView phoneText = (TextView) Utils.ViewHolder.findCachedView(contentView, R.id.address_phone);
        TextView detailText = (TextView) Utils.ViewHolder.findCachedView(contentView, R.id.address_detail);
        TextView editText = (TextView) Utils.ViewHolder.findCachedView(contentView, R.id.address_edit);
        TextView deleteText = (TextView) Utils.ViewHolder.findCachedView(contentView, R.id.address_delete);
        final OrderConfirmInfo.AddressInfo address = addresses.get(position);
        // Concatenating with "" makes a null contact or phone display as "null".
        nameText.setText("" + address.contact);
        phoneText.setText("" + address.telephone);
        // Province, city and street address are joined with no separator.
        detailText.setText(address.province + address.city + address.address);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddressNewActivity.class);
                // This putExtra call compiles only because AddressInfo is Serializable or
                // Parcelable.
                intent.putExtra("address", address);
                intent.putExtra("selectedId", selectedId);
                intent.putExtra("isFromOrder", fromOrder);
                context.startActivity(intent);
            }
        });
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // Only the position is reported. Removing the entry and refreshing the list
                    // are left to the listener.
                    deleteListener.onDelete(position);
                }
            }
        });
        return contentView;
    }

}
