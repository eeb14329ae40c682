/*
 * Shows the about page in a WebView under the title set in onCreate. initViews finds the views,
 * configures the WebView and loads the page address held in Contants. Links stay inside the same
 * WebView, and the progress bar shows while a page loads. The back key first walks back through
 * the WebView's history before the usual handling applies.
 */
package com.miroria.customer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.bean.Contants;

public class AccountAboutActivity extends BaseActivity {

    private WebView webView; // 网上的信息
    private ProgressBar progressBar;
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_webview);
        this.showActionBarTitle("关于我们");
        this.initViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        // Starts hidden; the first progress callback in configureWebView makes it visible.
        progressBar.setVisibility(View.GONE);
        this.webView = (WebView) findViewById(R.id.webview);
        // Settings and clients are applied before loadUrl so that the first load already uses
        // them.
        this.configureWebView();
        this.webView.loadUrl(Contants.ABOUT_US);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back pops WebView history while there is any; other keys, or an empty history, go to the
        // base handling. For example, after following two links, two presses return to the about
        // page and a third leaves the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) {
            this.webView.goBack();// 返回前一个页面
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 设置webView属性
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        this.webSettings = this.webView.getSettings();
        this.webSettings.setDefaultTextEncodingName("UTF-8");
        this.webSettings.setJavaScriptEnabled(true);
        this.webSettings.setSupportZoom(true);// 支持缩放
        this.webSettings.setBuiltInZoomControls(true);// 启用内置缩放装置
        this.webSettings.setUseWideViewPort(true);// 设置是否支持Viewport属性
        this.webSettings.setLoadWithOverviewMode(true);// 设定是否以Overview模式载入页面

        // webView 的方法设置
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前WebView中打开链接
                view.loadUrl(url);
                // Returning true marks the navigation as handled, because view.loadUrl above has
                // already started it.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            // 加载进度的反应
            public void onProgressChanged(WebView view, int newProgress) {
                // Shown on every update and hidden again once progress reaches 100.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);

                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A tap on the error layout calls resetBottomBar from BaseActivity.
            case R.id.layout_error:
                resetBottomBar();
                break;
        }
    }
}
