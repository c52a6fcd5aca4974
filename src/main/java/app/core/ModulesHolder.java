/*
 * Fills the three result rows of the Wi-Fi check. playIntro fades the block in. showSecurityState
 * sets the verdict row, and each measurement row first shows a running text, then its result.
 */
package app.core;

import android.view.ViewGroup;
import android.widget.TextView;

import com.app.booster.R;

/** The result modules of the Wi-Fi check: the security verdict, then the two speed measurements. */
public class ModulesHolder {
    private final ViewGroup modules;
    private final TextView state;
    private final TextView first;
    private final TextView second;

    public ModulesHolder(ViewGroup modules) {
        this.modules = modules;
        state = modules.findViewById(R.id.module_state);
        first = modules.findViewById(R.id.module_first);
        second = modules.findViewById(R.id.module_second);
    }

    /** Fades the modules in over {@code durationMs}. */
    public void playIntro(long durationMs) {
        // Starting from zero means the fade runs from invisible even when an earlier run left the
        // block fully shown.
        modules.setAlpha(0f);
        modules.animate().alpha(1f).setDuration(durationMs).start();
    }

    public void showSecurityState(SecurityState securityState) {
        // Safe and Unencrypted each get their own text. Any other state, null included, shows the
        // unavailable text.
        state.setText(securityState == SecurityState.Safe ? R.string.state_safe
                : securityState == SecurityState.Unencrypted ? R.string.state_unencrypted : R.string.state_unavailable);
    }

    public void startFirstMeasure() {
        first.setText(R.string.check_running);
    }

    public void showFirstMeasure(String value, String unit) {
        // Value and unit are joined with one space, e.g. "12.5" and "Mbps" give "12.5 Mbps".
        first.setText(value + " " + unit);
    }

    public void startSecondMeasure() {
        second.setText(R.string.check_running);
    }

    public void showSecondMeasure(String value, String unit) {
        second.setText(value + " " + unit);
    }
}
