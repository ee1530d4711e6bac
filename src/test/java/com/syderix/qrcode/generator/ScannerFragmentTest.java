/*
 * Robolectric tests of the scanner screen that MainActivity opens first: camera frames fed
 * straight into the ZXingScannerView, the vibration and tone after a scan and the settings that
 * silence them, the torch button, the ads-free button, and scanning a picked picture. Scans are
 * checked on the ViewData screen the scanner starts, built here from the started intent. Since
 * ViewData reads a static result, the text and format it shows are those of the last decode.
 */
package com.syderix.qrcode.generator;

import static com.syderix.qrcode.Screens.encode;
import static com.syderix.qrcode.Screens.idle;
import static com.syderix.qrcode.Screens.start;
import static com.syderix.qrcode.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.syderix.qrcode.Activities.Ads_Free_Act;
import com.syderix.qrcode.Activities.MainActivity;
import com.syderix.qrcode.Activities.PictureBarcodeActivity;
import com.syderix.qrcode.Activities.ViewData;
import com.syderix.qrcode.Screens;
import com.syderix.qrcode.rerader.generator.gs.R;
import com.syderix.qrcode.utils.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerFragmentTest {
    private MainActivity activity;
    private ZXingScannerView camera;

    @Before
    public void openScanner() {
        activity = start();
        // The scanner's camera view; tests hand it frames instead of a camera.
        camera = activity.findViewById(R.id.scannerLayout);
    }

    /** An NV21 camera frame of the matrix: black modules dark, the rest light, no colour. */
    private static byte[] frame(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // NV21 holds a full-size luma plane followed by interleaved chroma at a quarter
        // resolution, half as many bytes again: a 240 by 240 code needs 57600 + 28800 = 86400
        // bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Filling with 128 first leaves the chroma bytes neutral, so the frame has no colour.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the luma plane is written: 16, dark, for a set module and 235, light, for
                // the rest.
                nv21[y * width + x] = (byte) (matrix.get(x, y) ? 16 : 235);
            }
        }
        return nv21;
    }

    private void show(BitMatrix code) {
        // idle then runs any main-thread work the frame triggers, such as starting ViewData.
        camera.onPreviewFrame(frame(code), code.getWidth(), code.getHeight());
        idle();
    }

    /** The ViewData screen that the last scan started, as the user sees it. */
    private String[] viewData(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ViewData.class.getName(), started.getComponent().getClassName());
        // Building ViewData with the started intent runs its onCreate, which shows
        // ViewData.result.
        ViewData screen = Robolectric.buildActivity(ViewData.class, started).setup().get();
        return new String[]{((TextView) screen.findViewById(R.id.result_text)).getText().toString(),
                ((TextView) screen.findViewById(R.id.result_format)).getText().toString()};
    }

    private Vibrator vibrator() {
        return (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void aQrCodeFrameEndsOnViewDataWithVibrationAndTone() throws Exception {
        show(encode("scanned by camera", BarcodeFormat.QR_CODE, 240, 240));
        assertEquals(Arrays.asList("scanned by camera", "QR_CODE"), Arrays.asList(viewData(activity)));
        assertEquals(100, shadowOf(vibrator()).getMilliseconds());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(53, ShadowToneGenerator.getPlayedTones().get(0).type());
    }

    @Test
    public void withSoundAndVibrateOffABarcodeScansSilently() throws Exception {
        // Keys come from string resources; both switches are written through AppSettings before
        // the frame arrives.
        AppSettings.getInstance().putBoolean(activity.getString(R.string.vibrate_hd), false, activity);
        AppSettings.getInstance().putBoolean(activity.getString(R.string.sounds_hd), false, activity);
        show(encode("CODE-128 42", BarcodeFormat.CODE_128, 320, 120));
        assertEquals(Arrays.asList("CODE-128 42", "CODE_128"), Arrays.asList(viewData(activity)));
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
    }

    @Test
    public void aFrameWithoutACodeStartsNothingAndScanningGoesOn() throws Exception {
        // An all-false matrix gives a frame with no code; after it nothing starts, and the next
        // frame with a code is still decoded, so one miss does not stop scanning.
        show(new BitMatrix(240, 240));
        assertNull(shadowOf(activity).getNextStartedActivity());
        show(encode("after a blank frame", BarcodeFormat.QR_CODE, 240, 240));
        assertEquals("after a blank frame", viewData(activity)[0]);
    }

    @Test
    public void theTorchButtonTogglesTheTorchAndSwapsItsIcon() throws Exception {
        ImageButton torch = activity.findViewById(R.id.flashlight);
        // flash is a private field of ZXingScannerView, read by reflection to see the torch state
        // the button set.
        Field flash = ZXingScannerView.class.getDeclaredField("flash");
        flash.setAccessible(true);
        tap(torch);
        assertTrue(flash.getBoolean(camera));
        assertEquals(R.drawable.ic_flash_off, shadowOf(torch.getDrawable()).getCreatedFromResId());
        tap(torch);
        assertFalse(flash.getBoolean(camera));
        assertEquals(R.drawable.ic_flash, shadowOf(torch.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void adsFreeOpensItsScreen() {
        tap(activity.findViewById(R.id.ads_free));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Ads_Free_Act.class.getName(), started.getComponent().getClassName());
        Ads_Free_Act screen = Robolectric.buildActivity(Ads_Free_Act.class, started).setup().get();
        // Ads_Free_Act's content is a lone TextView, the first child of android.R.id.content.
        TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.ads_free_text), text.getText().toString());
    }

    /** Picks a picture through the gallery button; returns the picture screen after it has read it. */
    private PictureBarcodeActivity pickPicture(BitMatrix picture) {
        tap(activity.findViewById(R.id.gallery));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Building the picker runs its onCreate with no saved state, which must launch the image
        // picker checked next.
        PictureBarcodeActivity picker = Robolectric.buildActivity(PictureBarcodeActivity.class, started).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // nanoTime makes each call's URI distinct, so the stream registered here is the one the
        // picker opens.
        Uri uri = Uri.parse("content://pictures/" + System.nanoTime());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Screens.bitmap(picture).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Delivering RESULT_OK with the URI runs the decode in onActivityResult, which calls
        // finish() at its end.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(picker.isFinishing());
        // The picker, not MainActivity, starts ViewData, so callers read the next started activity
        // from it.
        return picker;
    }

    @Test
    public void aPictureWithACodeEndsOnViewData() throws Exception {
        PictureBarcodeActivity picker = pickPicture(encode("from the gallery", BarcodeFormat.QR_CODE, 200, 200));
        assertEquals(Arrays.asList("from the gallery", "QR_CODE"), Arrays.asList(viewData(picker)));
    }

    @Test
    public void aPictureWithoutACodeSaysSo() {
        // A blank matrix becomes an all-white PNG; decoding finds no code, so the user sees the
        // no_code_found toast and no screen starts.
        PictureBarcodeActivity picker = pickPicture(new BitMatrix(200, 200));
        assertEquals(activity.getString(R.string.no_code_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());
    }
}
