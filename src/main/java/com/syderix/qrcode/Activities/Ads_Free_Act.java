package com.syderix.qrcode.Activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.syderix.qrcode.rerader.generator.gs.R;

/**
 * The ads-free screen, opened from the scanner. It only says what it is: the app asks for no
 * purchase.
 */
public class Ads_Free_Act extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.ads_free_text);
        text.setPadding(48, 48, 48, 48);
        setContentView(text);
    }
}
