/*
 * Scans QR codes from the camera preview and returns the first one read. onResume opens the camera
 * and onPause releases it, while the SurfaceHolder callbacks track whether the preview surface
 * exists. Preview starts only once both the camera and the surface are ready, whichever comes
 * second. Each preview frame goes to onPreviewFrame, which decodes it, either the whole frame or a
 * centred square depending on ZxingConfig. The answered flag stops later frames and any reopening
 * once a code is read. A camera that cannot be opened ends the screen with RESULT_CANCELED.
 */
package com.dortatra.engtuner.zxinglibrary.android;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dortatra.engtuner.R;
import com.dortatra.engtuner.zxinglibrary.bean.ZxingConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * 扫描二维码：打开相机，识别预览画面中的二维码，识别到第一个后以 RESULT_OK 返回，
 * 内容放在 "codedContent" 中；按返回键以 RESULT_CANCELED 返回。
 * 调用方通过 "zxingConfig" 传入 {@link ZxingConfig}。
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";
    /** The extra the callers read the scanned text from. */
    private static final String CODED_CONTENT = "codedContent";
    /**
     * The extra that carries the caller's ZxingConfig.
     */
    private static final String ZXING_CONFIG = "zxingConfig";

    private ZxingConfig config;
    private SurfaceView previewView;
    /**
     * Whether the preview surface exists; set and cleared by the SurfaceHolder callbacks.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * Whether startPreview succeeded; it guards stopPreview calls.
     */
    private boolean previewing;
    /** Set once a code is read, so later frames are not answered again. */
    private boolean answered;
    /**
     * One reader for all frames, given QR-only hints in onCreate.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.d_activity_capture);

        config = (ZxingConfig) getIntent().getSerializableExtra(ZXING_CONFIG);
        if (config == null) {
            // No config in the intent means default settings.
            config = new ZxingConfig();
        }

        ((TextView) findViewById(R.id.tvbarTitle)).setText(R.string.scan_title);
        findViewById(R.id.backBtnToolBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The scan frame marks the area that is decoded; in full-screen mode the whole preview is.
        findViewById(R.id.captureFrame).setVisibility(config.isFullScreenScan() ? View.GONE : View.VISIBLE);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are searched for, and their text is read as UTF-8.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);

        previewView = (SurfaceView) findViewById(R.id.capturePreview);
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // openCamera may finish the screen on failure, and startPreview then returns at once
        // because the camera is null.
        openCamera();
        // Does nothing until surfaceCreated has run; surfaceCreated then starts the preview
        // itself.
        startPreview();
    }

    @Override
    protected void onPause() {
        // Releases the camera whenever the screen leaves the foreground, so other apps can use it.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Explicit cancel for both the back key and the toolbar arrow.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Starts the preview if onResume already opened the camera.
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The preview cannot outlive its surface; the camera stays open until onPause.
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * One preview frame (NV21, the camera's preview size). The first QR code read answers the
     * caller and closes the scanner; frames without one are dropped.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames can still arrive between a successful read and finish(), and the flag drops them.
        if (answered || data == null || camera == null) {
            return;
        }
        // Frames come at the preview size in the sensor's orientation, whatever the display
        // rotation.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text == null) {
            return;
        }
        answered = true;
        Log.d(TAG, "codedContent:" + text);
        // Stops further frames before the result is set.
        closeCamera();
        Intent intent = new Intent();
        intent.putExtra(CODED_CONTENT, text);
        setResult(RESULT_OK, intent);
        finish();
    }

    /** Decodes the whole frame, or its centred square when the config is not full-screen. */
    private String decode(byte[] data, int width, int height) {
        // The luminance plane of NV21 is width × height bytes, so a shorter buffer is skipped.
        if (width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        int left = 0;
        int top = 0;
        int cropWidth = width;
        int cropHeight = height;
        if (!config.isFullScreenScan()) {
            // Five-eighths of the shorter side: a 1280×720 frame gives a 450 px square at left
            // 415, top 135. Being centred, the square stays centred whatever the orientation.
            int side = Math.min(width, height) * 5 / 8;
            left = (width - side) / 2;
            top = (height - side) / 2;
            cropWidth = side;
            cropHeight = side;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                left, top, cropWidth, cropHeight, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // decodeWithState reuses the hints set in onCreate instead of resetting them.
            return reader.decodeWithState(bitmap).getText();
        } catch (ReaderException e) {
            // No code found in this frame; the next frame is tried.
            return null;
        } finally {
            // Clears the readers' state after every attempt, found or not.
            reader.reset();
        }
    }

    private void openCamera() {
        // Does nothing if a camera is already open, or once a code has been read.
        if (camera != null || answered) {
            return;
        }
        try {
            int cameraId = findCameraId();
            // With no camera listed, Camera.open() asks for the default back camera and may return
            // null.
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            if (camera == null) {
                throw new RuntimeException("no camera");
            }
            camera.setDisplayOrientation(getDisplayOrientation(cameraId));
            Camera.Parameters parameters = camera.getParameters();
            // NV21 is the layout decode expects.
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                // Continuous focus keeps the code sharp without tap-to-focus; devices without it
                // keep their default mode.
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            // Frames come back to onPreviewFrame on the main thread, which opened the camera here.
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            // No camera, or the CAMERA permission is not granted.
            Log.e(TAG, "open camera failed", e);
            // Releases whatever was opened before the screen closes.
            closeCamera();
            Toast.makeText(this, R.string.scan_camera_error, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void startPreview() {
        // Needs an open camera and a surface, and starts at most once.
        if (camera == null || previewing || !hasSurface) {
            return;
        }
        try {
            camera.setPreviewDisplay(previewView.getHolder());
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            // A failed start is only logged; the screen stays open with no preview.
            Log.e(TAG, "start preview failed", e);
        }
    }

    private void closeCamera() {
        if (camera == null) {
            return;
        }
        // Cleared first, so no frame arrives during release.
        camera.setPreviewCallback(null);
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
        camera.release();
        // Nulling it lets openCamera open again on the next onResume.
        camera = null;
    }

    /** The first back-facing camera, else the first camera; -1 when none is listed. */
    private int findCameraId() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        // With cameras but none facing back, camera 0 is used.
        return count > 0 ? 0 : -1;
    }

    private int getDisplayOrientation(int cameraId) {
        int degrees;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        // No camera id: assumes a mount of 90 degrees, so rotation 0 gives 90 and rotation 90
        // gives 0.
        if (cameraId < 0) {
            // Most back cameras are mounted at 90 degrees.
            return (90 - degrees + 360) % 360;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera mounted at 270 with rotation 0 gives (360 − 270) % 360 = 90, which
            // also undoes the mirrored preview.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // A back camera mounted at 90 with rotation 90 gives 0.
        return (info.orientation - degrees + 360) % 360;
    }
}
