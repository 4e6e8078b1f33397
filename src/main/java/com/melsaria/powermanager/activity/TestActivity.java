/*
 * Shows a PDF from the app's assets. The file is named by the PDF_NAME intent extra, and a back
 * icon closes the screen.
 */
package com.melsaria.powermanager.activity;

import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.barteksc.pdfviewer.PDFView;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.base.BaseActivity;

public class TestActivity extends BaseActivity {

    /**
     * Intent extra key holding the asset file name of the PDF to open.
     */
    public static final String PDF_NAME = "PDF_NAME";
    @BindView(R.id.title_iv)
    ImageView mReturnIv;
    @BindView(R.id.pdf_view)
    PDFView pdfView;

    @Override
    protected void initData() {
        String pdfName = getIntent().getStringExtra(PDF_NAME);
        // A missing or empty name leaves the viewer blank instead of loading anything.
        if (pdfName != null && !"".equals(pdfName)) {
            // Loads from the first page and scrolls vertically, with 10 units of spacing between
            // pages and annotations rendered.
            pdfView.fromAsset(pdfName)
                    .defaultPage(0)
                    .enableAnnotationRendering(true)
                    .swipeHorizontal(false)
                    .spacing(10)
                    .load();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_test_layout;
    }

    @OnClick(R.id.title_iv)
    public void onClick() {
        finish();
    }
}
