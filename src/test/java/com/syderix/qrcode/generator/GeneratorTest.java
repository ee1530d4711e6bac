/*
 * Robolectric tests of the generator screen: switching between its seven pages, encoding each
 * page's form into a QR code and the title bar into a barcode, leaving an empty form untouched,
 * and saving or sharing the images through the media store. LABELS and TITLES are parallel arrays
 * indexed by page number, so LABELS[i] is the shortcut label and TITLES[i] the title-bar text of
 * page i. Each test first calls openGenerator, which sets the activity and pager fields that page
 * and assertPageShown then use. Native graphics mode lets the drawn code images be decoded back.
 */
package com.syderix.qrcode.generator;

import static com.syderix.qrcode.Screens.decode;
import static com.syderix.qrcode.Screens.open;
import static com.syderix.qrcode.Screens.settle;
import static com.syderix.qrcode.Screens.start;
import static com.syderix.qrcode.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.syderix.qrcode.Activities.MainActivity;
import com.syderix.qrcode.rerader.generator.gs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GeneratorTest {
    private static final int[] LABELS = {R.id.text1, R.id.contact1, R.id.Cell1, R.id.SMS1, R.id.WIFI1, R.id.URL1, R.id.Email1};
    private static final String[] TITLES = {"TEXT", "CONTACT", "CELL", "SMS", "WIFI", "URL", "EMAIL"};

    private MainActivity activity;
    private ViewPager pager;

    private void openGenerator(Intent intent) {
        // selectedTab is static, so it is reset before each start to make the generator open on
        // page 0 whatever an earlier test chose.
        GeneratorFragment2.selectedTab = 0;
        activity = start(intent);
        // A shared-text intent already lands on the generator; only other starts need the button
        // tap.
        if (!(activity.getSupportFragmentManager().findFragmentById(R.id.screen) instanceof GeneratorFragment2)) {
            open(activity, R.id.nav_generate);
        }
        pager = activity.findViewById(R.id.viewpager);
    }

    /** Taps a page's shortcut label; returns that page's view. */
    private View page(int index) {
        tap(activity.findViewById(LABELS[index]));
        settle(pager);
        assertEquals(index, pager.getCurrentItem());
        // The page view comes through the adapter's getItem, so this relies on getItem returning
        // the fragment the pager shows rather than a fresh one with no view.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static void type(View page, int field, String text) {
        ((EditText) page.findViewById(field)).setText(text);
    }

    private void assertPageShown(int index) {
        assertEquals(index, pager.getCurrentItem());
        assertEquals(TITLES[index], MainActivity.titleView.getText().toString());
        for (int i = 0; i < LABELS.length; i++) {
            TextView label = activity.findViewById(LABELS[i]);
            // Selected label: tab_slecter_bg background with white text; every other label:
            // tab_slecter with colorPrimaryDark. getCreatedFromResId reports which drawable
            // resource each background was loaded from.
            assertEquals(i == index ? R.drawable.tab_slecter_bg : R.drawable.tab_slecter, shadowOf(label.getBackground()).getCreatedFromResId());
            assertEquals(activity.getColor(i == index ? R.color.white : R.color.colorPrimaryDark), label.getCurrentTextColor());
        }
    }

    @Test
    public void aTabASwipeOrALabelOpensItsPage() {
        openGenerator(new Intent(Intent.ACTION_MAIN));
        assertPageShown(0);

        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(4).select();
        settle(pager);
        assertPageShown(4);

        // A left drag: starting at 80% of the width, ten moves of 6% each end at 20%, so on a
        // 1000-pixel pager x goes 800, 740 and on to 200 over 100 ms; the test expects this to
        // move from page 4 to page 5.
        long time = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float x = pager.getWidth() * 0.8f;
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            x -= pager.getWidth() * 0.06f;
            pager.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The lift comes 10 ms after the last move at the final position, which ends the drag.
        pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, y, 0));
        settle(pager);
        assertPageShown(5);

        page(2);
        assertPageShown(2);
    }

    @Test
    public void everyPageEncodesItsOwnFormAndTheTitle() throws Exception {
        openGenerator(new Intent(Intent.ACTION_MAIN));
        String[] payloads = {"hello generator",
                "MECARD:N:Ann;ORG:Acme;TEL:555;URL:acme.example;EMAIL:ann@acme.example;ADR:1 Main St, Town;NOTE:hi;;",
                "tel:+1 555 0100", "smsto:555:see you", "WIFI:S:Home;T:WPA;P:secret;", "https://example.org/qr",
                "mailto:ann@example.org"};
        // fields[i] and inputs[i] line up one to one; the contact page's two address fields get "1
        // Main St" and ", Town", which the payload shows joined as the ADR value.
        int[][] fields = {{R.id.edit_text}, {R.id.edit_name, R.id.edit_company, R.id.edit_phone, R.id.edit_webiste,
                R.id.edit_contact_email, R.id.edit_cobtact_address, R.id.edit_address, R.id.edit_memo},
                {R.id.edit_phonenumber}, {R.id.edit_sms_phoe, R.id.edit_body}, {R.id.edit_ssi, R.id.edit_password_wif},
                {R.id.edit_url}, {R.id.edit_emailaddress}};
        String[][] inputs = {{"hello generator"}, {"Ann", "Acme", "555", "acme.example", "ann@acme.example", "1 Main St", ", Town", "hi"},
                {"+1 555 0100"}, {"555", "see you"}, {"Home", "secret"}, {"https://example.org/qr"}, {"ann@example.org"}};
        for (int i = 0; i < 7; i++) {
            View view = page(i);
            for (int f = 0; f < fields[i].length; f++) {
                View field = view.findViewById(fields[i][f]);
                // Each field must be visible on its page before it is filled.
                assertTrue(field.isShown());
                ((EditText) field).setText(inputs[i][f]);
            }
            tap(view.findViewById(R.id.generate));
            // The QR code must decode to the page's payload, built from the typed fields, and the
            // barcode to the title bar's text; the title doubles as the failure message.
            assertEquals(TITLES[i], payloads[i], decode(view.findViewById(R.id.qr_code)).getText());
            assertEquals(TITLES[i], decode(view.findViewById(R.id.bar_code)).getText());
            // After a successful generate the form, the button and the spinner are hidden.
            for (int hidden : new int[]{R.id.container, R.id.generate, R.id.spinner11}) {
                assertEquals(View.GONE, view.findViewById(hidden).getVisibility());
            }
        }
    }

    @Test
    public void anEmptyTextFieldGeneratesNothing() {
        openGenerator(new Intent(Intent.ACTION_MAIN));
        View text = page(0);
        // With the text field empty, tapping generate shows no code and keeps the form and button
        // on screen.
        tap(text.findViewById(R.id.generate));
        assertEquals(View.GONE, text.findViewById(R.id.qr_code).getVisibility());
        assertEquals(View.GONE, text.findViewById(R.id.bar_code).getVisibility());
        assertEquals(View.VISIBLE, text.findViewById(R.id.container).getVisibility());
        assertEquals(View.VISIBLE, text.findViewById(R.id.generate).getVisibility());
    }

    private Bitmap read(Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The image saved under a display name starting with prefix, as PNG, decoded. */
    private String saved(String prefix) throws Exception {
        // Column 0 is the row id, appended to the images URI to open the file; column 1 is the
        // display name and column 2 the MIME type. A null result means no row matched.
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE};
        try (Cursor row = activity.getContentResolver().query(images, columns, null, null, null)) {
            while (row.moveToNext()) {
                if (row.getString(1).startsWith(prefix)) {
                    assertEquals("image/png", row.getString(2));
                    return decode(read(Uri.withAppendedPath(images, row.getString(0)))).getText();
                }
            }
        }
        return null;
    }

    /** Generates on the URL page; returns that page. */
    private View generatedUrlPage() {
        openGenerator(new Intent(Intent.ACTION_MAIN));
        View url = page(5);
        type(url, R.id.edit_url, "https://example.org/save");
        tap(url.findViewById(R.id.generate));
        return url;
    }

    @Test
    public void saveWritesEachCodeAsPngThroughMediaStore() throws Exception {
        View url = generatedUrlPage();
        // The QR image is saved under a name starting QR- and holds the URL; the barcode's name
        // starts Bar- and it holds the page title, URL.
        tap(url.findViewById(R.id.qr_save));
        tap(url.findViewById(R.id.bar_save));
        assertEquals("https://example.org/save", saved("QR-"));
        assertEquals("URL", saved("Bar-"));
    }

    @Test
    public void shareOffersEachCodeAsAnImageStream() throws Exception {
        View url = generatedUrlPage();
        String[] expected = {"https://example.org/save", "URL"};
        int[] buttons = {R.id.qr_share, R.id.bar_share};
        for (int i = 0; i < 2; i++) {
            tap(url.findViewById(buttons[i]));
            // Each tap starts one chooser; getNextStartedActivity takes them in order, so the loop
            // reads the QR share first, then the barcode share.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The send intent's declared type is image/jpg, and its stream URI must open and
            // decode to the expected code.
            assertEquals("image/jpg", send.getType());
            assertEquals(expected[i], decode(read(send.getParcelableExtra(Intent.EXTRA_STREAM))).getText());
        }
    }

    /** A media store that takes no new image, as when storage access is missing. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * A null insert is what the app gets back when the image row cannot be created.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void aRefusedImageIsNeitherSavedNorSharedAndTheUserIsTold() {
        View url = generatedUrlPage();
        // Registered after generating, so the codes exist but every later save or share meets this
        // provider under the media store's authority.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        for (int button : new int[]{R.id.qr_save, R.id.qr_share}) {
            // Cleared per button so the latest toast comes from that tap alone.
            ShadowToast.reset();
            tap(url.findViewById(button));
            assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        }
        // The refused share must not open a chooser either.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharedTextLandsOnTheTextPageAndEncodes() throws Exception {
        openGenerator(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared from elsewhere"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.screen) instanceof GeneratorFragment2);
        settle(pager);
        assertPageShown(0);
        View text = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // The text page takes EXTRA_TEXT from the launching intent into its field, and generating
        // encodes it unchanged.
        assertEquals("shared from elsewhere", ((EditText) text.findViewById(R.id.edit_text)).getText().toString());
        tap(text.findViewById(R.id.generate));
        assertEquals("shared from elsewhere", decode(text.findViewById(R.id.qr_code)).getText());
    }
}
