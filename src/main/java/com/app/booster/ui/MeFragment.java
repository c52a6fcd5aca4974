/*
 * Fills a profile-style screen with two statistics and five buttons. updateStats runs in
 * onCreateView: it computes days since a stored start time and a saved-space figure from
 * AdIntervalStore, formats both into HTML string resources, and registers this fragment as the
 * click listener. onClick filters fast repeat taps and then either opens one of three activities
 * or builds a share or feedback Intent.
 */
package com.app.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.booster.R;
import com.app.booster.activity.JpWFAboutActivity;
import com.app.booster.activity.JpWFMenuActivity;
import com.app.booster.activity.JpWFMyDeviceStatusActivity;

import app.core.ClickUtils;
import app.core.AdIntervalStore;
import app.core.SizeFormatter;
import app.core.Strings;

public class MeFragment extends Fragment implements View.OnClickListener {

    public interface UriCallback {
        void onUri(Uri uri);
    }

    private static final String TAG = MeFragment.class.getSimpleName();

    private View rootView;

    // Factory
    public static MeFragment newInstance() {
        return new MeFragment();
    }

    // ---- Lifecycle ----
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me, container, false);

        // Stats are computed on each view creation, so the figures refresh whenever the view is
        // recreated.
        updateStats();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // ---- UI/data ----
    private void updateStats() {
        // Days being with us
        {
            TextView t = rootView.findViewById(R.id.being_with_us_for_days);
            String fmt = getResources().getString(R.string.thanks_for_you_being_with_us);

            // The start instant is read from the store's getSyncInterval value and treated as
            // epoch milliseconds.
            long startTime = AdIntervalStore.getInstance().getSyncInterval();
            long nowTime = System.currentTimeMillis();
            long diff = nowTime - startTime;
            // Integer division floors to whole days, and the +1 counts the first day as day 1. For
            // example, 36 hours elapsed gives 1 + 1 = 2.
            int days = (int) (diff / (1000L * 60 * 60 * 24)) + 1;
            String daysStr = days + Strings.decode("");

            // fromHtml lets the string resource carry markup around the inserted number.
            t.setText(Html.fromHtml(String.format(fmt, daysStr)));
        }

        // Space helped to save; seeded with a random value on first use
        {
            TextView t = rootView.findViewById(R.id.we_have_helped_save_space);
            String fmt = getResources().getString(R.string.we_have_helped_save_for);

            long saved = AdIntervalStore.getInstance().getBytesSent();
            // A stored 0 is replaced by a random value from 10000 up to just under 20000. That
            // value is written with setLastPing, while the read comes from getBytesSent.
            if (saved == 0) {
                saved = (long)((Math.random()*10_000 + 10_000));
                AdIntervalStore.getInstance().setLastPing(saved);
            }

            // The byte count is turned into a readable size string before being inserted into the
            // resource.
            String gbStr = SizeFormatter.formatSize(saved);
            t.setText(Html.fromHtml(String.format(fmt, gbStr)));
        }

        ((RelativeLayout) rootView.findViewById(R.id.my_device_status)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.setting_btn)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.feedback_btn)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.share_btn)).setOnClickListener(this);
        ((LinearLayout) rootView.findViewById(R.id.about_btn)).setOnClickListener(this);
    }

    // ---- Click handling ----
    @Override
    public void onClick(View v) {
        // Drops a tap that closely follows the previous one, so a double tap cannot open two
        // activities.
        if (ClickUtils.isFastDoubleClick(v)) return;

        int id = v.getId();
        if (id == R.id.my_device_status) {
            startActivity(new Intent(getContext(), JpWFMyDeviceStatusActivity.class));
        } else if (id == R.id.setting_btn) {
            startActivity(new Intent(getContext(), JpWFMenuActivity.class));
        } else if (id == R.id.feedback_btn) {
            sendFeedback();
        } else if (id == R.id.share_btn) {
            shareApp();
        } else if (id == R.id.about_btn) {
            startActivity(new Intent(getContext(), JpWFAboutActivity.class));
        }
    }

    // ---- Actions ----
    private void shareApp() {
        Intent sendIntent = new Intent(Strings.decode(""));
        sendIntent.setType(Strings.decode(""));

        // Inserts the app's package name into the share text resource.
        String packageName = getActivity().getPackageName();
        String fullMessage = String.format(getResources().getString(R.string.share_content), packageName);

        sendIntent.putExtra(Strings.decode(""), fullMessage);
        // The chooser lets the user pick the target app each time instead of using a default.
        startActivity(Intent.createChooser(sendIntent, Strings.decode("")));
    }

    private void sendFeedback() {
        // Builds the feedback Intent from a parsed Uri and two string extras, then starts it
        // directly without a chooser.
        Intent email = new Intent(Strings.decode(""));
        email.setData(Uri.parse(Strings.decode("")));

        email.putExtra(Strings.decode(""), Strings.decode(""));
        email.putExtra(Strings.decode(""), Strings.decode(""));
        startActivity(email);
    }

    public void handleUri(Uri uri) {
    }
}
