/*
 * Lists the invoice titles handed in by the caller and returns the chosen one as the activity
 * result. Tapping a row returns the whole list plus that row. The new-invoice button opens a
 * dialog for a title, which is sent with the device, version, user and token values to the server.
 * On success a new entry built from the returned id is put at the head of the list and returned as
 * the selection the same way. The view fields are bound through ButterKnife in onCreate.
 */
package com.miroria.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.BaseCallResult;
import com.miroria.customer.bean.InvoiceBean;
import com.miroria.customer.bean.OrderConfirmInfo;
import com.miroria.customer.http.BaseCallBack;
import com.miroria.customer.interfaces.OrderService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * description: 发票
 */

public class InvoiceActivity extends BaseActivity {
    private static final String logTag = "InvoiceActivity";

    @BindView(R.id.invoive_listview)
    ListViewForScrollView invoiveListview;
    @BindView(R.id.invoice_new)
    TextView invoiceNew;
    /**
     * Filled from the "data" extra and sent back unchanged, or with one entry added, under the
     * same key.
     */
    private ArrayList<OrderConfirmInfo.InvoiceInfo> invoices;
    /**
     * Created before onCreate, but it reads invoices on each call. It reports 0 rows while the
     * list is null.
     */
    private InvoiceAdapter invoiceAdapter = new InvoiceAdapter();
    private Context context;
    Dialog invoiceDialog;
    private EditText titleInput;
    private String invoiceTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout(R.layout.activity_invoice);
        ButterKnife.bind(this);
        context=this;
        showActionBarTitle("普通发票");

        // The cast is unchecked. A missing extra leaves invoices null and the list empty.
        invoices = (ArrayList<OrderConfirmInfo.InvoiceInfo>) getIntent().getSerializableExtra("data");


        initList();
    }
    private void initList(){
        invoiveListview.setAdapter(invoiceAdapter);
        // The result carries both the full list and the tapped item, so the caller can refresh its
        // copy and its selection together.
        invoiveListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.putExtra("data",invoices);
                intent.putExtra("selected",invoices.get(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @OnClick(R.id.invoice_new)
    public void onClick() {
        showInvoiceDialog();
    }
    private void showInvoiceDialog() {
        invoiceDialog = new Dialog(context, R.style.AlertDialogStyle);
        invoiceDialog = new AlertDialog.Builder(context).create();
        // show() comes first so that setting the window content afterwards replaces the layout the
        // AlertDialog installs when it is shown. The views are then looked up through the window.
        invoiceDialog.show();
        invoiceDialog.setCanceledOnTouchOutside(false);
        invoiceDialog.getWindow().setContentView(R.layout.dialog_invoice);
        titleInput= (EditText) invoiceDialog.getWindow().findViewById(R.id.dialog_invoice_title);

        // Clearing these flags lets the EditText in the custom layout take focus and bring up the
        // soft keyboard, which the next line asks to be visible.
        invoiceDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        invoiceDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        invoiceDialog.getWindow().findViewById(R.id.dialog_invoice_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field keeps the dialog open with a toast. Otherwise the trimmed text is
                // stored and the dialog is closed before the request is sent.
                if(TextUtils.isEmpty(titleInput.getText())){
                    Utils.showToast(context,"发票抬头不能为空");
                }else {
                    invoiceTitle=titleInput.getText().toString().trim();
                    invoiceDialog.dismiss();
                    submitInvoice();
                }

            }
        });
        invoiceDialog.getWindow().findViewById(R.id.dialog_invoice_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceDialog.dismiss();
            }
        });
        // This later call replaces the false set above, so a touch outside cancels the dialog and
        // reaches the cancel listener.
        invoiceDialog.setCanceledOnTouchOutside(true);
        invoiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Utils.hideSoftInput(context);
            }
        });
        invoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Utils.hideSoftInput(context);
            }
        });
    }

    /**
     * 保存发票
     */
    private void submitInvoice(){
        // The progress dialog is closed in onFinish, which BaseCallBack calls for every outcome.
        showProgressDialog(false);
        Map<String, String> map = new HashMap<>();
        map.put("udid", Utils.getDeviceId(context));
        map.put("ver", Utils.getVersionName(context));
        map.put("userId", "" + ShareHelper.getUid(context));
        map.put("token", ShareHelper.getToken(context));
        map.put("title", invoiceTitle);

        RetrofitService.getInstance().create(OrderService.class).addInvoice(map).enqueue(new BaseCallBack<BaseCallResult<InvoiceBean>>(){
            @Override
            public void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(Response<BaseCallResult<InvoiceBean>> response) {
                Utils.showToast(context,"新增成功");
                // The new entry takes its id from the reply, gets type 1 and is inserted at index
                // 0. It is returned as the selection just as a tapped row would be.
                OrderConfirmInfo.InvoiceInfo invoiceInfo=new OrderConfirmInfo.InvoiceInfo();
                invoiceInfo.id=response.body().data.invoiceId;
                invoiceInfo.title=invoiceTitle;
                invoiceInfo.type=1;
                invoices.add(0,invoiceInfo);
                Intent intent=new Intent();
                intent.putExtra("data",invoices);
                intent.putExtra("selected",invoiceInfo);
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void onErrorMessage(String errorMessage) {
                Utils.showToast(context,errorMessage);
            }

            @Override
            public void onHttpError() {
                Utils.showToast(context,getString(R.string.network_error));
            }

            @Override
            public void onFailure(Call<BaseCallResult<InvoiceBean>> call, Throwable t) {
                // The base handler runs first, then a network-error toast is shown and the
                // throwable is logged.
                super.onFailure(call, t);
                Utils.showToast(context,getString(R.string.network_error));
                LogUtils.logError(logTag,t.toString());
            }
        });
    }
    /**
     * Each row shows only the title. The TextView is kept as the row's tag so that recycled rows
     * skip the lookup.
     */
    public class InvoiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return invoices==null?0:invoices.size();
        }

        @Override
        public Object getItem(int position) {
            return invoices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_invoice, parent, false);
                textView= (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(textView);
            }else {
                textView= (TextView) convertView.getTag();
            }
            textView.setText(invoices.get(position).title);
            return convertView;
        }
    }
}
