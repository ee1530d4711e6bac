/*
 * Robolectric tests for the settings screen of the main activity. Before each test a fresh
 * activity is started and settings is opened from the navigation. Each test then taps views and
 * checks the result: switch states, the latest toast, the latest dialog, or the next intent the
 * activity's shadow recorded as started. Fake apps registered with the shadow package manager
 * decide which mail, store or browser targets the screen can find.
 */
package com.syderix.qrcode.generator;

import static com.syderix.qrcode.Screens.open;
import static com.syderix.qrcode.Screens.start;
import static com.syderix.qrcode.Screens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.RatingBar;

import androidx.appcompat.widget.SwitchCompat;

import com.syderix.qrcode.Activities.MainActivity;
import com.syderix.qrcode.rerader.generator.gs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Reassigned in the switch test so a freshly started activity can show that the settings
     * persist.
     */
    private MainActivity activity;

    @Before
    public void openSettings() {
        activity = start();
        open(activity, R.id.nav_settings);
    }

    /**
     * Reads the four switches in a fixed order (sound, vibrate, web search, history), and the
     * expected arrays in the tests follow that order.
     */
    private boolean[] switches() {
        int[] ids = {R.id.sound_switch, R.id.vibrate_switch, R.id.web_search_switch, R.id.history_switch};
        boolean[] checked = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            checked[i] = ((SwitchCompat) activity.findViewById(ids[i])).isChecked();
        }
        return checked;
    }

    @Test
    public void switchesStartAtTheirDefaultsAndKeepWhatIsSet() {
        // Defaults are sound, vibrate and web search on, history off. Tapping the sound row and
        // the vibrate switch turns both off. The web search row and its switch each flip it, so it
        // ends on. History only answers with a toast and stays off.
        assertArrayEquals(new boolean[]{true, true, true, false}, switches());
        tap(activity.findViewById(R.id.sounds));
        tap(activity.findViewById(R.id.vibrate_switch));
        tap(activity.findViewById(R.id.web_searchs));
        tap(activity.findViewById(R.id.web_search_switch));
        tap(activity.findViewById(R.id.historys));
        assertEquals("History is coming soon!!!", ShadowToast.getTextOfLatestToast());
        tap(activity.findViewById(R.id.history_switch));
        assertEquals("History is coming soon!!!", ShadowToast.getTextOfLatestToast());

        // Reopening settings and then starting a new activity must both show false, false, true,
        // false, so the values outlive the views and the activity.
        open(activity, R.id.nav_settings);
        assertArrayEquals(new boolean[]{false, false, true, false}, switches());
        activity = start();
        open(activity, R.id.nav_settings);
        assertArrayEquals(new boolean[]{false, false, true, false}, switches());
    }

    /**
     * Minimal entry for the shadow package manager; the activity name is derived, so
     * "org.example.mail" gives "org.example.mail.Compose".
     */
    private static ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Compose";
        return info;
    }

    /**
     * Checks the parts every feedback intent shares: a SEND action, one recipient from
     * account_email, and the app name followed by " FeedBack" as the subject.
     */
    private void assertFeedback(Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.account_email)}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.app_name) + " FeedBack", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void feedbackGoesToTheFirstMailAppAndOffersTheOthers() {
        // Two handlers for a mailto SENDTO intent. The first should become the chooser's main
        // intent and the second its only initial intent.
        Intent mailto = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mailto, app("org.example.mail"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mailto, app("org.example.othermail"));
        tap(activity.findViewById(R.id.feedbacks));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertFeedback(first);
        assertEquals("org.example.mail", first.getPackage());
        Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, others.length);
        assertEquals("org.example.othermail", ((Intent) others[0]).getPackage());
    }

    @Test
    public void feedbackWithoutAMailAppOffersEveryApp() {
        // No mailto handler is registered here, so the send intent carries no package and the
        // chooser offers no initial intents.
        tap(activity.findViewById(R.id.feedbacks));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertFeedback(send);
        assertNull(send.getPackage());
        assertNull(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS));
    }

    /** Rates the app in the rating dialog; returns what that started. */
    private Intent rate(float stars) {
        // The dialog is looked up as the latest one shown after the tap, and submitting must close
        // it before the started intent is read.
        tap(activity.findViewById(R.id.rate_uss));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        tap(dialog.findViewById(R.id.submit));
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void threeStarsSendFeedbackAndFourOpenTheStore() {
        // Three stars wraps the feedback intent in a chooser. Four stars opens a market URI built
        // from the package name.
        assertFeedback(rate(3).getParcelableExtra(Intent.EXTRA_INTENT));
        Intent store = rate(4);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void withoutAStoreAppRatingOpensTheWebListing() {
        String listing = "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
        // With activity checking on, starting an intent nothing resolves throws. The market URI
        // then fails, and only the http listing, served by the registered browser, can start.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(listing)), app("org.example.browser"));
        assertEquals(listing, rate(5).getDataString());
    }

    @Test
    public void privacyOpensThePolicy() {
        // The expected address comes from the privacy_url string resource, not a literal.
        tap(activity.findViewById(R.id.privacys));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.privacy_url), view.getDataString());
    }
}
