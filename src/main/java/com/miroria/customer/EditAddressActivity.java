/*
 * Lists the user's saved addresses and lets the user add, delete and, when opened from an order,
 * pick one. loadAddresses fetches the list into the addresses list that the adapter reads. In
 * order mode, tapping a row returns that address as the result and closes the screen. Deleting
 * goes through the adapter's callback, then a confirm dialog, then a server request, and the row
 * is removed when the server answers "OK". A RefreshAddressInfo event either returns the address
 * it carries, or reloads the list and sets the result to the entry whose id equals selectedId.
 */
package com.miroria.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miroria.customer.adapter.AddressAdapter;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.AddressInfo;
import com.miroria.customer.bean.BaseBean;
import com.miroria.customer.bean.OrderConfirmInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.ListViewForScrollView;
import com.miroria.customer.widget.NoDoubleClickListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class EditAddressActivity extends BaseActivity  implements AddressAdapter.DeleteAddressListener{

    /**
     * The body of the latest successful list answer.
     */
    private AddressInfo addressInfo;
    private List<OrderConfirmInfo.AddressInfo> addresses;
    private Context context;
    private AddressAdapter adapter;

    @BindView(R.id.address_listview)
    ListViewForScrollView addressListview;
    @BindView(R.id.address_new)
    TextView addressNew;
    /**
     * This is true when the "isOrder" extra is set. It turns on row picking in initViews and is
     * passed on to the adapter and to the new-address screen.
     */
    private boolean fromOrder;
    /**
     * The id of the address already chosen by the caller. The adapter receives it, and
     * returnSelectedAddress matches against it.
     */
    private String selectedId;
    private Retrofit retrofit;
    /**
     * Set by a default-address event and never cleared. From then on, every successful load also
     * sets the activity result.
     */
    private boolean refreshPending;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_edit_address);
        ButterKnife.bind(this);
        showActionBarTitle("收货地址");
        context=this;
        fromOrder=getIntent().getBooleanExtra("isOrder",false);
        selectedId=getIntent().getStringExtra("selectedId");
        initViews();
        loadAddresses();
    }

    private void initViews() {
        retrofit=RetrofitService.getInstance();
        addresses=new ArrayList<>();
        if (fromOrder){
            // The row listener exists only in order mode. Outside order mode, tapping a row does
            // nothing here.
            addressListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent=new Intent();
                    // position indexes the addresses list directly, which is the same list the
                    // adapter shows.
                    intent.putExtra("address",addresses.get(position));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
    }
    private void loadAddresses() {
        BaseService service=retrofit.create(BaseService.class);
        Map<String,String>map=new HashMap<>();
        map.put("udid",Utils.getDeviceId(this));
        map.put("ver",Utils.getVersionName(this));
        map.put("userId",""+ShareHelper.getUid(this));
        map.put("token",ShareHelper.getToken(this));
        service.listAddresses(map).enqueue(new Callback<AddressInfo>() {
            @Override
            public void onResponse(Call<AddressInfo> call, Response<AddressInfo> response) {
                if (response.isSuccessful()){
                    addressInfo=response.body();
                    // Results replace the list, so two reloads in flight do not list an address
                    // twice.
                    if (addresses != null) {
                        addresses.clear();
                        addresses.addAll(addressInfo.getData());
                        refreshAdapter();
                    }
                    // The result is set only after the reload has filled the list, so that the
                    // selected id is looked up among fresh entries.
                    if (refreshPending){
                        returnSelectedAddress();
                    }

                }
            }

            @Override
            public void onFailure(Call<AddressInfo> call, Throwable t) {
                Utils.showToast(context,getString(R.string.network_fail));
            }
        });
    }

    @OnClick(R.id.address_new)
    public void onClick() {
        Intent intent=new Intent(this,AddressNewActivity.class);
        intent.putExtra("isFromOrder",fromOrder);
        startActivity(intent);
    }

    private void refreshAdapter(){
        // The first load creates the adapter and gives it the selected id, the mode and the delete
        // callback. Later loads only notify.
        if (adapter==null){
            adapter=new AddressAdapter(context,addresses);
            addressListview.setAdapter(adapter);
            adapter.setSelectedId(selectedId);
            adapter.setFromOrder(fromOrder);
            adapter.setDeleteListener(this);
        }else{
            adapter.notifyDataSetChanged();

        }
    }
    @Subscribe
    public void onEvent(Event.RefreshAddressInfo event){
        // An event carrying an address hands that address back as the result and closes the
        // screen. An event without one but with the default flag marks a pending result and
        // reloads the list.
        if (event.getAddressInfo()!=null){
            Intent intent=new Intent();
            intent.putExtra("address",event.getAddressInfo());
            setResult(RESULT_OK,intent);
            finish();
        }else if (event.getDefaultAddress()){
            refreshPending=true;
            addresses.clear();
            loadAddresses();
        }
    }

    /**
     * Scans every address and keeps the last one whose id equals selectedId. If none matches, a
     * null address is still returned with RESULT_OK. This method does not close the screen.
     */
    private void returnSelectedAddress() {
        Intent intent=new Intent();
        OrderConfirmInfo.AddressInfo selectedAddress=null;
        for (OrderConfirmInfo.AddressInfo address : addresses) {
            if (address.id.equals(selectedId)) {
                selectedAddress = address;
            }
        }
        intent.putExtra("address", selectedAddress);

        setResult(RESULT_OK, intent);
    }

    @Override
    public void onDelete(final int position) {
        // The address is taken now: a reload before the answer changes the positions.
        final OrderConfirmInfo.AddressInfo address = addresses.get(position);
        dialog=new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The warning layout is put on the window after show(), and its message and two buttons
        // are then found in it.
        dialog.getWindow().setContentView(R.layout.layout_warn_dialog);
        ((TextView)dialog.getWindow().findViewById(R.id.dialog_msg)).setText(getString(R.string.tip_delete_address));
        // The left button only closes the dialog. The right one closes it and then sends the
        // delete.
        dialog.getWindow().findViewById(R.id.button_left).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));
        dialog.getWindow().findViewById(R.id.button_right).setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteAddress(address);
            }
        }));
    }

    private void deleteAddress(final OrderConfirmInfo.AddressInfo address) {
        BaseService service = retrofit.create(BaseService.class);
        Map<String, String> map = new HashMap<>();
        map.put("udid", Utils.getDeviceId(context));
        map.put("ver", Utils.getVersionName(context));
        map.put("userId", "" + ShareHelper.getUid(context));
        map.put("token", ShareHelper.getToken(context));
        // The address is captured when the dialog opens. It is removed from the list only after
        // the server answers "OK", and only if no reload has dropped it since.
        map.put("addressId", "" + address.id);

        service.deleteAddress(map).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                if(response.isSuccessful()){
                    // The result is compared with "OK".equals, so a null result counts as a failed
                    // delete. The body is read without a null check.
                    if ("OK".equals(response.body().result)) {
                        addresses.remove(address);
                        adapter.notifyDataSetChanged();
                        Utils.showToast(context, "删除成功");
                        // Posts an event with no address and the default flag set, which a handler
                        // like onEvent here turns into a reload of the list.
                        EventBus.getDefault().post(new Event.RefreshAddressInfo(true, null));
                    } else {
                        Utils.showToast(context, "删除失败");
                    }
                }else{
                    Utils.showToast(context,context.getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                Utils.showToast(context,getString(R.string.network_fail));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed when the activity is destroyed.
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
            dialog=null;
        }
    }
}
