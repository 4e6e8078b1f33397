/*
 * Opens the default camera once the preview surface exists and sends each preview frame's
 * luminance plane to a ZXing QR reader. On the first successful decode it releases the camera,
 * returns the decoded text under SCAN_RESULT with RESULT_OK, and finishes. mCamera is shared by
 * the surface callbacks, the frame callback and onPause. releaseCamera sets it to null, so a
 * second release does nothing. If the camera fails to open or start, the activity finishes without
 * setting a result.
 */
package com.melsaria.powermanager.zxing.app;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.base.BaseActivity;

import java.io.IOException;

/**
 * QR scanner. Shows the camera preview, decodes each preview frame and finishes with RESULT_OK and
 * the decoded text under SCAN_RESULT at the first QR code. Back cancels.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * This is the result Intent extra that holds the decoded text; callers read the text back
     * under this key.
     */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private Camera mCamera;

    /**
     * One reader is reused for every frame and reset after each decode attempt.
     */
    private final QRCodeReader mReader = new QRCodeReader();

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture_layout;
    }

    @Override
    protected void initData() {
        SurfaceView surfaceView = findViewById(R.id.preview_sv);
        // The camera is not opened here; it opens only in surfaceCreated, once the surface exists
        // to draw on.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            // Registering this activity as the preview callback routes each preview frame to
            // onPreviewFrame.
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // A camera that opened but then failed, for example in setPreviewDisplay, is released
            // before finishing so that it is not left held.
            releaseCamera();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Preview frames are NV21: the first width * height bytes are the luminance plane
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop rectangle starts at (0, 0) and spans the full preview size, so the whole frame
        // is searched, unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // The camera is released before the result is set, so no further frames are decoded
            // after the first hit.
            releaseCamera();
            setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, result.getText()));
            finish();
        } catch (ReaderException e) {
            // No QR code in this frame: wait for the next one
        } finally {
            // The reset runs whether or not decoding succeeded, so no state from one frame carries
            // into the next.
            mReader.reset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Release happens here only when finishing; otherwise surfaceDestroyed releases the
        // camera.
        if (isFinishing()) {
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping and releasing, so frames stop reaching
            // onPreviewFrame first.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
