/*
 * Stand-in for the camera view of the dm7 barcode scanner library, which no registry here serves and
 * which drives a camera, a device. There is no camera: preview frames reach the view through
 * onPreviewFrame, as a camera delivers them (NV21), and are decoded with zxing's own reader.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ResultHandler resultHandler;
    private boolean cameraStarted;
    private boolean previewing;
    private boolean flash;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public ZXingScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** Starts the camera and its preview. */
    public void startCamera() {
        cameraStarted = true;
        previewing = true;
    }

    /** Stops the camera: frames are ignored until it is started again. */
    public void stopCamera() {
        cameraStarted = false;
        previewing = false;
    }

    /** Resumes the preview after a result, handing the next one to the given handler. */
    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        previewing = cameraStarted;
    }

    /** Sets the camera's torch. */
    public void setFlash(boolean flag) {
        flash = flag;
    }

    /**
     * One NV21 preview frame from the camera. A frame holding a code stops the preview and hands the
     * result to the handler on the main thread; a frame without one leaves the preview running.
     */
    public void onPreviewFrame(byte[] data, int width, int height) {
        if (!previewing || resultHandler == null) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        final Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return;
        } finally {
            reader.reset();
        }
        previewing = false;
        final ResultHandler handler = resultHandler;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handleResult(result);
            }
        });
    }
}
