/*
 * Adds time-on-screen reporting to a short-video fragment. onResume stamps the start time and,
 * only inside the host activity whose simple class name matches, saves a stats value. Every
 * onPause posts the elapsed whole seconds as a JSON event.
 */
package com.app.booster.ui;

import com.fun.mango.video.tiny.TinyVideoFragment;

import app.core.StatsReporter;
import app.core.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomizeTinyVideoFragment extends TinyVideoFragment {

    private long startTime = 0L;

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Integer division drops the remainder: 4999 ms gives 4.
            long duration = (System.currentTimeMillis() - startTime) / 1000;
            JSONObject durationJson = new JSONObject();
            durationJson.put(Strings.decode(""), duration);
            StatsReporter.getInstance(getActivity().getApplicationContext())
                    .postEvent(Strings.decode(""), durationJson);
        } catch (JSONException je) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        startTime = System.currentTimeMillis();

        if (getActivity().getClass().getSimpleName().equals(Strings.decode(""))) {
            StatsReporter.getInstance(getActivity().getApplicationContext()).saveValue(Strings.decode(""), Strings.decode(""));
        }
    }

}
