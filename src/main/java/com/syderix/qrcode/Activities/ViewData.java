package com.syderix.qrcode.Activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.syderix.qrcode.rerader.generator.gs.R;

/**
 * Shows a decoded code: its text and its format.
 */
public class ViewData extends AppCompatActivity {
    /**
     * Set by the scanner and the picture scan before they start this screen; the intent carries no
     * result.
     */
    public static Result result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_data);
        ((TextView) findViewById(R.id.result_text)).setText(result.getText());
        ((TextView) findViewById(R.id.result_format)).setText(result.getBarcodeFormat().toString());
    }
}
