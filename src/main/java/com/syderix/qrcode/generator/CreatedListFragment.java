/*
 * Supplies the page that HistoryFragment labels "created" by inflating the history_scanned_frag
 * layout; it binds no data and sets no listeners, so the page shows only what that layout holds.
 */
package com.syderix.qrcode.generator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.syderix.qrcode.rerader.generator.gs.R;

public class CreatedListFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.history_scanned_frag, container, false);

        return v;
    }
}
