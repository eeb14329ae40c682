/*
 * Shows the page at Contants.DUTYFREE in a WebView with JavaScript, zoom and a wide viewport
 * enabled. Links followed inside the page load in the same WebView, and a progress bar tracks each
 * load. The back key steps back through the page history before leaving the screen.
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

public class DutyFreeShowActivity extends BaseActivity {
    private ProgressBar progressBar;
    private WebView webView;
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(R.layout.activity_webview);
        showActionBarTitle("免税介绍");
        initWebView();
    }

    /**
     * configWebView runs before loadUrl, so the first page already gets these settings and
     * clients.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        // Starts hidden until the first progress callback shows it.
        progressBar.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webview);
        configWebView();
        webView.loadUrl(Contants.DUTYFREE);
    }

    // 拦截返回键，实现WebView返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous web page while one exists; otherwise the key goes to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void configWebView() {
        webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 允许执行js脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // With the wide viewport and overview mode together, a page laid out wider than the screen
        // starts zoomed out to fit.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Made visible on each update and hidden once progress reaches 100, so the bar
                // shows again for every new page load.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
