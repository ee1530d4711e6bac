/*
 * Shows a two-page tabbed pager: page 0 holds a ScannedHistoryFragment and page 1 a
 * CreatedListFragment, labelled from the scaned and created string resources. onCreateView binds
 * the pager and the tab bar, fills the pager through setupPages, then links the tabs to it. The
 * page-change listener and the click handler take no action.
 */
package com.syderix.qrcode.generator;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.syderix.qrcode.rerader.generator.gs.R;
import com.google.android.material.tabs.TabLayout;

public class HistoryFragment extends Fragment implements View.OnClickListener {
    ViewPager viewPager;
    TabLayout tabLayout;
    int currentPage = 0;


    /**
     * The child fragment manager ties both pages to this fragment's lifecycle; the order of
     * addFragment calls fixes the tab order, and currentPage, 0 here, picks the page shown first.
     */
    private void setupPages(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new ScannedHistoryFragment(), getResources().getString(R.string.scaned));
        adapter.addFragment(new CreatedListFragment(), getResources().getString(R.string.created));
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_history, container, false);

        viewPager = v.findViewById(R.id.viewpager);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        tabLayout = v.findViewById(R.id.tabs);
        setupPages(viewPager);
        // Must follow setupPages, because setupWithViewPager builds its tabs from the adapter
        // already on the pager and takes each label from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        return v;
    }


    @Override
    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
    public void onClick(View view) {
        switch (view.getId()) {


        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
