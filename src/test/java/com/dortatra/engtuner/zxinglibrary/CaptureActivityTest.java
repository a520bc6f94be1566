/*
 * Checks that CaptureActivity answers only a preview frame that holds a QR code. The test builds
 * the activity with a ZxingConfig extra and reads its private camera by reflection. It then pushes
 * frames through the Robolectric camera shadow's preview callback. A flat grey frame leaves the
 * activity running, while a frame with a drawn code finishes it with RESULT_OK and the decoded
 * text.
 */
package com.dortatra.engtuner.zxinglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.dortatra.engtuner.zxinglibrary.android.CaptureActivity;
import com.dortatra.engtuner.zxinglibrary.bean.ZxingConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void frameWithCodeIsAnsweredAndFrameWithoutIsNot() throws Exception {
        ZxingConfig config = new ZxingConfig();
        config.setFullScreenScan(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra("zxingConfig", config);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
        CaptureActivity activity = controller.get();
        // The activity's private camera field, read by reflection so that frames can be pushed
        // through the shadow's preview callback.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize(); // the shadow's 640x480
        int width = size.width;
        int height = size.height;

        // A YUV 4:2:0 frame is a full luma plane plus half as much again for chroma, so 640x480
        // gives 460800 bytes. All bytes at 128 give a flat grey that holds no code.
        byte[] grey = new byte[width * height * 3 / 2];
        Arrays.fill(grey, (byte) 128);
        shadowOf(camera).invokePreviewCallback(grey);
        // A frame without a code leaves the activity open.
        assertFalse(activity.isFinishing());

        BitMatrix code = new QRCodeWriter().encode("houseId,boxId", BarcodeFormat.QR_CODE, 400, 400);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // Centres the 400x400 code: (640-400)/2 = 120 from the left and (480-400)/2 = 40 from the
        // top.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cx = x - left;
                int cy = y - top;
                boolean black = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                // Only the luma plane, the first width*height bytes, is drawn, with black as 0 and
                // white as 255; the chroma bytes keep 128.
                frame[y * width + x] = (byte) (black ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);

        // A decoded frame finishes the activity and returns the text under "codedContent".
        assertTrue(activity.isFinishing());
        ShadowActivity shadowActivity = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadowActivity.getResultCode());
        assertEquals("houseId,boxId", shadowActivity.getResultIntent().getStringExtra("codedContent"));
    }
}
