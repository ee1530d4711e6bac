/*
 * Inflates the history_scanned_frag layout and returns it, without looking up any views or binding
 * any data.
 */
package com.syderix.qrcode.generator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syderix.qrcode.rerader.generator.gs.R;

public class ScannedHistoryFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.history_scanned_frag,container,false);
        return v;
    }
}
