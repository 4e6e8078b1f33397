/*
 * Shows either the user agreement or the privacy policy page in a WebView, chosen by a boolean
 * intent extra that sets both the title and the URL. Network images are blocked until loading
 * reaches 100 percent, then unblocked. The cache mode depends on whether an active network exists:
 * with none, only cached pages can load. The host comes from the "powermanager.host" system
 * property, with a built-in default.
 */
package com.melsaria.powermanager.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.base.BaseActivity;
import com.melsaria.powermanager.application.IApplication;

public class WebViewActivity extends BaseActivity {
    /**
     * This constant is the extra key read in initData. Callers should pass this constant rather
     * than a literal.
     */
    public static String IS_PRIVACY_POLICY = "IS_USER_AGREEMENT";
    private boolean isPrivacyPolicy;
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.title_iv)
    ImageView titleIv;
    @BindView(R.id.title_tv)
    TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // With no intent the title is never set, and isPrivacyPolicy stays false, so the agreement
        // URL loads.
        if (intent != null) {
            isPrivacyPolicy = intent.getBooleanExtra(IS_PRIVACY_POLICY, false);

            if (isPrivacyPolicy) {
                titleTv.setText("隐私政策");
            } else {
                titleTv.setText("用户协议");
            }
        }

        WebSettings webSettings = mWebView.getSettings();
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        webSettings.setUseWideViewPort(true);
        webSettings.setUseWideViewPort(true);
        // 进行排版
        webSettings.setLoadWithOverviewMode(true);
        // 设置可以使用js脚本语言
        webSettings.setJavaScriptEnabled(true);
        // 是否屏蔽图片
        webSettings.setBlockNetworkImage(true);
        // 放大缩小是否开启
        webSettings.setBuiltInZoomControls(true);
        mWebView.setWebChromeClient(new WebChromeClient() {

            // 当页面加载完成时，就不再限制图片的加载。让图片显示
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once progress reaches 100 the image block set above is lifted, so images load
                // after the rest of the page.
                if (newProgress == 100) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }

        // 查看数据连接状态
        ConnectivityManager cm = (ConnectivityManager) IApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection. LOAD_CACHE_ONLY then shows only pages that
        // were cached before.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        // 开启DOM存储
        webSettings.setDomStorageEnabled(true);
        mWebView.canGoBack();

        if (!isPrivacyPolicy) {
            // The host is read from the "powermanager.host" system property and falls back to the
            // built-in default when the property is unset.
            mWebView.loadUrl("https://" + System.getProperty("powermanager.host", "203.0.113.10:8080") + "/app/user_agreement.html");
        } else {
            mWebView.loadUrl("https://" + System.getProperty("powermanager.host", "203.0.113.10:8080") + "/app/privacy_policy.html");
        }
    }

    @Override
    @OnClick(value = {R.id.webView, R.id.title_iv})
    public void onClick(View v) {
        // Only title_iv is handled and it closes the screen. Clicks forwarded from webView match
        // no case and do nothing.
        switch (v.getId()) {
            case R.id.title_iv:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview_layout;
    }
}
