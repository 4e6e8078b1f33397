/*
 * Binds a HomeFragment's fields to views in its inflated layout, wires four clickable views to the
 * fragment's onClick, and undoes all of this in unbind. The constructor looks up each view by
 * resource id through Butter Knife's Utils, which throws if a required view is missing or has the
 * wrong type; the quoted string only names the field in that error. Views that get a click
 * listener are also kept in private fields so unbind can detach their listeners. unbind works
 * once, after construction; a second call throws.
 */
package com.melsaria.powermanager.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.melsaria.powermanager.R;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, so it also marks whether the binding is
     * still live.
     */
    private HomeFragment target;

    /**
     * Kept only so unbind can remove click listeners; portraitIvView is the only reference held to
     * the portrait view, since the fragment gets no field for it.
     */
    private View addLlView;
    private View messageLlView;
    private View searchTvView;
    private View portraitIvView;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        // Each lookup throws if source has no view with this id or the view is not of the given
        // class.
        target.mUploadIv = Utils.findRequiredViewAsType(source, R.id.upload_iv, "field 'mUploadIv'", ImageView.class);
        target.mDownIv = Utils.findRequiredViewAsType(source, R.id.down_iv, "field 'mDownIv'", ImageView.class);
        target.mRefreshLl = Utils.findRequiredViewAsType(source, R.id.refresh_ll, "field 'mRefreshLl'", SmartRefreshLayout.class);
        target.mHintLl = Utils.findRequiredViewAsType(source, R.id.hint_ll, "field 'mHintLl'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'mAvatarIv'", ImageView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);

        // Found as a plain View first so the same instance both fills the field through castView
        // and receives the listener.
        View addLl = Utils.findRequiredView(source, R.id.add_ll, "field 'mAddLl' and method 'onClick'");
        target.mAddLl = Utils.castView(addLl, R.id.add_ll, "field 'mAddLl'", LinearLayout.class);
        addLlView = addLl;
        // Butter Knife's debouncing listener ignores rapid repeat clicks, so a double tap does not
        // run onClick twice.
        addLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // All four clickable views call the same target.onClick, which has to tell them
                // apart by view id.
                target.onClick(view);
            }
        });

        target.deviceCountTv = Utils.findRequiredViewAsType(source, R.id.device_count_tv, "field 'deviceCountTv'", TextView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
        target.mobileTv = Utils.findRequiredViewAsType(source, R.id.mobile_tv, "field 'mobileTv'", TextView.class);
        target.hintTv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'hintTv'", TextView.class);


        View messageLl = Utils.findRequiredView(source, R.id.message_ll, "field 'messageLl' and method 'onClick'");
        target.messageLl = Utils.castView(messageLl, R.id.message_ll, "field 'messageLl'", LinearLayout.class);
        messageLlView = messageLl;
        messageLl.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        View searchTv = Utils.findRequiredView(source, R.id.search_tv, "field 'searchTv' and method 'onClick'");
        target.searchTv = Utils.castView(searchTv, R.id.search_tv, "field 'searchTv'", TextView.class);
        searchTvView = searchTv;
        searchTv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });


        // Bound only for its click: no field on the fragment is set for this view.
        View portrait = Utils.findRequiredView(source, R.id.portrait_iv, "method 'onClick'");
        portraitIvView = portrait;
        portrait.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Reading target into a local and nulling the field first makes any later unbind call fail
        // the null check and throw.
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the fragment release its views once its view hierarchy is
        // destroyed.
        target.mUploadIv = null;
        target.mDownIv = null;
        target.mRefreshLl = null;
        target.mHintLl = null;
        target.mRecyclerView = null;
        target.mAvatarIv = null;
        target.mTime = null;
        target.mAddLl = null;
        target.deviceCountTv = null;
        target.nameTv = null;
        target.mobileTv = null;
        target.hintTv = null;
        target.messageLl = null;
        target.searchTv = null;

        // Each anonymous listener holds the fragment, so listeners are removed before the view
        // references are dropped.
        addLlView.setOnClickListener(null);
        addLlView = null;
        messageLlView.setOnClickListener(null);
        messageLlView = null;
        searchTvView.setOnClickListener(null);
        searchTvView = null;
        portraitIvView.setOnClickListener(null);
        portraitIvView = null;

    }
}
