/*
 * Collects a user's identity details after sign-up (name, email, region, organisation, mentor,
 * lab, role and optional codes), sends them to the server, and then logs the user in with the
 * stored phone and password. onCreate builds the pickers and the Retrofit service, then loads the
 * province and city list at once. Choosing a city sets areaId, and loadOrgans needs areaId before
 * it can fetch that city's organisations. The verification button checks the fields in a fixed
 * order and calls submitVerification, which goes on to login only on success. The skip action, and
 * any login response with a successful HTTP status, post FinishActivity and ToMainHome on EventBus
 * to leave this screen.
 */
package com.miroria.customer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.AreaInfo;
import com.miroria.customer.bean.BaseBean;
import com.miroria.customer.bean.Contants;
import com.miroria.customer.bean.OrganInfo;
import com.miroria.customer.bean.UserInfo;
import com.miroria.customer.event.Event;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;
import com.miroria.customer.util.HttpUtil;
import com.miroria.customer.util.Utils;
import com.miroria.customer.verify.ShareHelper;
import com.miroria.customer.widget.ActionSheetDialog;
import com.miroria.customer.widget.CustomEditText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Holds the form state that the area picker, the organisation picker, the role sheet and the
 * submit call pass between them. Clicks arrive through the bound views and through the
 * View.OnClickListener this class implements.
 */
public class VerificationActivity extends BaseActivity implements View.OnClickListener {
    private TextView actionbarRightTv;
    @BindView(R.id.cs_name)
    CustomEditText csName;
    @BindView(R.id.cs_email)
    CustomEditText csEmail;
    @BindView(R.id.cs_area)
    TextView csArea;
    @BindView(R.id.cs_company)
    TextView csCompany;
    @BindView(R.id.cs_mentorname)
    CustomEditText csMentorname;
    @BindView(R.id.cs_mentorphone)
    CustomEditText csMentorphone;
    @BindView(R.id.cs_lab)
    CustomEditText csLab;
    @BindView(R.id.cs_role)
    TextView csRole;
    @BindView(R.id.cs_code)
    CustomEditText csCode;
    @BindView(R.id.cs_verification)
    TextView csVerification;
    @BindView(R.id.cs_company_other_layout)
    LinearLayout csCompanyOtherLayout;
    @BindView(R.id.cs_company_other)
    CustomEditText csCompanyOther;
    @BindView(R.id.cs_department)
    CustomEditText csDepartment;
    @BindView(R.id.cs_refrrrer)
    CustomEditText csRefrrrer;
    private Context context;
    @BindView(R.id.actionbar_left_layout)
    RelativeLayout actionbarLeftLayout;
    /**
     * areaPicker is filled once by loadAreas. companyPicker is filled again and shown on every
     * organisation lookup.
     */
    private OptionsPickerView<String> areaPicker;
    private OptionsPickerView<String> companyPicker;
    /**
     * Scratch lists that loadAreas creates new for each province and then stores in cityNameLists
     * and cityIdLists.
     */
    private ArrayList<String> cityNames;
    private ArrayList<String> cityIds;
    /**
     * areaId is the id of the chosen city and stays null until the area picker reports a
     * selection. orgId and orgName are set by the company picker.
     */
    private String areaId;
    private String orgId;
    private String orgName;
    /**
     * These three lists run in parallel. Index i is a province, and cityNameLists.get(i).get(j)
     * names city j, whose id is cityIdLists.get(i).get(j). The picker positions therefore map
     * straight to ids.
     */
    private ArrayList<String> provinceNames = new ArrayList<>();
    final ArrayList<ArrayList<String>> cityNameLists = new ArrayList<>();
    final ArrayList<ArrayList<String>> cityIdLists = new ArrayList<>();
    /**
     * organNames and organIds run in parallel for the current city. After a response, their last
     * entry is the "其他" item.
     */
    private ArrayList<String> organNames = new ArrayList<>();
    final ArrayList<String> organIds = new ArrayList<>();
    private Retrofit retrofit;
    private BaseService service;
    /**
     * role is set by the role sheet to one of EwormConstant.PAY_ONE, PAY_TWO or PAY_THREE and is
     * sent as "type". It keeps the int default of zero until the user picks a role.
     */
    private int role;
    private AreaInfo areaInfo;
    private String mobile;

    /**
     * Order matters here. The service must exist before loadAreas calls it, and context must be
     * assigned first because loadAreas and its callbacks use it. The pickers are built before the
     * request so that the response callback finds areaPicker ready to fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        ButterKnife.bind(this);
        actionbarRightTv = (TextView) findViewById(R.id.actionbar_right_tv);
        actionbarRightTv.setTextColor(getResources().getColor(R.color.blue_1));
        // Skipping posts the same two events that follow a login, so the user leaves without
        // submitting anything.
        setActionBar("验证", true, "跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Event.FinishActivity(true));
                EventBus.getDefault().post(new Event.ToMainHome());
            }
        });
        initPickers();
        context = this;
        retrofit = RetrofitService.getInstance();
        service = retrofit.create(BaseService.class);
        loadAreas();
    }


    /**
     * Creates both pickers empty and keeps the "mobile" intent extra in mobile.
     */
    private void initPickers() {
        areaPicker = new OptionsPickerView(this);
        companyPicker = new OptionsPickerView(this);
        mobile = getIntent().getStringExtra("mobile");

    }

    /**
     * Fetches the province and city tree, fills the parallel lists, and then sets up areaPicker.
     * With no network it only shows a toast, and the lists stay empty. Nothing in this class calls
     * loadAreas again.
     */
    private void loadAreas() {
        if (!HttpUtil.isNetworkAvailable(this)) {
            Utils.showToast(context, getString(R.string.network_error));
        } else {
            Map<String, String> params = new HashMap();
            params.put("ver", Utils.getVersionName(context));
            params.put("udid", Utils.getDeviceId(context));
            service.listAreas(params).enqueue(new Callback<AreaInfo>() {
                @Override
                public void onResponse(Call<AreaInfo> call, Response<AreaInfo> response) {
                    if (response.isSuccessful()) {
                        areaInfo = response.body();
                        if (areaInfo != null) {
                            // Example: two provinces with 3 and 1 cities give provinceNames a size
                            // of 2 and cityNameLists inner sizes of 3 and 1, with cityIdLists
                            // matching them.
                            for (int i = 0; i < areaInfo.getData().getProvinceList().size(); i++) {
                                provinceNames.add(areaInfo.getData().getProvinceList().get(i).getName());
                                cityNames = new ArrayList<>();
                                cityIds = new ArrayList<>();
                                for (int j = 0; j < areaInfo.getData().getProvinceList().get(i).getCityList().size(); j++) {
                                    cityNames.add(areaInfo.getData().getProvinceList().get(i).getCityList().get(j).getName());
                                    cityIds.add(areaInfo.getData().getProvinceList().get(i).getCityList().get(j).getId());
                                }
                                cityNameLists.add(cityNames);
                                cityIdLists.add(cityIds);
                            }
                            if (areaPicker != null) {
                                areaPicker.setPicker(provinceNames, cityNameLists, true);
                                areaPicker.setCyclic(false);
                                areaPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int options1, int option2, int options3) {
                                        // Example: options1 = 1 and option2 = 2 shows
                                        // "provinceNames[1] - cityNameLists[1][2]" and sets areaId
                                        // to cityIdLists[1][2]. Clearing csCompany makes the user
                                        // pick an organisation again for the new city, because the
                                        // submit checks reject an empty company.
                                        csArea.setText(provinceNames.get(options1) + " - " + cityNameLists.get(options1).get(option2));
                                        areaId = cityIdLists.get(options1).get(option2);
                                        csCompany.setText("");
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
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            });
        }
    }

    /**
     * Dispatches by view id. The bound views route their clicks here.
     */
    @Override
    @OnClick({R.id.actionbar_left_layout,R.id.cs_area, R.id.cs_company, R.id.cs_role, R.id.cs_verification})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left_layout:
                // Finishes, then applies the slide-out animation on the parent activity when there
                // is one, or on this activity otherwise.
                finish();
                Activity parent = getParent();
                if (parent == null) {
                    parent = this;
                }
                parent.overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            case R.id.cs_area:
                Utils.hideSoftInput(context);
                // Shows whatever loadAreas has filled in so far, which is nothing before its
                // response arrives.
                areaPicker.show();
                break;
            case R.id.cs_company:
                Utils.hideSoftInput(context);
                // Organisations are looked up per city, so a lookup needs areaId. Each tap starts
                // a new request.
                if(areaId!=null) {
                    loadOrgans();
                }else{
                    Utils.showToast(context,"请选择所属区域");
                }
                break;
            case R.id.cs_role:
                // Each sheet item sets both the shown text and the role constant. The sheet can't
                // be dismissed by cancel or by touching outside it.
                new ActionSheetDialog(this)
                        .builder()
                        .setTitle("请选择角色").setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .addSheetItem("导师", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                csRole.setText("导师");
                                role = EwormConstant.PAY_ONE;
                            }
                        })
                        .addSheetItem("实验室经理/秘书/助理", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        csRole.setText("实验室经理/秘书/助理");
                                        role = EwormConstant.PAY_THREE;
                                    }
                                })
                        .addSheetItem("学生", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                csRole.setText("学生");
                                role = EwormConstant.PAY_TWO;
                            }
                        })
                        .show();
                break;
            case R.id.cs_verification:
                // The first empty required field shows a toast and stops the check. Name, area,
                // company, mentor name, lab and role are required. Mentor phone, department,
                // referrer and approval code are not checked. The email is checked for format only
                // when it is filled in.
                if (TextUtils.isEmpty(csName.getText().toString())) {
                    Utils.showToast(context, "真实姓名不能为空");
                } else if (TextUtils.isEmpty(csArea.getText().toString())) {
                    Utils.showToast(context, "区域不能为空");
                } else if (TextUtils.isEmpty(csCompany.getText().toString())) {
                    Utils.showToast(context, "单位不能为空");
                } else if (TextUtils.isEmpty(csMentorname.getText().toString())) {
                    Utils.showToast(context, "课题负责人不能为空");
                } else if (TextUtils.isEmpty(csLab.getText().toString())) {
                    Utils.showToast(context, "实验室不能为空");
                } else if (TextUtils.isEmpty(csRole.getText().toString())) {
                    Utils.showToast(context, "角色不能为空");
                } else {
                    // Both branches end in the same rule: when the company is "其他", the free-text
                    // company field must be filled in. The progress dialog is shown just before
                    // submitVerification, whose callbacks dismiss it.
                    if (!csEmail.getText().toString().isEmpty()) {
                        if (!Utils.isValidEmail(csEmail.getText().toString())) {
                            Utils.showToast(context, "邮箱格式不正确");
                        } else {
                            if ("其他".equals(csCompany.getText().toString())) {
                                if (TextUtils.isEmpty(csCompanyOther.getText().toString())) {
                                    Utils.showToast(context, "单位不能为空");
                                } else {
                                    Utils.showProgressDialog(context);
                                    submitVerification();
                                }
                            } else {
                                Utils.showProgressDialog(context);
                                submitVerification();
                            }
                        }
                    } else {
                        if ("其他".equals(csCompany.getText().toString())) {
                            if (TextUtils.isEmpty(csCompanyOther.getText().toString())) {
                                Utils.showToast(context, "单位不能为空");
                            } else {
                                Utils.showProgressDialog(context);
                                submitVerification();
                            }
                        } else {
                            Utils.showProgressDialog(context);
                            submitVerification();
                        }
                    }
                }
                break;
        }

    }


    /**
     * Clears both lists before filling them, so repeated taps don't add to them, and shows the
     * picker only once the response arrives. Example: three organisations give four entries, with
     * "其他" at index 3 and the id "0". If the body is null the lists stay empty and the picker is
     * still shown.
     */
    private void loadOrgans() {
        if (!HttpUtil.isNetworkAvailable(this)) {
            Utils.showToast(context, getString(R.string.network_error));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("ver", Utils.getVersionName(context));
            params.put("udid", Utils.getDeviceId(context));
            params.put("areaId", "" + areaId);
            service.listOrgans(params).enqueue(new Callback<OrganInfo>() {
                @Override
                public void onResponse(Call<OrganInfo> call, Response<OrganInfo> response) {
                    if (response.isSuccessful()) {
                        OrganInfo organInfo = response.body();
                        organNames.clear();
                        organIds.clear();
                        if (organInfo != null) {
                            for (int i = 0; i < organInfo.getData().getOrganList().size(); i++) {
                                organNames.add(organInfo.getData().getOrganList().get(i).getName());
                                organIds.add(organInfo.getData().getOrganList().get(i).getId());
                            }
                            // "其他" lets the user type in an organisation that is not listed
                            organNames.add(organNames.size(), "其他");
                            // Adding the id keeps organIds the same length as organNames, so one
                            // picker index reads both lists.
                            organIds.add(organIds.size(), "0");
                        }
                        if (companyPicker != null) {
                            companyPicker.setPicker(organNames);
                            companyPicker.setCyclic(false);
                            companyPicker.show();
                            companyPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3) {
                                    // Picking "其他" shows the free-text layout, and any other pick
                                    // hides it. orgName keeps the picked name, and
                                    // submitVerification swaps in the typed text when that name is
                                    // "其他".
                                    csCompany.setText(organNames.get(options1));
                                    if ("其他".equals(organNames.get(options1))) {
                                        csCompanyOtherLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        csCompanyOtherLayout.setVisibility(View.GONE);
                                    }

                                    orgName = organNames.get(options1);
                                    orgId = organIds.get(options1);
                                }
                            });
                        }
                    } else {
                        Utils.showToast(context, getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure(Call<OrganInfo> call, Throwable t) {
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            });
        }
    }

    /**
     * Builds the form map. mobile comes from ShareHelper, areaId and orgId come from the picker
     * selections, and role is sent as a decimal string. A RESULT_OK reply goes on to login, and
     * any other result shows the server's errMsg.
     */
    private void submitVerification() {
        Map<String, String> map = new HashMap<>();
        map.put("udid", Utils.getDeviceId(context));
        map.put("ver", Utils.getVersionName(context));
        map.put("mobile", ShareHelper.getPhone(context));
        map.put("realName", csName.getText().toString());
        map.put("areaId", areaId);
        map.put("orgId", orgId);
        // When "其他" was picked, orgId is "0" and orgName carries the text the user typed.
        if ("其他".equals(orgName)) {
            map.put("orgName", csCompanyOther.getText().toString());
        } else {
            map.put("orgName", orgName);
        }
        map.put("department", csDepartment.getText().toString());
        map.put("type", "" + role);
        map.put("labName", csLab.getText().toString());
        map.put("email", csEmail.getText().toString());
        map.put("mentorName", csMentorname.getText().toString());
        map.put("mentorPhone", csMentorphone.getText().toString());
        map.put("referrer", csRefrrrer.getText().toString());
        map.put("approvalCode", csCode.getText().toString());
        service.registerPerfect(map).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                // The dialog is dismissed on every response, before login starts.
                Utils.dismissDialog();
                if (response.isSuccessful()) {
                    BaseBean baseBean = response.body();
                    if (EwormConstant.RESULT_OK.equals(baseBean.result)) {
                        login();
                    } else {
                        // Adding "" turns a null errMsg into the text "null" instead of passing
                        // null to the toast.
                        Utils.showToast(context, baseBean.errMsg + "");
                    }
                } else {
                    Utils.showToast(context, context.getString(R.string.network_fail));
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                Log.e("Upload error:", t.toString());
                Utils.dismissDialog();
                Utils.showToast(context, getString(R.string.network_fail));
            }
        });
    }

    /**
     * Logs in with the phone and password that ShareHelper holds. Adding "" turns a null value
     * into the text "null". With RESULT_OK it saves the session and then leaves the screen. Any
     * other result also leaves the screen and shows errMsg. Only a failed call or an unsuccessful
     * HTTP status keeps the user here.
     */
    private void login() {
        Map<String, String> params = new HashMap();
        params.put("udid", Utils.getDeviceId(context));
        params.put("ver", Utils.getVersionName(context));
        params.put("mobile", ShareHelper.getPhone(context) + "");
        params.put("password", ShareHelper.getPassword(context) + "");
        service.login(params).enqueue(new Callback<UserInfo>() {
                @Override
                public void onResponse (Call < UserInfo > call, Response<UserInfo> response) {
                    Utils.dismissDialog();
                    if (response.isSuccessful()) {
                        UserInfo userInfo = response.body();
                        if (EwormConstant.RESULT_OK.equals(userInfo.getResult())) {
                            Utils.showToast(context, "登录成功");
                            // The token is kept both through ShareHelper and in the static
                            // Contants.MTOKEN, together with the user id and real name.
                            ShareHelper.saveToken(context, userInfo.getData().getUser().getToken());
                            Contants.MTOKEN = userInfo.getData().getUser().getToken();
                            ShareHelper.saveUid(context, userInfo.getData().getUser().getId() + "");
                            ShareHelper.saveUsername(context, userInfo.getData().getUser().getRealName());
                            EventBus.getDefault().post(new Event.FinishActivity(true));
                            EventBus.getDefault().post(new Event.ToMainHome());
                        } else if (EwormConstant.RESULT_ERR.equals(userInfo.getResult())) {
                            EventBus.getDefault().post(new Event.FinishActivity(true));
                            EventBus.getDefault().post(new Event.ToMainHome());
                            Utils.showToast(context, userInfo.getErrMsg() + "");
                        } else {
                            EventBus.getDefault().post(new Event.FinishActivity(true));
                            EventBus.getDefault().post(new Event.ToMainHome());
                            Utils.showToast(context, userInfo.getErrMsg() + "");
                        }
                    } else {
                        Utils.showToast(context, context.getString(R.string.network_fail));
                    }
                }

                @Override
                public void onFailure (Call < UserInfo > call, Throwable t){
                    Utils.dismissDialog();
                    Utils.showToast(context, getString(R.string.network_fail));
                }
            });
        }
    }
