/*
 * Creates a new delivery address or edits one passed in as the "address" extra, then saves it to
 * the server. initData fills the form from that address. loadAreas downloads the province and city
 * tree and turns it into three index-aligned lists, which feed a two-level picker; a selection
 * there sets the shown text, province, city and areaId. The save button runs validateAndSave and
 * then saveAddress, which sends an empty id for a new address. On success it posts a
 * RefreshAddressInfo event, carrying the saved address only when "isFromOrder" was true, and
 * closes the screen.
 */
package com.miroria.customer;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.AreaInfo;
import com.miroria.customer.bean.NewEditAddressInfo;
import com.miroria.customer.bean.OrderConfirmInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.LogUtils;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.CustomEditText;
import com.miroria.customer.widget.NoDoubleClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * @description 新建和修改收货地址
 */
public class AddressNewActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "AddressNewActivity";

    private Context context;
    private Retrofit retrofit;
    private BaseService service;
    /**
     * City id sent on save; it starts from the passed-in address and is replaced by each picker
     * selection.
     */
    private String areaId;
    /**
     * Discard-confirmation dialog, held so onDestroy can dismiss it if it is still showing.
     */
    private AlertDialog dialog;

    @BindView(R.id.address_city_layout)
    RelativeLayout addressCityLayout;
    @BindView(R.id.address_city)
    TextView addressCity;
    @BindView(R.id.address_detail)
    CustomEditText addressDetail;
    @BindView(R.id.address_name)
    CustomEditText addressName;
    @BindView(R.id.address_phone)
    CustomEditText addressPhone;

    /**
     * Created in initData, but it gets its options and selection listener only once loadAreas
     * succeeds.
     */
    private OptionsPickerView<String> pickerView;

    //省名集合
    private ArrayList<String> provinceNames = new ArrayList<>();
    //各省份下对应城市名字
    private ArrayList<String> cityNames;
    //各省份下对应城市ID
    private ArrayList<String> cityIds;

    //存储城市所有名称的集合
    final ArrayList<ArrayList<String>> cityNameList = new ArrayList<>();
    //存储城市所有ID集合
    final ArrayList<ArrayList<String>> cityIdList = new ArrayList<>();

    /**
     * Address being edited, or null for a new one; after a save started from an order it is
     * rebuilt from the server response.
     */
    private OrderConfirmInfo.AddressInfo address;

    /**
     * Province and city names, from the passed-in address or the picker; they complete the address
     * posted back to an order, whose other fields are copied from the save response.
     */
    private String province;
    private String city;

    //区分是否是从确认订单传过来的新增地址
    private boolean isFromOrder;

    private String selectedId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_address_new);
        ButterKnife.bind(this);
        retrofit = RetrofitService.getInstance();
        service = retrofit.create(BaseService.class);
        context = this;

        // Defaults to false when the extra is absent.
        isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);

        // initData creates pickerView before loadAreas starts, so the load callback finds it set.
        initData();

        setActionBar("收货地址", true, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSave();
            }
        });

        //加载所有省份与城市信息
        loadAreas();
    }

    //加载地址相关信息
    private void initData() {
        pickerView = new OptionsPickerView<>(this);

        // A null extra means a new address and leaves every field empty.
        address = (OrderConfirmInfo.AddressInfo) getIntent().getSerializableExtra("address");

        selectedId = getIntent().getStringExtra("selectedId");

        if(address!=null){
            if(!TextUtils.isEmpty(address.contact)){
                addressName.setText(address.contact + "");
            }else {
                addressName.setText("");
            }

            if(!TextUtils.isEmpty(address.telephone)){
                addressPhone.setText(address.telephone + "");
            }else {
                addressPhone.setText("");
            }

            areaId = address.areaId;
            // The city text is set only when both province and city are present; otherwise it
            // stays empty and validation will demand a picker choice, though areaId is still taken
            // from the address.
            if(!TextUtils.isEmpty(address.province) && !TextUtils.isEmpty(address.city)){
                addressCity.setText(address.province + " - " + address.city);
                province = address.province;
                city = address.city;
            }else {
                addressCity.setText("");
            }

            if(!TextUtils.isEmpty(address.address)){
                addressDetail.setText(address.address + "");
            }else {
                addressDetail.setText("");
            }
        }
    }


    /**
     * 校验并保存地址
     */
    private void validateAndSave() {

        // Checks run in form order and stop at the first empty field, so one tap shows at most one
        // toast; the shown city text is checked, not areaId.
        if(TextUtils.isEmpty(addressName.getText().toString())){
            Utils.showToast(context, "收货人不能为空");
        }else if(TextUtils.isEmpty(addressPhone.getText().toString())){
            Utils.showToast(context, "联系电话不能为空");
        }else if(TextUtils.isEmpty(addressCity.getText().toString())){
            Utils.showToast(context, "所在省市区不能为空");
        }else if(TextUtils.isEmpty(addressDetail.getText().toString())){
            Utils.showToast(context, "详细地址不能为空");
        }else {
            saveAddress();
        }
    }


    /**
     * 加载所有省市名称
     */

    private void loadAreas() {
        // Areas load only from onCreate, so with no network here the picker never receives options
        // on this screen.
        if (!HttpUtil
                .isNetworkAvailable(AddressNewActivity.this)) {
            Utils.showToast(context,
                    getString(R.string.network_error));
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("ver",
                    Utils.getVersionName(context));
            map.put("udid",
                    Utils.getDeviceId(context));
            service.listAreas(map).enqueue(new Callback<AreaInfo>() {
                @Override
                public void onResponse(Call<AreaInfo> call, Response<AreaInfo> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        AreaInfo info = response.body();
                        if (info!= null ) {

                            // Each province's name goes to provinceNames and its cities to a fresh
                            // pair of lists appended to cityNameList and cityIdList, keeping all
                            // three aligned by province index; for example, the third province's
                            // cities are cityNameList.get(2), with ids in cityIdList.get(2).
                            for (int i = 0; i < info.getData().getProvinceList().size(); i++) {

                                provinceNames.add(info.getData().getProvinceList().get(i).getName());

                                //先清空内容再添加，不可以调用同一对象的clear方法
                                cityNames = new ArrayList<>();
                                cityIds = new ArrayList<>();

                                for (int j = 0; j < info.getData().getProvinceList().get(i).getCityList().size(); j++) {

                                    cityNames.add(info.getData().getProvinceList().get(i).getCityList().get(j).getName());
                                    cityIds.add(info.getData().getProvinceList().get(i).getCityList().get(j).getId());

                                }

                                cityNameList.add(cityNames);
                                cityIdList.add(cityIds);

                            }

                            // The first column shows provinceNames and the second the chosen
                            // province's list from cityNameList; options3 is never read.
                            if(pickerView!=null){
                                //省市二级联动效果
                                pickerView.setPicker(provinceNames, cityNameList, true);
                                //true可滚动循环效果，false为不可滚动，单级时一般不可以滚动
                                pickerView.setCyclic(false);
                                //设置监听获取所选地区信息
                                pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                                    @Override
                                    public void onOptionsSelect(int options1, int options2, int options3) {

                                        // options1 picks the province and options2 the city within
                                        // it; for example, 1 and 3 show the second province's
                                        // fourth city and take areaId from
                                        // cityIdList.get(1).get(3).
                                        addressCity.setText(provinceNames.get(options1) + " - " + cityNameList.get(options1).get(options2));
                                        province = provinceNames.get(options1);
                                        city = cityNameList.get(options1).get(options2);
                                        areaId = cityIdList.get(options1).get(options2);

                                    }
                                });
                            }

                        }

                    } else {
                        Utils.showToast(context, getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<AreaInfo> call, Throwable t) {
                    dismissProgressDialog();
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            });
        }

    }

    @OnClick({R.id.address_city_layout, R.id.actionbar_left_layout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_layout:
                // Back from the action bar leaves at once when isAddressChanged is false,
                // otherwise it goes through showDiscardDialog; the keyboard is hidden before
                // leaving.
                if(!isAddressChanged()){
                    Utils.hideSoftInput(this);
                    onBackClick();
                }else {
                    showDiscardDialog();
                }
                break;
            case R.id.address_city_layout:
                Utils.hideSoftInput(context);
                pickerView.show();
                break;
            default:
                break;
        }
    }

    //展示放弃保存地址对话框
    private void showDiscardDialog() {
        dialog = new AlertDialog.Builder(
                context).create();
        // setContentView on the window is called after show(), so the custom warning layout
        // replaces the dialog's default content and its buttons can be found through the window.
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setContentView(
                R.layout.layout_warn_dialog);

        TextView tv = (TextView) dialog.getWindow()
                .findViewById(R.id.dialog_msg);
        tv.setText(getString(R.string.tip_save_edit_address));
        // The left button only closes the dialog and keeps the form open; the right one closes it
        // and leaves without saving.
        dialog.getWindow().findViewById(R.id.button_left)
                .setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }));
        dialog.getWindow().findViewById(R.id.button_right)
                .setOnClickListener(new NoDoubleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Utils.hideSoftInput(context);
                        onBackClick();

                    }
                }));

    }

    //只考虑修改地址的情况
    private boolean isAddressChanged() {
        // Compares the trimmed field text and the current areaId against the address passed in,
        // a missing field as the empty text initData shows for it.
        // For a new address this always returns false, so back never prompts.
        if(address != null){
            return !Objects.toString(address.contact, "").equals(addressName.getText().toString().trim())
                    || !TextUtils.equals(address.areaId, areaId)
                    || !Objects.toString(address.telephone, "").equals(addressPhone.getText().toString().trim())
                    || !Objects.toString(address.address, "").equals(addressDetail.getText().toString().trim());
        }
        return false;
    }


    /**
     * 保存地址
     */
    private void saveAddress() {
        Utils.hideSoftInput(context);
        showProgressDialog(false);
        Map<String, String> maps = new HashMap<>();
        // A new address, or one passed in without an id, is sent with an empty id.
        if (address == null || address.id == null) {
            maps.put("id", "");
        } else {
            maps.put("id", address.id);
        }
        maps.put("udid", Utils.getDeviceId(context));
        maps.put("ver", Utils.getVersionName(context));
        maps.put("userId", ""
                + ShareHelper.getUid(context));
        maps.put("token", ShareHelper.getToken(context));
        // Text fields are sent trimmed, the same form isAddressChanged compares.
        maps.put("contact",
                addressName.getText().toString().trim());
        maps.put("areaId", "" + areaId);
        maps.put("address",
                addressDetail.getText().toString().trim());
        maps.put("telephone",
                addressPhone.getText().toString().trim());

        service.saveAddress(maps).enqueue(new Callback<NewEditAddressInfo>() {
            @Override
            public void onResponse(Call<NewEditAddressInfo> call, Response<NewEditAddressInfo> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    NewEditAddressInfo info = response.body();
                    if (EwormConstant.RESULT_OK
                            .equals(info.result)) {
                        Utils.showToast(context, "保存成功");

                        //1.当从地址管理保存收货地址，刷新地址管理
                        //2.当从确认订单保存新地址，1.刷新确认订单 2.刷新地址管理
                        if(isFromOrder){
                            // For an order, the posted address is rebuilt from the response so it
                            // carries the server's id, with the province and city names held here
                            // added on.
                            address = new OrderConfirmInfo.AddressInfo();
                            address.id = info.data.id;
                            address.telephone = info.data.telephone;
                            address.address = info.data.address;
                            address.contact = info.data.contact;
                            address.areaId = info.data.areaId;

                            address.city = city;
                            address.province = province;

                            EventBus.getDefault().post(new Event.RefreshAddressInfo(true, address));

                        }else{
                            EventBus.getDefault().post(new Event.RefreshAddressInfo(true, null));
                        }
                        // The screen closes only on an OK result; any other result or failure
                        // leaves the form open for another try.
                        finish();

                    } else {
                        Utils.showToast(context,
                                info.errMsg);
                    }
                } else {
                    Utils.showToast(context, context.getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<NewEditAddressInfo> call, Throwable t) {
                dismissProgressDialog();
                Utils.showToast(context, "保存失败，请重试！");
                LogUtils.logError(TAG, t.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
