/*
 * Connects UserActivity's fields and click handler to its views for ButterKnife. The constructor
 * looks up each annotated view in the source view and assigns the typed fields. It then attaches a
 * click listener that forwards to UserActivity.onClick on every id named in @OnClick. Its own
 * references to the clicked views let unbind remove those listeners and null every field. unbind
 * may run only once per instance.
 */
package com.melsaria.powermanager.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsaria.powermanager.R;

public class UserActivity_ViewBinding implements Unbinder {
  private UserActivity target;

  private View titleIvView;
  private View logoutTvView;
  private View usernameRlView;
  private View passwordRlView;
  private View checkUpdateRlView;
  private View aboutRlView;
  private View mobileRlView;

  @UiThread
  public UserActivity_ViewBinding(UserActivity target) {
    // Given only the activity, lookups start from its window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent, so a layout missing the
    // view fails here instead of on first use.
    view = Utils.findRequiredView(source, R.id.title_iv, "field 'titleIv' and method 'onClick'");
    // castView checks that the found view is an ImageView before it is stored in the activity's
    // field.
    target.titleIv = Utils.castView(view, R.id.title_iv, "field 'titleIv'", ImageView.class);
    titleIvView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so a double
    // tap does not open two dialogs or send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in one call, and no local reference is kept
    // since there is no listener to remove.
    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'usernameTv'", TextView.class);
    target.passwordTv = Utils.findRequiredViewAsType(source, R.id.password_tv, "field 'passwordTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.logout_tv, "field 'logoutTv' and method 'onClick'");
    target.logoutTv = Utils.castView(view, R.id.logout_tv, "field 'logoutTv'", TextView.class);
    logoutTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.checkUpdateTv = Utils.findRequiredViewAsType(source, R.id.check_update_tv, "field 'checkUpdateTv'", TextView.class);
    target.aboutUsTv = Utils.findRequiredViewAsType(source, R.id.about_us_tv, "field 'aboutUsTv'", TextView.class);
    // The row containers have no field in the activity, only a click listener, so this local
    // reference exists solely for unbind.
    view = Utils.findRequiredView(source, R.id.username_rl, "method 'onClick'");
    usernameRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_rl, "method 'onClick'");
    passwordRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_update_rl, "method 'onClick'");
    checkUpdateRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_rl, "method 'onClick'");
    aboutRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mobile_rl, "method 'onClick'");
    mobileRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields marks this binding as spent.
    this.target = null;

    target.titleIv = null;
    target.usernameTv = null;
    target.passwordTv = null;
    target.logoutTv = null;
    target.checkUpdateTv = null;
    target.aboutUsTv = null;

    // Removing each listener drops the anonymous handler's reference to the activity; the view
    // fields are then nulled.
    titleIvView.setOnClickListener(null);
    titleIvView = null;
    logoutTvView.setOnClickListener(null);
    logoutTvView = null;
    usernameRlView.setOnClickListener(null);
    usernameRlView = null;
    passwordRlView.setOnClickListener(null);
    passwordRlView = null;
    checkUpdateRlView.setOnClickListener(null);
    checkUpdateRlView = null;
    aboutRlView.setOnClickListener(null);
    aboutRlView = null;
    mobileRlView.setOnClickListener(null);
    mobileRlView = null;
  }
}
