package com.bravodex.bairuischool.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bravodex.bairuischool.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描二维码：打开后置摄像头预览，逐帧解码。由首页以 startActivityForResult 打开，返回的 Intent 里
 * "result_type" 为 1 时 "result_string" 是扫到的文字；摄像头打不开或用户取消时 "result_type" 为 2。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String RESULT_TYPE = "result_type";
    private static final String RESULT_STRING = "result_string";
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILED = 2;

    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private boolean hasSurface = false;
    private boolean finished = false;
    private int previewWidth;
    private int previewHeight;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        multiFormatReader.setHints(hints);

        mSurfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        mSurfaceView.getHolder().addCallback(this);
        findViewById(R.id.capture_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithFailure();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the background: the surface is still there, only the camera was let go.
        if (hasSurface) {
            openCamera(mSurfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        finishWithFailure();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        if (mCamera != null || finished) {
            return;
        }
        try {
            mCamera = Camera.open();
            if (mCamera == null) {
                // No back-facing camera.
                finishWithFailure();
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            // In use by another app, no permission, or no camera at all.
            closeCamera();
            finishWithFailure();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        handleFrame(data, previewWidth, previewHeight);
    }

    /**
     * 处理一帧预览图（NV21）：解出二维码就带着文字返回
     */
    void handleFrame(byte[] data, int width, int height) {
        if (finished) {
            return;
        }
        String text = decode(data, width, height);
        if (text != null) {
            finishWithResult(text);
        }
    }

    /**
     * 从一帧 NV21（或任何 Y 平面在前的 YUV）图像中解码二维码，没有则返回 null。
     * The QR code may be turned any way, so the landscape frame is read as it comes.
     */
    String decode(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = multiFormatReader.decodeWithState(bitmap);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            multiFormatReader.reset();
        }
    }

    private void finishWithResult(String text) {
        finished = true;
        closeCamera();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(RESULT_TYPE, RESULT_SUCCESS);
        bundle.putString(RESULT_STRING, text);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishWithFailure() {
        finished = true;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(RESULT_TYPE, RESULT_FAILED);
        bundle.putString(RESULT_STRING, "");
        intent.putExtras(bundle);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
