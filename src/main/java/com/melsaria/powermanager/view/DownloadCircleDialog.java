/*
 * Builds a non-cancellable progress dialog entirely in code: a vertical, centred column holding a
 * circular QMUI progress bar, a spinning loading view under it and a message line. The three
 * widgets are created once in the constructor and kept in final fields. setProgress, setMsg and
 * stopLoading each update exactly one of them. Dismissing the dialog is left to the caller.
 */
package com.melsaria.powermanager.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

/**
 * Download progress dialog: a circle filled to the percent done, a spinning loading view while
 * the download runs, and a message line (speed, or done). It cannot be cancelled by the user,
 * since the download itself cannot be.
 */
public class DownloadCircleDialog extends Dialog {

    private final QMUIProgressBar mProgressBar;
    private final QMUILoadingView mLoadingView;
    private final TextView mMsgTv;

    public DownloadCircleDialog(Context context) {
        super(context);
        // With cancelling off, neither back nor a tap outside closes the dialog, so the code that
        // shows it must also dismiss it.
        setCancelable(false);
        // Sizes are given in dp and converted to pixels so they scale with screen density: 24 dp
        // of padding and a 96 dp square for the circle.
        int padding = QMUIDisplayHelper.dp2px(context, 24);
        int size = QMUIDisplayHelper.dp2px(context, 96);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        mProgressBar = new QMUIProgressBar(context);
        mProgressBar.setType(QMUIProgressBar.TYPE_CIRCLE);
        // A maximum of 100 matches the 0..100 percent that setProgress passes straight through.
        mProgressBar.setMaxValue(100);
        mProgressBar.setBarColor(Color.LTGRAY, Color.rgb(0x1E, 0x88, 0xE5));
        mProgressBar.setStrokeWidth(QMUIDisplayHelper.dp2px(context, 6));
        mProgressBar.setTextColor(Color.DKGRAY);
        mProgressBar.setTextSize(QMUIDisplayHelper.sp2px(context, 18));
        // The label is worked out with integer division, value * 100 / maxValue; with a maximum of
        // 100 it is the value itself, so 37 shows as "37%". With a maximum of 200, the same value
        // would show as 18%.
        mProgressBar.setQMUIProgressBarTextGenerator((progressBar, value, maxValue) -> value * 100 / maxValue + "%");
        layout.addView(mProgressBar, new LinearLayout.LayoutParams(size, size));

        mLoadingView = new QMUILoadingView(context);
        mLoadingView.setColor(Color.GRAY);
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The gap above the spinner is half the padding, which is 12 dp.
        loadingParams.topMargin = padding / 2;
        layout.addView(mLoadingView, loadingParams);

        mMsgTv = new TextView(context);
        mMsgTv.setTextColor(Color.DKGRAY);
        mMsgTv.setGravity(Gravity.CENTER);
        // This initial text shows until the first setMsg call replaces it.
        mMsgTv.setText("正在下载...");
        layout.addView(mMsgTv, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }

    /**
     * @param percent 0..100
     */
    public void setProgress(int percent) {
        // The value is not clamped here, so callers must keep it within 0..100.
        mProgressBar.setProgress(percent);
    }

    public void setMsg(String msg) {
        mMsgTv.setText(msg);
    }

    /**
     * Stops the loading animation (on failure).
     */
    public void stopLoading() {
        // Only the spinner stops; the progress circle and the message stay on screen.
        mLoadingView.stop();
    }
}
