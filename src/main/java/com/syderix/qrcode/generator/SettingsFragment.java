/*
 * Shows the settings screen. Three switches are read from and written to AppSettings under keys
 * taken from string resources. A history row only shows a notice, and further rows lead to
 * feedback mail, the privacy page and a rating dialog. onCreateView sets each switch from the
 * stored value before attaching its listener, so loading writes nothing back; later, a row tap
 * flips its switch and that switch's listener stores the new value. Both the feedback row and a
 * low rating lead to sendFeedback, which narrows its targets to mail apps through
 * createEmailChooser.
 */
package com.syderix.qrcode.generator;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.syderix.qrcode.rerader.generator.gs.R;
import com.syderix.qrcode.utils.AppSettings;

import java.util.List;
import java.util.Stack;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    RelativeLayout soundsRow, vibratesRow, webSearchsRow, historysRow, feedbacksRow, privacysRow, rateUsRow;
    SwitchCompat soundSwitch, vibrateSwitch, webSearchSwitch, historySwitch;

    private void openPrivacy() {
        // Opens the URL held in the privacy_url string resource in whatever app handles
        // ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url))));
    }

    /**
     * Builds a title-less dialog from the rating_dialoug layout. Its submit button sends ratings
     * of 3 or less to the feedback mail and higher ones to the store listing, then dismisses the
     * dialog either way.
     */
    private void showRatingDialog() {
        final Dialog rateDialog;
        final RatingBar ratingBar;
        rateDialog = new Dialog(getActivity());
        try {
            // Any exception while making the window background transparent is ignored, so the
            // dialog still shows with the default background.
            rateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {

        }
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.rating_dialoug);
        Button submit;
        submit = (Button) rateDialog.findViewById(R.id.submit);
        ratingBar = (RatingBar) rateDialog.findViewById(R.id.rating_bar);
        // Five stars with a maximum of 5 let the rating run from 0 to 5.
        ratingBar.setMax(5);
        ratingBar.setNumStars(5);

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // getRating returns a float: 3.0 goes to feedback, while 3.5 goes to the store.
                if (ratingBar.getRating() <= 3)
                    sendFeedback();
                else {
                    String appPackageName = getActivity().getPackageName();
                    try {
                        // The market: scheme needs an app that handles it; if none does, the
                        // ActivityNotFoundException falls back to the web listing for the same
                        // package name.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                rateDialog.dismiss();
            }
        });

        rateDialog.show();
    }

    /**
     * Prefills the recipient from the account_email resource and sets the subject to the app name
     * followed by FeedBack. The wildcard type alone would match many apps, so createEmailChooser
     * narrows the targets.
     */
    private void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.account_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " FeedBack");
        startActivity(createEmailChooser(intent, "Send via email"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_settings, container, false);
        soundsRow = (RelativeLayout) view.findViewById(R.id.sounds);
        vibratesRow = (RelativeLayout) view.findViewById(R.id.vibrates);
        webSearchsRow = (RelativeLayout) view.findViewById(R.id.web_searchs);
        historysRow = (RelativeLayout) view.findViewById(R.id.historys);
        soundSwitch = (SwitchCompat) view.findViewById(R.id.sound_switch);
        vibrateSwitch = (SwitchCompat) view.findViewById(R.id.vibrate_switch);
        webSearchSwitch = (SwitchCompat) view.findViewById(R.id.web_search_switch);
        historySwitch = (SwitchCompat) view.findViewById(R.id.history_switch);
        feedbacksRow = (RelativeLayout) view.findViewById(R.id.feedbacks);
        privacysRow = (RelativeLayout) view.findViewById(R.id.privacys);
        rateUsRow = (RelativeLayout) view.findViewById(R.id.rate_uss);

        soundsRow.setOnClickListener(this);
        vibratesRow.setOnClickListener(this);
        webSearchsRow.setOnClickListener(this);
        historysRow.setOnClickListener(this);
        feedbacksRow.setOnClickListener(this);
        privacysRow.setOnClickListener(this);
        rateUsRow.setOnClickListener(this);

        // Sound, vibration and web search default to on and history to off when nothing is stored.
        // The listeners are attached only after these lines, so these setChecked calls do not
        // rewrite the stored values.
        if (AppSettings.getInstance().getBoolean(getResources().getString(R.string.sounds_hd), true, getActivity()))
            soundSwitch.setChecked(true);
        else
            soundSwitch.setChecked(false);

        if (AppSettings.getInstance().getBoolean(getResources().getString(R.string.vibrate_hd), true, getActivity()))
            vibrateSwitch.setChecked(true);
        else
            vibrateSwitch.setChecked(false);

        if (AppSettings.getInstance().getBoolean(getResources().getString(R.string.web_hd), true, getActivity()))
            webSearchSwitch.setChecked(true);
        else
            webSearchSwitch.setChecked(false);

        if (AppSettings.getInstance().getBoolean(getResources().getString(R.string.history_hd), false, getActivity()))
            historySwitch.setChecked(true);
        else
            historySwitch.setChecked(false);

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().putBoolean(getResources().getString(R.string.sounds_hd), isChecked, getActivity());
            }
        });

        vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().putBoolean(getResources().getString(R.string.vibrate_hd), isChecked, getActivity());
            }
        });

        // History is not stored: toggling only shows a notice, and the switch keeps its new
        // position until the view is rebuilt from AppSettings.
        historySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Toast.makeText(getActivity(), "History is coming soon!!!", Toast.LENGTH_SHORT).show();
            }
        });

        webSearchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().putBoolean(getResources().getString(R.string.web_hd), isChecked, getActivity());
            }
        });

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Asks the package manager which activities take a SENDTO mailto: intent, then makes one copy
     * of the given intent per such package, so the chooser lists only mail apps. With three mail
     * apps, the first copy becomes the chooser's main target and the other two go in as
     * EXTRA_INITIAL_INTENTS. With none, the chooser for the plain intent is returned.
     */
    public Intent createEmailChooser(Intent intent, CharSequence title) {
        Stack<Intent> targetedShareIntents = new Stack<>();
        {
            Intent mailto = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
            List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(mailto, 0);

            for (ResolveInfo info : resInfo) {
                Intent targeted = new Intent(intent);
                targeted.setPackage(info.activityInfo.packageName);
                targetedShareIntents.add(targeted);
            }
        }
        if (!targetedShareIntents.isEmpty()) {
            // Stack extends Vector, so remove(0) takes the first entry added, not the top of the
            // stack.
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), title);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
            return chooserIntent;
        }
        return Intent.createChooser(intent, title);
    }


    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
    @Override
    public void onClick(View v) {
        // The row's id picks the action. A sound, vibrate or web-search tap flips the switch,
        // which fires that switch's listener and stores the value.
        switch (v.getId()) {
            case R.id.sounds:
                soundSwitch.setChecked(!soundSwitch.isChecked());
                break;
            case R.id.vibrates:
                vibrateSwitch.setChecked(!vibrateSwitch.isChecked());
                break;
            case R.id.web_searchs:
                webSearchSwitch.setChecked(!webSearchSwitch.isChecked());
                break;
            case R.id.historys:
                // The history row, like its switch, only shows the notice.
                Toast.makeText(getActivity(), "History is coming soon!!!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.feedbacks:
                sendFeedback();
                break;
            case R.id.privacys:
                openPrivacy();
                break;
            case R.id.rate_uss:
                showRatingDialog();
                break;
        }
    }
}
