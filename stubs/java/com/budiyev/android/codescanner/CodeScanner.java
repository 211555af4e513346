// Stand-in for the code-scanner library's CodeScanner (com.budiyev.android.codescanner): runs the
// camera preview in a CodeScannerView and decodes the preview frames with ZXing, one frame at a
// time on its own thread. The camera is the device: where there is none, startPreview reports it
// to the error callback and no frame ever comes.
package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CodeScanner {
    /** Selects the first front-facing camera. */
    public static final int CAMERA_FRONT = -2;
    public static final List<BarcodeFormat> ALL_FORMATS =
            Collections.unmodifiableList(Arrays.asList(BarcodeFormat.values()));

    private final CodeScannerView scannerView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "CodeScanner decoder");
        thread.setDaemon(true);
        return thread;
    });
    private final MultiFormatReader reader = new MultiFormatReader();

    // The camera settings are applied when the camera is opened.
    private int camera = CAMERA_FRONT;
    private AutoFocusMode autoFocusMode = AutoFocusMode.SAFE;
    private ScanMode scanMode = ScanMode.SINGLE;
    private boolean autoFocusEnabled = true;
    private boolean flashEnabled = false;
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;

    private Camera cameraDevice;
    private boolean surfaceReady;
    private boolean previewRequested;
    private volatile boolean decoding;

    public CodeScanner(Context context, CodeScannerView scannerView) {
        this.scannerView = scannerView;
        setFormats(ALL_FORMATS);
        scannerView.getPreviewHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceReady = true;
                if (previewRequested && cameraDevice != null) {
                    beginPreview();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                decoding = false;
                if (cameraDevice != null) {
                    cameraDevice.stopPreview();
                }
            }
        });
    }

    public void setCamera(int camera) {
        this.camera = camera;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    public void setAutoFocusMode(AutoFocusMode autoFocusMode) {
        this.autoFocusMode = autoFocusMode;
    }

    public void setScanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
    }

    public void setAutoFocusEnabled(boolean autoFocusEnabled) {
        this.autoFocusEnabled = autoFocusEnabled;
    }

    public void setFlashEnabled(boolean flashEnabled) {
        this.flashEnabled = flashEnabled;
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    /**
     * Opens the camera if needed and starts the preview and decoding; the preview itself starts
     * once the view's surface exists.
     */
    public void startPreview() {
        if (cameraDevice == null) {
            try {
                cameraDevice = openCamera();
            } catch (RuntimeException e) {
                reportError(e);
                return;
            }
        }
        previewRequested = true;
        if (surfaceReady) {
            beginPreview();
        }
    }

    /**
     * Stops decoding and gives the camera back; startPreview opens it again.
     */
    public void releaseResources() {
        previewRequested = false;
        decoding = false;
        if (cameraDevice != null) {
            cameraDevice.setOneShotPreviewCallback(null);
            cameraDevice.stopPreview();
            cameraDevice.release();
            cameraDevice = null;
        }
    }

    private Camera openCamera() {
        int cameraId = camera;
        if (camera == CAMERA_FRONT) {
            cameraId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            if (cameraId < 0) {
                throw new RuntimeException("No front camera");
            }
        }
        Camera opened = Camera.open(cameraId);
        Camera.Parameters parameters = opened.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (autoFocusEnabled && autoFocusMode == AutoFocusMode.SAFE && focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = flashEnabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        opened.setParameters(parameters);
        return opened;
    }

    private void beginPreview() {
        try {
            cameraDevice.setPreviewDisplay(scannerView.getPreviewHolder());
            cameraDevice.startPreview();
        } catch (IOException | RuntimeException e) {
            reportError(e);
            return;
        }
        decoding = true;
        requestFrame();
    }

    private void requestFrame() {
        if (cameraDevice != null && decoding) {
            cameraDevice.setOneShotPreviewCallback((data, previewCamera) -> {
                Camera.Size size = previewCamera.getParameters().getPreviewSize();
                decoder.execute(() -> decode(data, size.width, size.height));
            });
        }
    }

    /**
     * Decodes one NV21 preview frame; the next frame is asked for only after this one is done.
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result != null && decoding) {
            if (scanMode == ScanMode.SINGLE) {
                decoding = false;
            }
            DecodeCallback callback = decodeCallback;
            if (callback != null) {
                callback.onDecoded(result);
            }
        }
        mainHandler.post(this::requestFrame);
    }

    private void reportError(Throwable error) {
        ErrorCallback callback = errorCallback;
        if (callback != null) {
            callback.onError(error);
        }
    }
}
