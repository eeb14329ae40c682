/*
 * Screen for changing the phone number: four text fields and two code buttons are looked up by id,
 * and every check is local. The save action in the action bar requires the old number, its code,
 * the new number and its code, in that order. The code buttons only check that their own number is
 * filled. Every outcome is a toast, and no request is sent from this class.
 */
package com.miroria.customer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.util.Utils;

/**
 * 修改手机号页
 */

public class EditPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText verifyEdit;
    private EditText newPhoneEdit;
    private EditText newVerifyEdit;
    private TextView verifyButton;
    private TextView newVerifyButton;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_edit_phone);
        context = this;

        // bindViews must come before setListeners, which dereferences the button fields that
        // bindViews fills.
        bindViews();
        setListeners();
        initActionBar();
    }

    private void initActionBar() {
        // The first empty field decides the toast; when all four are filled it reports success
        // without checking their contents any further.
        setActionBar("手机号", true, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    Utils.showToast(context, "原手机号不能为空");
                } else if (TextUtils.isEmpty(verifyEdit.getText().toString())) {
                    Utils.showToast(context, "原手机号验证码不能为空");
                } else if (TextUtils.isEmpty(newPhoneEdit.getText().toString())) {
                    Utils.showToast(context, "新手机号不能为空");
                } else if (TextUtils.isEmpty(newVerifyEdit.getText().toString())) {
                    Utils.showToast(context, "新手机号验证码不能为空");
                } else {
                    Utils.showToast(context, "保存成功");
                }
            }
        });
    }

    private void bindViews() {
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        newPhoneEdit = (EditText) findViewById(R.id.edit_phone_new);
        verifyEdit = (EditText) findViewById(R.id.edit_verify);
        newVerifyEdit = (EditText) findViewById(R.id.edit_verify_new);
        verifyButton = (TextView) findViewById(R.id.edit_verify_btn);
        newVerifyButton = (TextView) findViewById(R.id.edit_verify_btn_new);

        // Each requestFocus call moves focus onward, so when all of them succeed, newVerifyEdit
        // ends up focused.
        phoneEdit.requestFocus();
        newPhoneEdit.requestFocus();
        verifyEdit.requestFocus();
        newVerifyEdit.requestFocus();
    }

    private void setListeners() {
        verifyButton.setOnClickListener(this);
        newVerifyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this handler and are told apart by id; any other view falls through
        // the switch with no effect.
        switch (view.getId()) {
            case R.id.edit_verify_btn:
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    Utils.showToast(context, "原手机号不能为空");
                } else {
                    Utils.showToast(context, "已发送，请稍候......");
                }
                break;
            case R.id.edit_verify_btn_new:
                if (TextUtils.isEmpty(newPhoneEdit.getText().toString())) {
                    Utils.showToast(context, "新手机号不能为空");
                } else {
                    Utils.showToast(context, "已发送，请稍候......");
                }
                break;
        }
    }
}
