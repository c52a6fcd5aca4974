/*
 * Adds time-on-screen reporting to a novel fragment. onResume stamps the start time and saves one
 * of two stats values, and onPause posts the elapsed whole seconds as a JSON event unless tracking
 * is suspended. Tracking starts suspended, so nothing is posted until a host calls
 * setTrackingSuspended(false).
 */
package com.app.booster.ui;

import android.os.Bundle;

import iwangzha.com.novel.NovelAllFragment;

import app.core.StatsReporter;
import app.core.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomizeStoryFragment extends NovelAllFragment {

    private boolean trackingSuspended = true;
    private long startTime = 0L;

    /**
     * Puts two arguments: the first with an empty value, the second with the caller's fromWhere.
     */
    public static CustomizeStoryFragment newInstance(String fromWhere) {
        Bundle args = new Bundle();
        args.putString(Strings.decode(""), "");
        args.putString(Strings.decode(""), fromWhere);

        CustomizeStoryFragment fragment = new CustomizeStoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (!trackingSuspended) {
            try {
                // Whole seconds: 90500 ms gives 90.
                long duration = (System.currentTimeMillis() - startTime) / 1000;
                JSONObject durationJson = new JSONObject();
                durationJson.put(Strings.decode(""), duration);
                StatsReporter.getInstance(getActivity().getApplicationContext())
                        .postEvent(Strings.decode(""), durationJson);
            } catch (JSONException je) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        startTime = System.currentTimeMillis();

        // The first value is saved only inside the matching host activity while tracking is
        // active; every other resume saves the second.
        if (getActivity().getClass().getSimpleName().equals(Strings.decode(""))
                && !trackingSuspended) {
            StatsReporter.getInstance(getActivity().getApplicationContext()).saveValue(Strings.decode(""), Strings.decode(""));
        } else {
            StatsReporter.getInstance(getActivity().getApplicationContext()).saveValue(Strings.decode(""), Strings.decode(""));
        }
    }

    /**
     * Passing true suspends tracking, despite the parameter name.
     */
    public void setTrackingSuspended(boolean enabled) {
        trackingSuspended = enabled;
    }
}
