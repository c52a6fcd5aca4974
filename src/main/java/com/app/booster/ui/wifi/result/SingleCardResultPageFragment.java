/*
 * Result page that inflates a single-card layout and keeps a reference to its
 * SingleCardResultPageLayout once the view exists. It reports no result content, and its page id
 * comes from StringDecoder.
 */
package com.app.booster.ui.wifi.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.booster.R;
import com.app.booster.view.SingleCardResultPageLayout;

import app.core.StringDecoder;

public class SingleCardResultPageFragment extends AbsResultPageFragment {

    private SingleCardResultPageLayout cardLayout;
    private long loadStartTime;

    @Override
    public String getPageId() {
        return StringDecoder.decode("");
    }

    @Override
    public boolean hasResultContent() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ds_fragment_single_result_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // cardLayout stays null until onViewCreated runs, so nothing may use it earlier in the
        // lifecycle.
        cardLayout = (SingleCardResultPageLayout) view.findViewById(R.id.result_page);
    }

    @Override
    public void loadContent() {

    }

    private void prepareCard() {

    }
}
