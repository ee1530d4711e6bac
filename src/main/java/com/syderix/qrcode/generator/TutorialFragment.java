/*
 * Shows the inflated tutorial layout and nothing more; it is declared a click listener, but its
 * handler does nothing.
 */
package com.syderix.qrcode.generator;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syderix.qrcode.rerader.generator.gs.R;

public class TutorialFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.activity_toturials, viewGroup, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Any click routed to this handler has no effect.
     */
    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
    @Override
    public void onClick(View v) {
    }
}
