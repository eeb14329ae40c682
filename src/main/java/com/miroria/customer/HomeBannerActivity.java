/*
 * Shows a web page passed in by Intent extras, with the title in the action bar and a progress bar
 * over the page. Links followed in the page load in the same WebView, and the back key steps
 * through its history before it leaves the activity.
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

/**
 * HomeBannerWebview
 */
public class HomeBannerActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private WebSettings webSettings;
    private String title;
    private String bannerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout(R.layout.activity_webview);

        // Both values come from the starting Intent. A missing title falls back to an empty
        // action-bar title.
        title = getIntent().getStringExtra("adTitle");
        bannerUrl = getIntent().getStringExtra("bannerUrl");

        if (title != null) {
            showActionBarTitle(title);
        } else {
            showActionBarTitle("");
        }

        initViews();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        progressBar.setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.webview);
        initWebView();

        // bannerUrl is loaded exactly as it was passed in.
        webView.loadUrl(bannerUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the previous page while the WebView has history. Only when there is
        // none does it fall through and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            // A tap on the error layout calls resetBottomBar from BaseActivity.
            case R.id.layout_error:
                resetBottomBar();
                break;

            default:
                break;
        }
    }

    /**
     * Set some attributes of webview
     */
    private void initWebView() {
        webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            // Returning true after loadUrl keeps every followed link inside this WebView, so the
            // system does not hand it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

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
            public void onProgressChanged(WebView view, int progress) {
                // The bar is shown on every progress update and hidden again at 100, so it
                // reappears for each new page load.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);

                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
