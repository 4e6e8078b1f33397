/*
 * Finds TestActivity's back icon and PDF view by id and stores them in its fields. A click on the
 * icon calls the no-argument onClick, which closes the screen. The one-argument constructor uses
 * the activity window's decor view as the source. unbind clears the fields and the listener, and a
 * second call throws IllegalStateException.
 */
package com.melsaria.powermanager.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.melsaria.powermanager.R;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  /**
   * Kept so that unbind can remove the click listener from the icon.
   */
  private View viewTitleIv;

  @UiThread
  public TestActivity_ViewBinding(TestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestActivity_ViewBinding(final TestActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_iv, "field 'mReturnIv' and method 'onClick'");
    target.mReturnIv = Utils.castView(view, R.id.title_iv, "field 'mReturnIv'", ImageView.class);
    viewTitleIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped, since onClick takes no arguments.
        target.onClick();
      }
    });
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdfView'", PDFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail at the check above.
    this.target = null;

    target.mReturnIv = null;
    target.pdfView = null;

    viewTitleIv.setOnClickListener(null);
    viewTitleIv = null;
  }
}
