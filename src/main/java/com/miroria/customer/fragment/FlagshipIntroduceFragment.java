/*
 * Shows a store's introduction, an HTML string passed in the "introduction" argument, in a
 * WebView; onCreateView reads the argument, and initWebView loads it and then applies the settings
 * and clients.
 */
package com.miroria.customer.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miroria.customer.R;

public class FlagshipIntroduceFragment extends Fragment {
    private String introduction;
    private WebSettings settings;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_flagship_introduction, null);
        Bundle bundle = getArguments();
        // getArguments() must not be null here.
        introduction = bundle.getString("introduction");

        initWebView(view);
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View view) {
        webView = (WebView) view.findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.requestFocus();
        // Loaded from the string with no base URL, so relative links and images in the HTML have
        // nothing to resolve against.
        webView.loadDataWithBaseURL(null, introduction, "text/html", "UTF-8", null);
        configureWebSettings();
    }

    private void configureWebSettings() {
        settings = webView.getSettings();
        // getDimension returns pixels; the value is truncated to an int and used as the default
        // font size.
        int size = (int)this.getResources().getDimension(R.dimen.commen_title9);
        settings.setDefaultFontSize(size);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // 设置适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置可以支持缩放
        settings.setSupportZoom(true);
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open in this same WebView, and returning true tells the WebView the
                // navigation has already been handled.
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

            }

        });
    }
}
