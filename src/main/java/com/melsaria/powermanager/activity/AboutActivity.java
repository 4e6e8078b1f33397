/*
 * Shows the about screen and routes its three tappable views: the title image closes the screen,
 * and the two text links both open WebViewActivity with a flag that selects the agreement or the
 * privacy document.
 */
package com.melsaria.powermanager.activity;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    /**
     * Clicks arrive through AboutActivity_ViewBinding; an id not listed in the switch is ignored.
     */
    @Override
    @OnClick({R.id.title_iv, R.id.user_agreement_tv, R.id.privacy_policy_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_iv:
                finish();
                break;
            case R.id.user_agreement_tv:
                // WebViewActivity reads the IS_PRIVACY_POLICY extra to pick which document to
                // load. The two cases differ only in that boolean.
                Intent intent=  new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.IS_PRIVACY_POLICY, false);
                startActivity(intent);
                break;
            case R.id.privacy_policy_tv:
                intent=  new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.IS_PRIVACY_POLICY, true);
                startActivity(intent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_layout;
    }

    /**
     * Left empty: the screen needs no data beyond its layout.
     */
    @Override
    protected void initData() {

    }
}
