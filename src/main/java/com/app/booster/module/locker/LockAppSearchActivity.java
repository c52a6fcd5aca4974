/*
 * Lets the user search installed apps by label and lock or unlock each one from the results.
 * onCreate loads the installed apps and marks each entry as suggested, system or locked, using two
 * package sets and the ApplicationInfo system flag. It then shows every app through a single
 * setText("") call. Each edit of the search field calls filterApps, which refills the shared
 * filteredApps list in place and passes it to AppListAdapter. Each row's lock icon changes both
 * the in-memory entry and LockedAppStore. countView and adapter must be assigned before the first
 * text change, which is why the field is cleared only at the end of onCreate.
 */
package com.app.booster.module.locker;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.core.AppEntry;
import app.core.AppInfoManager;
import app.core.AppLockConfig;
import app.core.LockedAppStore;
import app.core.Logger;
import app.core.StringDecoder;

public class LockAppSearchActivity extends BaseActivity {

    private RecyclerView listView;
    private AppListAdapter adapter;
    /**
     * Full installed list; its AppEntry objects get their flags set in onCreate and are the same
     * objects the rows display and toggle.
     */
    private List<AppEntry> installedApps;
    /**
     * The adapter holds this exact list object, so it is cleared and refilled rather than
     * replaced.
     */
    private List<AppEntry> filteredApps;
    private List<AppEntry> recentApps;
    private List<AppEntry> lockedApps;
    private TextView countView;
    private TextView cancelView;

    /**
     * Matching uses String.contains, so it is case-sensitive: "Map" matches "Maps" but not "maps",
     * and an empty keyword matches every app.
     */
    private void filterApps(String keyword) {
        filteredApps.clear();
        for (AppEntry app : installedApps) {
            if (app.label.contains(keyword)) {
                filteredApps.add(app);
            }
        }
        // The count shows the number of matches, for example 3 when three labels contain the
        // keyword.
        countView.setText(getString(R.string.find_apps_num, filteredApps.size()));
        countView.setVisibility(View.VISIBLE);
        // setApps calls notifyDataSetChanged, so the whole list redraws after every keystroke.
        adapter.setApps(filteredApps);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getResources().getColor(R.color.common_white));
        // A light status bar gives dark status icons that stay visible on the white bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_lock_app_search);
        filteredApps = new ArrayList<>();
        EditText editText = findViewById(R.id.search_view);
        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Passing 0 and 0 removes the exit animation, so cancelling closes the screen at
                // once.
                overridePendingTransition(0, 0);
            }
        });
        editText.requestFocus();
        editText.setFocusable(true);
        // The result is cast to InputMethodManager, so the decoded service name must return that
        // type; the toggle then brings up the keyboard for the focused search field.
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(StringDecoder.decode(""));
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        installedApps = AppInfoManager.getInstance(getApplicationContext())
                .getFilteredApps(getApplicationContext(), true);
        Set<String> lockedSet = LockedAppStore.getLockedPackages(getApplicationContext());
        Set<String> suggestionSet = AppLockConfig.getSuggestedPackages();
        // The watcher is registered before countView and adapter exist; this works only because no
        // text change happens until the setText("") at the end of onCreate.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterApps(s.toString());
            }
        });
        listView = findViewById(R.id.rv_list);
        countView = findViewById(R.id.tv_find_apps_num);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        adapter = new AppListAdapter();
        listView.setAdapter(adapter);
        // The adapter starts with the still-empty filteredApps, so it shows no rows until the
        // first filter.
        adapter.setApps(filteredApps);
        // Mark suggested, system and already locked apps
        for (AppEntry entry : installedApps) {
            // Package names are compared for exact equality, so a suggestion must name the full
            // package.
            for (String key : suggestionSet) {
                if (entry.packageName.equals(key)) {
                    entry.isSuggested = true;
                }
            }
            // FLAG_SYSTEM is a bit in ApplicationInfo.flags, so it is tested with a mask rather
            // than with equality.
            if ((entry.appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                entry.isSystem = true;
            }
            for (String key : lockedSet) {
                if (entry.packageName.equals(key)) {
                    entry.isLocked = true;
                    // The locked flag only needs setting once, so the search stops at the first
                    // matching package.
                    break;
                }
            }
        }
        // setText fires afterTextChanged, which runs filterApps(""); that matches every app, so
        // all apps appear with their flags already set.
        editText.setText("");
    }

    /**
     * apps is null until setApps runs, so setApps must be called before the RecyclerView asks for
     * the item count; onCreate calls it right after setAdapter.
     */
    public class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {

        public List<AppEntry> apps;

        public void onBindViewHolder(@NonNull final AppViewHolder holder,
                                     final int position) {
            final AppEntry appEntry = apps.get(position);
            holder.iconView.setImageDrawable(appEntry.icon);
            holder.nameView.setText(appEntry.label);
            holder.systemTagView
                    .setText(StringDecoder.decode(appEntry.isSystem ? "" : ""));
            if (appEntry.isLocked) {
                holder.lockView.setImageResource(R.drawable.icon_lock_app);
            } else {
                holder.lockView.setImageResource(R.drawable.icon_unlock_app);
            }
            // A tap flips both the entry flag and the persisted set, so the rows and
            // LockedAppStore stay in step; notifyItemChanged then rebinds the row to swap the
            // icon.
            holder.lockView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (appEntry.isLocked) {
                        appEntry.isLocked = false;
                        LockedAppStore.removeLockedPackage(getApplicationContext(), appEntry.packageName);
                        Logger.log(appEntry.label
                                + StringDecoder.decode(""));
                    } else {
                        appEntry.isLocked = true;
                        LockedAppStore.addLockedPackage(getApplicationContext(), appEntry.packageName);
                        Logger.log(appEntry.label
                                + StringDecoder.decode(""));
                    }
                    notifyItemChanged(position);
                }
            });
            if (appEntry.isSuggested) {
                holder.suggestionView.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so rows without a suggestion take no space for the
                // label.
                holder.suggestionView.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View itemView = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.item_lock_app, parent, false);
            return new AppViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        public void setApps(List<AppEntry> apps) {
            this.apps = apps;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up each row's child views once, when the row is inflated, so binding only sets their
     * contents.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;
        private final TextView nameView;
        private final TextView systemTagView;
        private final ImageView lockView;
        private final TextView suggestionView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            nameView = itemView.findViewById(R.id.tv_app_name);
            systemTagView = itemView.findViewById(R.id.tv_is_system_app);
            lockView = itemView.findViewById(R.id.iv_lock);
            suggestionView = itemView.findViewById(R.id.tv_suggestion);
        }
    }
}
