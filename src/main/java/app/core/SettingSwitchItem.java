/*
 * Builds one settings row from item_setting_switch, adds it to a parent and keeps its summary text
 * and switch for later updates. The caller's checked listener and click handler are wired once, at
 * creation.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.booster.R;

/** One row of a settings list: a title, a summary and a switch; the listener hears each change. */
public class SettingSwitchItem {

    public interface OnCheckedListener {
        void onChanged(boolean enabled, boolean checked);
    }

    private final View view;
    private final TextView summary;
    private final CompoundButton toggle;

    private SettingSwitchItem(View view) {
        this.view = view;
        summary = view.findViewById(R.id.setting_summary);
        toggle = view.findViewById(R.id.setting_switch);
    }

    /** Adds a row to {@code parent}; {@code withSwitch} shows its switch. */
    public static SettingSwitchItem create(ViewGroup parent, boolean withSwitch, int titleRes,
            OnCheckedListener listener, View.OnClickListener onClick) {
        // Inflated without attaching, so the row can be set up before the explicit addView below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_switch, parent, false);
        SettingSwitchItem item = new SettingSwitchItem(view);
        ((TextView) view.findViewById(R.id.setting_title)).setText(titleRes);
        item.toggle.setVisibility(withSwitch ? View.VISIBLE : View.GONE);
        // Fires on user changes and on setChecked changes alike, passing the row's enabled state.
        // The listener must be non-null, and it stays attached even when the switch is hidden.
        item.toggle.setOnCheckedChangeListener((button, checked) -> listener.onChanged(view.isEnabled(), checked));
        view.setOnClickListener(onClick);
        parent.addView(view);
        return item;
    }

    public void setSummary(int textRes) {
        summary.setText(textRes);
    }

    public void setChecked(boolean checked) {
        toggle.setChecked(checked);
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }
}
