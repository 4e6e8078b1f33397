/*
 * Home-tab fragment whose initData starts an image banner from two URLs. Its click handler sends
 * three buttons to TestActivity, each with a file name, and sends the search row to
 * SearchActivity. Views come from ClassifyFragment_ViewBinding, which routes all four clicks into
 * onClick. A scan result delivered under request code QRCODE_RESULT is only logged, split on
 * whether it contains http.
 */
package com.melsaria.powermanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.youth.banner.Banner;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.SearchActivity;
import com.melsaria.powermanager.activity.TestActivity;
import com.melsaria.powermanager.fragment.base.BaseFragment;
import com.melsaria.powermanager.utils.GlideImageLoader;
import com.melsaria.powermanager.zxing.app.CaptureActivity;

import java.util.Arrays;

/**
 * Classify tab. It shows an image banner, three buttons that open TestActivity with a PDF name, and
 * a search entry.
 */
public class ClassifyFragment extends BaseFragment {

    @BindView(R.id.banner)
    Banner mBanner;

    @BindView(R.id.search_ll)
    LinearLayout searchLl;

    CardView mUpdateCv;

    /**
     * Request code that onActivityResult matches. A result with any other code, or with a non-OK
     * status, is ignored.
     */
    private static final int QRCODE_RESULT = 1;

    /**
     * The host comes from the powermanager.host system property and falls back to a default when
     * the property is unset. It is read once for each URL when the fragment is created.
     */
    private String[] images = new String[]{
            "https://" + System.getProperty("powermanager.host", "203.0.113.10:8080") + "/app/ic_banner01.jpg",
            "https://" + System.getProperty("powermanager.host", "203.0.113.10:8080") + "/app/ic_banner03.jpg"
    };

    @Override
    protected void initData() {
        initBanner();
    }

    private void initBanner() {
        // The loader and images must be set before start().
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setImages(Arrays.asList(images));
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
    }

    @OnClick({R.id.text1, R.id.text2,R.id.text3,R.id.search_ll})
    public void onClick(View view) {
        // One intent is built up front and reused by the three PDF buttons. The search branch
        // ignores it and uses the overload of startActivity that takes a class.
        Intent intent = new Intent(getActivity(), TestActivity.class);
        switch (view.getId()) {
            case R.id.text1:
                // TestActivity gets the file name under the PDF_NAME extra, and each button
                // passes a different file.
                intent.putExtra(TestActivity.PDF_NAME, "智能测温.pdf");
                startActivity(intent);
                break;
            case R.id.text2:
                intent.putExtra(TestActivity.PDF_NAME, "软件系统.pdf");
                startActivity(intent);
                break;
            case R.id.text3:
                intent.putExtra(TestActivity.PDF_NAME, "视觉光源.pdf");
                startActivity(intent);
                break;
            case R.id.search_ll:
                startActivity(SearchActivity.class);
                break;
            // Any other id does nothing. Only the four ids in the annotation are wired to this
            // method.
            default:
                break;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                QMUITipDialog tipDialog = null;
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }
        }, 1500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == QRCODE_RESULT && resultCode == Activity.RESULT_OK) {
            String ret = data.getStringExtra(CaptureActivity.SCAN_RESULT);
            // A result containing http goes to the first branch, and so does any https link, since
            // https contains http. Everything else goes to the second branch.
            if (ret.contains("http") || ret.contains("https")) {
                Log.e("QRCode", "has http    " + ret);
            } else {
                Log.e("QRCode", "not http" + ret);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_layout;
    }

}
