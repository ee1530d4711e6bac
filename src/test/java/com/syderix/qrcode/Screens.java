package com.syderix.qrcode;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.syderix.qrcode.Activities.MainActivity;
import com.syderix.qrcode.rerader.generator.gs.R;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Drives the app as a user would, and makes and reads codes for the tests. */
public final class Screens {
    private Screens() {
    }

    public static MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view and lets the main thread run what that posts. */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Taps one of MainActivity's five buttons and returns the screen it shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T open(MainActivity activity, int button) {
        tap(activity.findViewById(button));
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.screen);
    }

    /** Runs a pager's scroll to its end, as the frames that Robolectric does not draw would. */
    public static void settle(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        idle();
    }

    public static BitMatrix encode(String text, BarcodeFormat format, int width, int height) throws WriterException {
        return new MultiFormatWriter().encode(text, format, width, height);
    }

    public static Bitmap bitmap(BitMatrix matrix) {
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    /** The code a view shows as its background, decoded. */
    public static Result decode(View view) throws NotFoundException {
        return decode(((BitmapDrawable) view.getBackground()).getBitmap());
    }

    public static Result decode(Bitmap bitmap) throws NotFoundException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
    }
}
