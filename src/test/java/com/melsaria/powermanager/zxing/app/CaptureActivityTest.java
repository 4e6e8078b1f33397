/*
 * Robolectric tests for adding a device by scanning: a click on AddDeviceActivity's scan icon
 * leads to CaptureActivity, which is shown a generated camera frame carrying a QR code of SERIAL,
 * and the decoded text must end up in the serial field. The helper scan runs the scanner from the
 * intent AddDeviceActivity started, fires the surface callbacks so the camera is opened, feeds one
 * NV21 preview frame, then hands the scanner's result back to AddDeviceActivity. The second test
 * covers the permission path: a denied request opens nothing, and a granted one opens the scanner.
 */
package com.melsaria.powermanager.zxing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.activity.AddDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Adding a device by scanning its QR code: AddDeviceActivity's scan button and the scanner. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private static final String SERIAL = "B00000000007";

    @Before
    public void setUp() {
        // Every test starts from a reset TestBackend with a logged-in session.
        TestBackend.fresh();
        TestBackend.login("admin", "123456");
    }

    /** Starts the scanner the way AddDeviceActivity asked for it, and shows it a QR frame. */
    private static void scan(AddDeviceActivity add, Intent scanner) throws Exception {
        // scan builds CaptureActivity with this intent, so the intent must target exactly that
        // class.
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, scanner).setup();
        CaptureActivity capture = controller.get();
        SurfaceView surface = capture.findViewById(R.id.preview_sv);
        // The fake holder does not call its callbacks by itself, so surfaceCreated is called here
        // by hand; the mCamera field is read right after this.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        // The frame and the QR bitmap are sized to the preview size from the camera parameters, so
        // the decoder reads exactly width by height.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame: the QR code drawn on the luminance plane, the chroma plane left grey
        BitMatrix matrix = new QRCodeWriter().encode(SERIAL, BarcodeFormat.QR_CODE, size.width, size.height);
        // An NV21 buffer holds width*height luminance bytes plus half as many interleaved chroma
        // bytes; 640x480, for example, gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The value 128 fills the whole buffer, so the chroma plane stays neutral; the luminance
        // plane is written over next.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become 0 and light ones 255, stored row by row at y*width+x.
                frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        // The frame is delivered to the preview callback the activity registered, as the camera
        // would deliver it.
        shadowOf(camera).invokePreviewCallback(frame);
        // A successful decode must close the scanner with RESULT_OK.
        assertTrue(capture.isFinishing());
        ShadowActivity shadow = shadowOf(capture);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // receiveResult delivers the scanner's result to AddDeviceActivity under the original
        // request.
        shadowOf(add).receiveResult(scanner, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void scanningAQrCodeFillsTheSerial() throws Exception {
        // With the permission granted up front, the click starts the scanner directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        add.findViewById(R.id.code_iv).performClick();
        scan(add, shadowOf(add).getNextStartedActivityForResult().intent);
        assertEquals(SERIAL, ((EditText) add.findViewById(R.id.code_et)).getText().toString());
    }

    @Test
    public void withoutTheCameraPermissionTheScannerOpensOnlyFromAGrantedResult() throws Exception {
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        add.findViewById(R.id.code_iv).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(add).getLastRequestedPermission();
        // Request code 2 is reused below when the permission results are delivered.
        assertEquals(2, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(add).getNextStartedActivityForResult(); // the permission request itself
        // Nothing else is started while the permission is still pending.
        assertEquals(null, shadowOf(add).getNextStartedActivityForResult());
        add.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing either.
        assertEquals(null, shadowOf(add).getNextStartedActivityForResult());
        // The permission is granted to the app before the granted result is delivered, so the
        // app's state matches the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        scan(add, shadowOf(add).getNextStartedActivityForResult().intent);
        assertEquals(SERIAL, ((EditText) add.findViewById(R.id.code_et)).getText().toString());
    }
}
