/*
 * Runs a live camera scanner and hands each decoded code to a result screen. This fragment is set
 * as the scanner view's result handler and the camera is started in onResume, then stopped in
 * onPause, so the camera is held only while the fragment is resumed. handleResult logs the code,
 * gives the optional vibration and tone, stores the ZXing Result in the static ViewData.result and
 * opens ViewData. The buttons open PictureBarcodeActivity, toggle the flash, or open Ads_Free_Act.
 */
package com.syderix.qrcode.generator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.syderix.qrcode.Activities.Ads_Free_Act;
import com.syderix.qrcode.Activities.PictureBarcodeActivity;
import com.syderix.qrcode.Activities.ViewData;
import com.syderix.qrcode.rerader.generator.gs.R;
import com.syderix.qrcode.utils.AppSettings;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerFragment extends Fragment implements ZXingScannerView.ResultHandler, View.OnClickListener {
    ImageButton adsFreeButton, flashlightButton, galleryButton;
    /**
     * Only the flashlight click changes it; it is not reset when onResume restarts the camera.
     */
    boolean flashOn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_scan_barcode, container, false);
        // Bound here and used by onResume and onPause, which the fragment lifecycle runs only
        // after onCreateView has returned.
        scannerView = v.findViewById(R.id.scannerLayout);
        flashlightButton = v.findViewById(R.id.flashlight);
        adsFreeButton = v.findViewById(R.id.ads_free);
        galleryButton = v.findViewById(R.id.gallery);
        galleryButton.setOnClickListener(this);
        adsFreeButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        setupScanner();
        return v;
    }

    private ZXingScannerView scannerView;

    private void setupScanner() {
    }


    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register ourselves as a handler for scan results.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void handleResult(Result result) {
        Log.v("ContentValues", result.getText());
        Log.v("ContentValues", result.getBarcodeFormat().toString());
        // Resuming the preview with this handler before opening ViewData lets the scanner report
        // another code when the user comes back.
        scannerView.resumeCameraPreview(this);
        //vibrate on scan
        if (AppSettings.getInstance().getBoolean(getString(R.string.vibrate_hd), true, getContext())) {
            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // vibrate(100) runs the motor for 100 milliseconds.
            v.vibrate(100);
        }
        //play sound on scan
        if (AppSettings.getInstance().getBoolean(getString(R.string.sounds_hd), true, getContext())) {
            // Volume 100 is the top of ToneGenerator's 0 to 100 range; the tone lasts 150 ms, and
            // the release is posted 50 ms after that.
            ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
            toneG.startTone(53, 150);
            // Released once the tone has played, so no generator stays open after a scan.
            new Handler(Looper.getMainLooper()).postDelayed(toneG::release, 200);
        }
        // The result travels in a static field rather than the intent, so it must be set before
        // startActivity, and ViewData sees whatever was stored last.
        ViewData.result = result;
        startActivity(new Intent(getActivity(), ViewData.class));

    }


    @Override
    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gallery:
                startActivity(new Intent(getActivity(), PictureBarcodeActivity.class));
                break;


            case R.id.flashlight:
                // The flash itself toggles on every API level; only the icon swap is limited to
                // Lollipop and up, where Activity.getDrawable(int) exists.
                if (!flashOn) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        flashlightButton.setImageDrawable(getActivity().getDrawable(R.drawable.ic_flash_off));
                    }

                    scannerView.setFlash(true);
                    flashOn = true;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        flashlightButton.setImageDrawable(getActivity().getDrawable(R.drawable.ic_flash));
                    }
                    scannerView.setFlash(false);
                    flashOn = false;
                }

                break;

            case R.id.ads_free:
                startActivity(new Intent(getActivity(), Ads_Free_Act.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
