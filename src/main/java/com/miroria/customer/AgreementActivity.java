/*
 * Opens the service agreement in the shared web-view layout, hiding the page progress bar at once
 * and loading the fixed agreement address from Contants.
 */
package com.miroria.customer;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.Contants;

/**
 * Shows the service agreement page from Contants.SERVICE_AGREEMENT in a WebView.
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_webview);
        showActionBarTitle("服务协议");
        // Hidden straight away because nothing in this activity ever updates the bar.
        findViewById(R.id.web_progressbar).setVisibility(View.GONE);
        ((WebView) findViewById(R.id.webview)).loadUrl(Contants.SERVICE_AGREEMENT);
    }
}
