package com.syderix.qrcode.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.syderix.qrcode.generator.GeneratorFragment2;
import com.syderix.qrcode.generator.HistoryFragment;
import com.syderix.qrcode.generator.ScannerFragment;
import com.syderix.qrcode.generator.SettingsFragment;
import com.syderix.qrcode.generator.TutorialFragment;
import com.syderix.qrcode.rerader.generator.gs.R;

/**
 * The start: a title bar, one screen at a time and a row of five buttons that switch screens. It
 * opens on the scanner, or on the generator when text is shared into the app.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The title bar. The generator pages write their titles into it and encode its text as the
     * barcode.
     */
    public static TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titleView = findViewById(R.id.title);
        findViewById(R.id.nav_scan).setOnClickListener(this);
        findViewById(R.id.nav_generate).setOnClickListener(this);
        findViewById(R.id.nav_history).setOnClickListener(this);
        findViewById(R.id.nav_settings).setOnClickListener(this);
        findViewById(R.id.nav_tutorial).setOnClickListener(this);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // GeneratorFragment2 and its pages read the shared text from this intent themselves.
            boolean sharedText = Intent.ACTION_SEND.equals(intent.getAction()) && "text/plain".equals(intent.getType());
            onClick(findViewById(sharedText ? R.id.nav_generate : R.id.nav_scan));
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_scan:
                show(new ScannerFragment(), R.string.scan);
                break;
            case R.id.nav_generate:
                show(new GeneratorFragment2(), R.string.generate);
                break;
            case R.id.nav_history:
                show(new HistoryFragment(), R.string.history);
                break;
            case R.id.nav_settings:
                show(new SettingsFragment(), R.string.settings);
                break;
            case R.id.nav_tutorial:
                show(new TutorialFragment(), R.string.tutorial);
                break;
        }
    }

    private void show(Fragment screen, int title) {
        titleView.setText(title);
        getSupportFragmentManager().beginTransaction().replace(R.id.screen, screen).commit();
    }
}
