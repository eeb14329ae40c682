/*
 * Lets the user pick one of four organisation kinds and opens the matching verification screen.
 * Three kinds open VerificationOrganActivity with an orgType extra taken from EwormConstant, while
 * the research option opens VerificationActivity with no extra. The action bar's left area closes
 * the screen with a slide animation. Taps reach onClick through the Butter Knife binding, which
 * routes all five ids here.
 */
package com.miroria.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.interfaces.BaseService;
import com.miroria.customer.interfaces.RetrofitService;
import com.miroria.customer.util.EwormConstant;

import retrofit2.Retrofit;

public class OrganAcitivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reassigned on every tap, so only the most recent intent is kept.
     */
    private Intent intent;
    private Retrofit retrofit;
    private BaseService baseService;

    @BindView(R.id.organ_scientific_research)
    TextView organScientificResearch;
    @BindView(R.id.organ_dealer)
    TextView organDealer;
    @BindView(R.id.organ_company)
    TextView organCompany;
    @BindView(R.id.organ_other)
    TextView organOther;
    @BindView(R.id.actionbar_left_layout)
    RelativeLayout actionbarLeftLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ);
        ButterKnife.bind(this);
        showActionBarTitle("选择单位类型");

        retrofit = RetrofitService.getInstance();
        baseService = retrofit.create(BaseService.class);
    }

    @Override
    @OnClick({R.id.organ_scientific_research, R.id.organ_dealer, R.id.organ_company, R.id.organ_other,R.id.actionbar_left_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.organ_scientific_research:
                //科研院所
                intent = new Intent(OrganAcitivity.this, VerificationActivity.class);
                startActivity(intent);
                break;
            case R.id.organ_dealer:
                intent = new Intent(OrganAcitivity.this, VerificationOrganActivity.class);
                // The dealer, company and other branches differ only in the constant put under
                // orgType, which is the only extra VerificationOrganActivity receives to tell
                // these choices apart.
                intent.putExtra("orgType", EwormConstant.TAB_TWO);
                startActivity(intent);
                break;
            case R.id.organ_company:
                intent = new Intent(OrganAcitivity.this, VerificationOrganActivity.class);
                intent.putExtra("orgType", EwormConstant.TAB_THREE);
                startActivity(intent);
                break;
            case R.id.organ_other:
                intent = new Intent(OrganAcitivity.this, VerificationOrganActivity.class);
                intent.putExtra("orgType", EwormConstant.TAB_FOUR);
                startActivity(intent);
                break;
            case R.id.actionbar_left_layout:
                this.finish();
                (this.getParent() != null ? this.getParent() : this).overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
        }


    }
}
