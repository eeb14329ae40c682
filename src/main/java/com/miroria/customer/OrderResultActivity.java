/*
 * Shows the order result layout with an action bar whose button closes the screen, and handles two
 * buttons. One posts two EventBus events asking the rest of the app to close earlier screens and
 * show the main home; the other opens AccountOrderActivity and closes this screen.
 */
package com.miroria.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.event.Event;

import de.greenrobot.event.EventBus;

public class OrderResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout(R.layout.activity_order_result);
        ButterKnife.bind(this);

        setActionBar(getString(R.string.order_result), true, getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @OnClick({R.id.tv_see_more,R.id.tv_check_order})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.tv_see_more:
                //关闭前面所有的Activity
                EventBus.getDefault().post(new Event.FinishActivity(true));
                //切换到主页面
                EventBus.getDefault().post(new Event.ToMainHome());
                break;
            case R.id.tv_check_order:
                startActivity(new Intent(this,AccountOrderActivity.class));
                finish();
                break;
        }
    }
}
