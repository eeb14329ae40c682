/*
 * Lets the user type a store keyword and returns it to the calling activity as a result. An
 * optional "keyword" extra prefills the field. Both the keyboard search action and the search
 * button go through submitSearch, which returns RESULT_OK with the trimmed text under the same
 * "keyword" key and then finishes. Back and a tap on the outer layout finish without setting a
 * result.
 */
package com.miroria.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.util.Utils;

public class StoreSearchActivity extends BaseActivity {

    @BindView(R.id.et_keywords)
    EditText et_keywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_search);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {

        String keyWords = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(keyWords)) {//预置搜索词
            et_keywords.setText(keyWords);
            // Places the cursor after the prefilled text so further typing continues at its end.
            et_keywords.setSelection(keyWords.length());
        }

        et_keywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isEnterSearch = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//搜索
                    submitSearch();
                    isEnterSearch = true;

                }
                // Returning true only for IME_ACTION_SEARCH consumes that action and leaves every
                // other editor action to default handling.
                return isEnterSearch;
            }
        });

    }

    @OnClick({R.id.layout, R.id.img_back, R.id.tv_search, R.id.iv_cancel})
    public void OnClick(View view) {
        // The keyboard is hidden before any branch runs, including the clear button, which keeps
        // the activity open.
        Utils.hideSoftInput(this);
        switch (view.getId()) {
            case R.id.img_back:
            case R.id.layout:
                finish();
                break;
            case R.id.tv_search://搜索
                submitSearch();
                break;
            case R.id.iv_cancel://清空输入
                et_keywords.setText("");
                break;
        }
    }


    /**
     * 提交搜索
     */
    private void submitSearch() {
        Utils.hideSoftInput(this);
        Intent intent = new Intent();
        // Empty input yields an empty string rather than null, so the caller always gets a String.
        // For example, " shoes " becomes "shoes" and "   " becomes "".
        intent.putExtra("keyword", TextUtils.isEmpty(et_keywords.getText()) ? "" : et_keywords.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();

    }


}
