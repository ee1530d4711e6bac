/*
 * Robolectric tests of MainActivity's navigation: the start screen, the five buttons with the
 * title each writes to the shared title bar, and the history screen's two tabs. Each test starts
 * the activity through Screens.start, which also runs pending main-thread work. Each test then
 * reads the shown screen back from the R.id.screen container.
 */
package com.syderix.qrcode.Activities;

import static com.syderix.qrcode.Screens.open;
import static com.syderix.qrcode.Screens.settle;
import static com.syderix.qrcode.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syderix.qrcode.generator.CreatedListFragment;
import com.syderix.qrcode.generator.GeneratorFragment2;
import com.syderix.qrcode.generator.HistoryFragment;
import com.syderix.qrcode.generator.ScannedHistoryFragment;
import com.syderix.qrcode.generator.ScannerFragment;
import com.syderix.qrcode.generator.SettingsFragment;
import com.syderix.qrcode.generator.TutorialFragment;
import com.syderix.qrcode.rerader.generator.gs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheScannerUnderItsTitleBar() {
        MainActivity activity = start();
        // The expected texts are the English string resources behind R.string.scan and the other
        // titles that show() writes.
        assertEquals("Scan", MainActivity.titleView.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.screen) instanceof ScannerFragment);
    }

    @Test
    public void eachButtonShowsItsScreenAndTitle() {
        MainActivity activity = start();
        assertTrue(open(activity, R.id.nav_history) instanceof HistoryFragment);
        assertEquals("History", MainActivity.titleView.getText().toString());
        assertTrue(open(activity, R.id.nav_settings) instanceof SettingsFragment);
        assertEquals("Settings", MainActivity.titleView.getText().toString());
        Fragment tutorial = open(activity, R.id.nav_tutorial);
        assertTrue(tutorial instanceof TutorialFragment);
        assertEquals("Tutorial", MainActivity.titleView.getText().toString());
        // The tutorial's root is a ViewGroup whose first child holds the how-to text.
        TextView howTo = (TextView) ((android.view.ViewGroup) tutorial.getView()).getChildAt(0);
        assertTrue(howTo.getText().toString().startsWith("How to scan"));
        assertTrue(open(activity, R.id.nav_scan) instanceof ScannerFragment);
        assertEquals("Scan", MainActivity.titleView.getText().toString());
        // The generator names its first page, the text page, in the title bar.
        assertTrue(open(activity, R.id.nav_generate) instanceof GeneratorFragment2);
        // show() first writes the R.string.generate title; the generator then replaces it with its
        // first page's title, and this checks that the replacement is what stays.
        assertEquals("TEXT", MainActivity.titleView.getText().toString());
    }

    @Test
    public void historyShowsScannedAndCreatedTabs() {
        HistoryFragment history = open(start(), R.id.nav_history);
        TabLayout tabs = history.getView().findViewById(R.id.tabs);
        ViewPager pager = history.getView().findViewById(R.id.viewpager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Scanned", tabs.getTabAt(0).getText().toString());
        assertEquals("Created", tabs.getTabAt(1).getText().toString());
        // Index 0 of the child fragment list is the first page the pager created.
        assertTrue(history.getChildFragmentManager().getFragments().get(0) instanceof ScannedHistoryFragment);

        tabs.getTabAt(1).select();
        // Selecting a tab only starts the pager's scroll; settle runs it to the end before the
        // position is read.
        settle(pager);
        assertEquals(1, pager.getCurrentItem());
        Fragment created = history.getChildFragmentManager().getFragments().get(1);
        assertTrue(created instanceof CreatedListFragment);
        // On a fresh start with nothing recorded, the created tab's view is a single TextView
        // showing the empty-state text.
        assertEquals("No history yet.", ((TextView) created.getView()).getText().toString());
    }
}
