/*
 * Lets the user pick an image, reads it as ARGB pixels, decodes a code from them with ZXing and
 * stores the result in ViewData's static field before starting that screen. onCreate launches the
 * picker; onActivityResult handles its reply and then finishes this activity.
 */
package com.syderix.qrcode.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.syderix.qrcode.rerader.generator.gs.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Scans a code from a picture: asks the system for an image, decodes it and shows the result on
 * ViewData, the way the camera scanner does.
 */
public class PictureBarcodeActivity extends AppCompatActivity {
    /**
     * Request code that ties the picker's reply to this activity's request.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first start, so a recreated activity waits for the earlier picker's reply
        // instead of opening another.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a reply without a URI skips decoding and goes straight to finish.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream input = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                // Set before startActivity because ViewData reads it in onCreate; the intent
                // carries no result.
                ViewData.result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
                startActivity(new Intent(this, ViewData.class));
            } catch (NotFoundException | IOException e) {
                Toast.makeText(this, R.string.no_code_found, Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
