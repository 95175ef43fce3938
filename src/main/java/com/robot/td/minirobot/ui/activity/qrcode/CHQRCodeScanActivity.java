/*
 * Opens the camera once the preview surface exists and hands each preview frame to zxing's
 * QRCodeReader. On the first frame that decodes, it returns the text as the QR_CODE extra with
 * RESULT_OK and finishes. surfaceCreated and surfaceDestroyed bracket the camera's life: the field
 * is set in the first and released and nulled in the second. A frame without a code throws
 * ReaderException, which is ignored, so scanning goes on until a decode succeeds or the surface is
 * gone.
 */
package com.robot.td.minirobot.ui.activity.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.robot.td.minirobot.R;
import com.robot.td.minirobot.base.BaseActivity;

import java.io.IOException;

/**
 * 扫描二维码: reads the camera's preview frames until one holds a QR code, and returns its text as QR_CODE.
 */
public class CHQRCodeScanActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final int REQUEST_CODE_SCAN = 0x51;

    Camera camera;
    private Camera.Size previewSize;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_qrcode_scan);
        ((SurfaceView) findViewById(R.id.sv_scan)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();
        // The size is read once, and onPreviewFrame assumes every frame has these dimensions.
        previewSize = camera.getParameters().getPreviewSize();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The callback is set before startPreview, so the first frames are delivered.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The callback is removed before stop and release, so no frame arrives for a released
        // camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] yuv, Camera camera) {
        try {
            // The full frame from 0,0 is decoded without cropping; the luminance source uses the
            // leading Y plane as greyscale, and false means no horizontal mirroring.
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(yuv,
                    previewSize.width, previewSize.height, 0, 0, previewSize.width, previewSize.height, false)))).getText();
            // Stopping further frames keeps a later frame from setting the result again before
            // finish takes effect.
            camera.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra("QR_CODE", text));
            finish();
        } catch (ReaderException e) {
            // 这一帧没有二维码, 等下一帧
        }
    }
}
