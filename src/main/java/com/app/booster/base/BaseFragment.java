/*
 * Base fragment that logs creation and resume to a debug logger and brackets each visible period
 * with page start and page end analytics calls keyed by the fragment tag. It also resets click
 * state on detach. Subclasses supply a page name, which is saved as a stat only when the hosting
 * activity's simple class name equals a fixed decoded value.
 */
package com.app.booster.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import app.core.StatsReporter;
import app.core.ClickUtils;
import app.core.Strings;
import app.core.DebugLogger;

public abstract class BaseFragment extends Fragment {

    public static final String PAGE_TAG_PRIMARY = Strings.decode("");
    public static final String PAGE_TAG_SECONDARY = Strings.decode("");

    public final String simpleName;

    public BaseFragment() {
        // getClass() gives the concrete subclass, so each subclass records its own name at
        // construction.
        simpleName = getClass().getSimpleName();
    }

    public abstract String getPageName();

    public void reportViewEvent() {
        DebugLogger.log(Strings.decode(""), getClass().getSimpleName() + Strings.decode(""));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ClickUtils.reset();
    }

    @Override
    public void onPause() {
        super.onPause();
        final String tag = getTag();
        updatePageState();
        // The tag can be null for fragments added without one, and that value is passed on
        // unchanged.
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onResume() {
        super.onResume();
        final String tag = getTag();
        updatePageState();
        MobclickAgent.onPageStart(tag);
        DebugLogger.log(Strings.decode(""), getClass().getSimpleName() + Strings.decode(""));

        // While resumed the fragment is attached, so getActivity() returns the host activity here.
        if (getActivity().getClass().getSimpleName().equals(Strings.decode(""))) {
            StatsReporter.getInstance(getActivity().getApplicationContext()).saveValue(Strings.decode(""), getPageName());
        }
    }

    public void reportEvent() {
        DebugLogger.log(Strings.decode(""), getClass().getSimpleName() + Strings.decode(""));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebugLogger.log(Strings.decode(""), getClass().getSimpleName() + Strings.decode(""));
    }

    private void updatePageState() {
    }
}
