/*
 * Hosts a swipeable pager of seven QR payload editors (text, contact, phone, SMS, Wi-Fi, URL,
 * email), plus a row of shortcut buttons that jump to a page and highlight the one being shown.
 * setUpViews wires the buttons, builds the pager through setUpPager, links the tab strip to it and
 * installs a scroll listener. That listener is the only writer of the static selectedTab. The
 * pager reads selectedTab back when it is rebuilt, and payloadType turns it into the numeric
 * payload type the pages use. Button taps arrive in onClick, which only moves the pager, so the
 * highlighting always comes from the scroll listener.
 */
package com.syderix.qrcode.generator;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.syderix.qrcode.Activities.MainActivity;
import com.syderix.qrcode.rerader.generator.gs.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose layout holds the shortcut buttons, the tab strip and the pager; it is also the
 * click listener for every shortcut button.
 */
public class GeneratorFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Static, so it outlives any single fragment instance: the scroll listener writes it,
     * setUpPager reopens that page after the view is recreated, and payloadType reads it from
     * anywhere; it stays in 0..6 because the pager has seven pages.
     */
    public static int selectedTab = 0;

    /**
     * The payload type of each page, in page order. The pages' payload switches number their types
     * 0 contact, 1 geo, 2 email, 3 phone, 4 sms, 5 text, 6 url, 7 wifi.
     */
    private static final int[] PAGE_PAYLOAD_TYPES = {5, 0, 3, 4, 7, 6, 2};

    /** The payload type of the page in selectedTab. */
    public static int payloadType() {
        // Example: with the Wi-Fi page showing, selectedTab is 4, and entry 4 of the table is 7,
        // the wifi type; an index past 6 would throw ArrayIndexOutOfBoundsException.
        return PAGE_PAYLOAD_TYPES[selectedTab];
    }
    /**
     * The seven shortcut buttons, one per page; only the one for the current page gets the filled
     * background and white text.
     */
    TextView cellView;
    TextView contactView;
    TextView emailView;
    TextView smsView;
    TextView textView;
    TextView urlView;
    TextView wifiView;
    /**
     * Kept as a field because onClick and the scroll listener both move or read it after setup has
     * returned.
     */
    ViewPager viewPager;

    /**
     * Runs once per view creation from onCreateView, so every field here refers to the newest
     * inflated layout; each findViewById must match an id in activity_qr_generator or the cast or
     * listener call fails.
     */
    private void setUpViews(View view) {
        this.contactView = (TextView) view.findViewById(R.id.contact1);
        this.emailView = (TextView) view.findViewById(R.id.Email1);
        this.urlView = (TextView) view.findViewById(R.id.URL1);
        this.cellView = (TextView) view.findViewById(R.id.Cell1);
        this.smsView = (TextView) view.findViewById(R.id.SMS1);
        this.textView = (TextView) view.findViewById(R.id.text1);
        this.wifiView = (TextView) view.findViewById(R.id.WIFI1);
        // All seven buttons share this fragment as listener, and onClick tells them apart by view
        // id.
        this.contactView.setOnClickListener(this);
        this.emailView.setOnClickListener(this);
        this.urlView.setOnClickListener(this);
        this.cellView.setOnClickListener(this);
        this.smsView.setOnClickListener(this);
        this.textView.setOnClickListener(this);
        this.wifiView.setOnClickListener(this);
        List arrayList = new ArrayList();
        arrayList.add("Contact Card");
        arrayList.add("Geo location ");
        arrayList.add("Email address");
        arrayList.add("Phone number");
        arrayList.add("SMS");
        arrayList.add("Text");
        arrayList.add("URL");
        arrayList.add("Wifi");

         // The tab strip takes its labels from TabPagerAdapter.getPageTitle, so tab order equals
         // the addFragment order in setUpPager.
         TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        new LinearLayoutManager(getActivity()).setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter is attached and the start page set before the tabs are linked and before the
        // scroll listener exists, so the first page position comes from selectedTab rather than
        // from a listener callback.
        this.setUpPager(this.viewPager);
        tabLayout.setupWithViewPager(this.viewPager);
        // Highlight the shortcut button of the current page and reset all others
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
            }

            // ViewPager calls this repeatedly while a page moves, with i as the index of the
            // leftmost visible page; for example, dragging from page 2 toward page 3 reports 2
            // until page 3 fully fills the view, then 3.
            @Override
            public void onPageScrolled(int i, float f, int i2) {
                // Recorded before the switch so payloadType and a later setUpPager see the page
                // even when the index has no highlight branch.
                selectedTab = i;
                // Each case sets the activity title to the page's string, gives that page's button
                // the tab_slecter_bg background and white text, and resets the other six to
                // tab_slecter with colorPrimaryDark; each case index matches the page order in
                // setUpPager.
                switch (i) {
                    // Page 0 is the text page, and its button is textView.
                    case 0:
                        MainActivity.titleView.setText(R.string.text);
                        textView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter_bg));
                        textView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.white));
                        contactView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        contactView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        wifiView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        wifiView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        emailView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        emailView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        urlView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        urlView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        cellView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        cellView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        smsView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        smsView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        return;
                    // Page 1 is the contact page.
                    case 1:
                        MainActivity.titleView.setText(R.string.contact);
                        contactView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter_bg));
                        contactView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.white));
                        textView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        textView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        wifiView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        wifiView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        emailView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        emailView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        urlView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        urlView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        cellView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        cellView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        smsView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        smsView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        return;
                    // Page 2 is the phone page, whose button is cellView.
                    case 2:
                        MainActivity.titleView.setText(R.string.cell);
                        cellView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter_bg));
                        cellView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.white));
                        contactView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        contactView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        wifiView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        wifiView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        emailView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        emailView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        urlView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        urlView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        textView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        textView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        smsView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        smsView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        return;
                    // Page 3 is the SMS page.
                    case 3:
                        MainActivity.titleView.setText(R.string.sms);
                        smsView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter_bg));
                        smsView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.white));
                        contactView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        contactView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        wifiView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        wifiView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        emailView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        emailView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        urlView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        urlView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        cellView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        cellView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        textView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        textView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        return;
                    // Page 4 is the Wi-Fi page.
                    case 4:
                        MainActivity.titleView.setText(R.string.wifi);
                        wifiView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter_bg));
                        wifiView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.white));
                        contactView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        contactView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        textView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        textView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        emailView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        emailView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        urlView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        urlView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        cellView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        cellView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        smsView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        smsView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        return;
                    // Page 5 is the URL page.
                    case 5:
                        MainActivity.titleView.setText(R.string.url);
                        urlView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter_bg));
                        urlView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.white));
                        contactView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        contactView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        wifiView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        wifiView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        emailView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        emailView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        textView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        textView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        cellView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        cellView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        smsView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        smsView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        return;
                    // Page 6 is the email page; it is the last one added, so it is the highest
                    // index the adapter reports.
                    case 6:
                        MainActivity.titleView.setText(R.string.email);
                        emailView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter_bg));
                        emailView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.white));
                        contactView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        contactView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        wifiView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        wifiView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        textView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        textView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        urlView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        urlView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        cellView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        cellView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        smsView.setBackground(GeneratorFragment2.this.getActivity().getResources().getDrawable(R.drawable.tab_slecter));
                        smsView.setTextColor(GeneratorFragment2.this.getContext().getResources().getColor(R.color.colorPrimaryDark));
                        return;
                    // The adapter holds seven pages, so positions run 0 to 6 and this branch
                    // leaves the buttons as they were.
                    default:
                        return;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Text shared from another app opens the text page
        Intent intent = getActivity().getIntent();
        // This is the intent that launched the hosting activity, read again on every view
        // creation.
        String action = intent.getAction();
        String type = intent.getType();
        // Only a plain-text SEND share matches; any other launch keeps the page that setUpPager
        // restored from selectedTab.
        if ("android.intent.action.SEND".equals(action) && type != null && "text/plain".equals(type)) {
            // This runs after the listener is attached, so a move here also reaches
            // onPageScrolled, which sets selectedTab to 0 and highlights the text button.
            this.viewPager.setCurrentItem(0);
        }
    }

    /**
     * The order of the addFragment calls defines the page indices. Example: the url page is the
     * sixth one added, so it is index 5, and onClick uses 5; the shared-text jump opens index 0.
     */
    private void setUpPager(ViewPager viewPager) {
        // Built on the child fragment manager, so the page fragments belong to this fragment
        // rather than to the activity.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // A new fragment instance is made for every page each time the view is built, and each is
        // paired with its tab title in the same call.
        tabPagerAdapter.addFragment(new QrGeneratorFragment3(), getResources().getString(R.string.text));
        tabPagerAdapter.addFragment(new QrGeneratorFragment2(), getResources().getString(R.string.contact));
        tabPagerAdapter.addFragment(new QrGeneratorFragment(), getResources().getString(R.string.cell));

        tabPagerAdapter.addFragment(new GeneratorFragment3(), getResources().getString(R.string.sms));
        tabPagerAdapter.addFragment(new QrGeneratorFragment5(), getResources().getString(R.string.wifi));
        tabPagerAdapter.addFragment(new QrGeneratorFragment4(), getResources().getString(R.string.url));
        tabPagerAdapter.addFragment(new GeneratorFragment(), getResources().getString(R.string.email));

        viewPager.setAdapter(tabPagerAdapter);
        // Both branches of the condition give selectedTab, so the pager reopens the last recorded
        // page; on first use that is 0, the text page.
        viewPager.setCurrentItem(selectedTab == 0 ? 0 : selectedTab);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View inflate = layoutInflater.inflate(R.layout.activity_qr_generator, viewGroup, false);
        // All wiring, pager setup and the share check happen before the view is returned, so the
        // first frame already shows the restored page.
        setUpViews(inflate);
        return inflate;
    }

    @Override
    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
    public void onClick(View view) {
        // Each id maps to the page index its page has in setUpPager; the scroll listener then
        // updates the title, the highlight and selectedTab.
        switch (view.getId()) {
            // The Cell1 button opens page 2, the phone page.
            case R.id.Cell1:
                this.viewPager.setCurrentItem(2);
                return;
            // The Email1 button opens page 6, the last page.
            case R.id.Email1:
                this.viewPager.setCurrentItem(6);
                return;
            case R.id.SMS1:
                this.viewPager.setCurrentItem(3);
                return;
            case R.id.URL1:
                this.viewPager.setCurrentItem(5);
                return;
            case R.id.WIFI1:
                this.viewPager.setCurrentItem(4);
                return;
            // The contact1 button opens page 1.
            case R.id.contact1:
                this.viewPager.setCurrentItem(1);
                return;
            // The text1 button opens page 0, the same page a text share opens.
            case R.id.text1:
                this.viewPager.setCurrentItem(0);
                return;
            // Clicks from any view other than the seven shortcut buttons are ignored.
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Only the default fragment setup runs here; all view work is done in onCreateView.
        super.onCreate(bundle);
    }

    /**
     * Inner, non-static adapter that supplies the pages and their tab titles from two lists filled
     * once in setUpPager.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Page fragments and titles are kept in parallel lists; addFragment appends to both, so
         * index i of one always pairs with index i of the other.
         */
        private final List<Fragment> mFragmentList = new ArrayList();
        private final List<String> mFragmentTitleList = new ArrayList();

        @Override
        public Fragment getItem(int i) {
            // Returns the instance stored by addFragment at that position; a position at or past
            // getCount throws IndexOutOfBoundsException.
            return this.mFragmentList.get(i);
        }

        @Override
        public int getCount() {
            // Counts the fragment list, which is the same length as the title list because
            // addFragment is the only writer of both.
            return this.mFragmentList.size();
        }

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * The position of a page is the order of its call, starting at 0; adding, removing or
         * reordering calls shifts the indices that onClick, the scroll listener and
         * PAGE_PAYLOAD_TYPES depend on.
         */
        public void addFragment(Fragment fragment, String str) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(str);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // The tab strip calls this for each position, so the title passed to addFragment
            // becomes the tab label.
            return this.mFragmentTitleList.get(i);
        }
    }
}
