/*
 * Connects WebViewActivity's fields and click handler to the views in a given root. title_iv and
 * webView must exist with the right types, and each gets a DebouncingOnClickListener forwarding to
 * target.onClick. title_tv is only bound. unbind nulls the fields, removes both listeners and
 * throws if called twice.
 */
package com.melsaria.powermanager.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsaria.powermanager.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View titleIvView;

  private View webViewView;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // The decor view is the search root, so every bound id must be in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_iv, "field 'titleIv' and method 'onClick'");
    target.titleIv = Utils.castView(view, R.id.title_iv, "field 'titleIv'", ImageView.class);
    titleIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // webView also gets a click listener, but onClick has no case for it, so those clicks have no
    // effect.
    view = Utils.findRequiredView(source, R.id.webView, "field 'mWebView' and method 'onClick'");
    target.mWebView = Utils.castView(view, R.id.webView, "field 'mWebView'", WebView.class);
    webViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    // This guard makes a second unbind throw, because the target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleIv = null;
    target.mWebView = null;
    target.titleTv = null;

    // Removing both listeners drops the views' references back to the activity.
    titleIvView.setOnClickListener(null);
    titleIvView = null;
    webViewView.setOnClickListener(null);
    webViewView = null;
  }
}
