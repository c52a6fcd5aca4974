/*
 * Lists installed apps as rows with an icon, a label and a check box, where a checked box means
 * the app's package name is in the whitelist set. The adapter edits the set passed to setData in
 * place, so the caller's set changes too. Each change also hands a fresh copy of the set to
 * AdIntervalStore.setExcludedTags. setNotifyEnabled redraws every row so the boxes follow the new
 * enabled state.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.booster.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rows of the notification cleaner's whitelist: each installed app with a check box; a checked
 * app keeps its notifications. The boxes only respond while the cleaner is on.
 */
public class WhiteListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private boolean notifyEnabled;
    /**
     * Empty until setData, so getCount returns 0 and no row is drawn before the data arrives.
     */
    private List<AppEntry> apps = new ArrayList<>();
    private Set<String> whiteList = new HashSet<>();

    public WhiteListAdapter(Context context, boolean notifyEnabled) {
        this.inflater = LayoutInflater.from(context);
        this.notifyEnabled = notifyEnabled;
    }

    public void setData(List<AppEntry> apps, Set<String> whiteList) {
        this.apps = apps;
        this.whiteList = whiteList;
        notifyDataSetChanged();
    }

    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppEntry getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its contents are rebound below.
        View row = convertView != null ? convertView
                : inflater.inflate(R.layout.item_notification_white_list, parent, false);
        final AppEntry app = getItem(position);
        ((ImageView) row.findViewById(R.id.iv_app_icon)).setImageDrawable(app.icon);
        ((TextView) row.findViewById(R.id.tv_app_name)).setText(app.label);
        CheckBox box = row.findViewById(R.id.cb_white_list);
        // The listener must be cleared before setChecked. A recycled row still carries the
        // listener bound to its previous app, and setChecked would fire it and add or remove the
        // wrong package.
        box.setOnCheckedChangeListener(null);
        box.setChecked(whiteList.contains(app.packageName));
        // With the cleaner off, the box still shows membership but cannot be toggled.
        box.setEnabled(notifyEnabled);
        box.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                whiteList.add(app.packageName);
            } else {
                whiteList.remove(app.packageName);
            }
            // A new HashSet is passed, so later edits to this adapter's set do not change the copy
            // the store received.
            AdIntervalStore.getInstance().setExcludedTags(new HashSet<>(whiteList));
        });
        return row;
    }
}
