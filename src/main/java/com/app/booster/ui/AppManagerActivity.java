/*
 * Lists the installed apps, lets the user tick some of them, and starts the system uninstall
 * screen for each ticked package. loadApps fetches the list from AppInfoManager on a worker
 * thread, then fills two sorted copies on the UI thread. updateListForMode hands one of the three
 * lists to AppListAdapter, and row checkboxes fill selectedApps, which drives the uninstall
 * button. PackageChangeReceiver2 prunes every list on each matching broadcast and counts it, and
 * onResume turns that count into a Snackbar. The ad container is revealed by the receiver and
 * filled on resume, by AdManager or FLAdLoader depending on adShowType from the risk policy.
 */
package com.app.booster.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.app.booster.R;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.base.BaseActivity;
import com.app.booster.utils.SettingsPermissionHelper;
import com.app.booster.view.ResultNativeAdView;
import com.fl.ad.FLAdLoader;
import com.google.android.material.snackbar.Snackbar;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.AdConfig;
import app.core.AdCallbackAdapter;
import app.core.AdError;
import app.core.AdManager;
import app.core.AdViewHolder;
import app.core.ActivityTracker;
import app.core.AppDialogBuilder;
import app.core.AppEntry;
import app.core.AppInfoManager;
import app.core.ScreenMetrics;
import app.core.ClickUtils;
import app.core.DebugConfig;
import app.core.EventLogger;
import app.core.Logger;
import app.core.RiskConfig;
import app.core.SizeFormatter;
import app.core.StatsReporter;
import app.core.StringDecoder;
import app.core.UiHandler;

/*
 * 应用管理及应用卸载界面
 */
public class AppManagerActivity extends BaseActivity implements android.view.View.OnClickListener {

    private static final String TAG = AppManagerActivity.class.getSimpleName();
    private static final int MODE_BY_NAME = 1;
    private static final int MODE_BY_SIZE = 2;
    private static final int MODE_SELECTED = 3;
    private static final int CLICK_INTERVAL_MS = 1000;
    /**
     * Static, so the one-second throttle on the size-sort button is shared by every instance of
     * this screen and survives recreation.
     */
    private static long lastClickTime = 0;

    /** 统计：模块曝光 */
    public static final String APP_MANAGER_SHOW = StringDecoder.decode("");

    /**
     * Request code passed to SettingsPermissionHelper; onActivityResult matches on it to reload
     * the list once usage access may have been granted.
     */
    private static final int REQUEST_PERMISSION = 4;
    private static final int REQUEST_UNUSED = 5;
    private RadioButton sizeOrderButton;
    private TextView nameOrderText;
    private ListView appListView;
    private ImageView backButton;
    private TextView titleText;
    private RelativeLayout titleBar;
    private Button uninstallButton;
    private AppListAdapter adapter;

    private View adContainer;
    private AutoRefreshAdView adView;

    /**
     * Read by updateListForMode and by the receiver to choose which list the adapter shows; starts
     * in size order.
     */
    private int sortMode = MODE_BY_SIZE;

    /**
     * Replaced wholesale by the worker thread in loadApps, so it is not final; it keeps the order
     * AppInfoManager returned and is what MODE_BY_NAME displays.
     */
    private List<AppEntry> defaultApps = new ArrayList<>();
    /**
     * Copy of defaultApps sorted with AppInfoManager.BY_INSTALL_TIME; displayed only in
     * MODE_SELECTED.
     */
    private final List<AppEntry> nameSortedApps = new ArrayList<>();
    /**
     * Copy of defaultApps sorted with AppInfoManager.BY_CACHE_SIZE; displayed in MODE_BY_SIZE and
     * by the receiver in any mode other than MODE_BY_NAME.
     */
    private final List<AppEntry> sizeSortedApps = new ArrayList<>();
    private RelativeLayout progressLayout;
    /**
     * Keyed by package name, so ticking the same app from a recycled row still leaves a single
     * entry; row checkboxes write it, the receiver prunes it, and the button text and uninstall
     * read it.
     */
    private final HashMap<String, AppEntry> selectedApps = new HashMap<>();
    private PackageChangeReceiver2 packageReceiver;
    private PackageManager packageManager;
    /**
     * Number of receiver broadcasts since the last reset; it is reset by loadApps, by uninstallApp
     * and after onResume shows the Snackbar.
     */
    private int uninstalledCount = 0;
    private FLAdLoader adLoader;

    /**
     * 0 selects the AdManager paths in onResume and uninstallLoadAd; any other value, including
     * this default of 1, selects the FLAdLoader native ad.
     */
    private int adShowType=1;


    /**
     * Factory handed to showAutoRefresh as a lambda, so each refresh gets a fresh
     * ResultNativeAdView bound to this activity.
     */
    private AdViewHolder createNativeAdHolder() {
        return new AdViewHolder(new ResultNativeAdView(AppManagerActivity.this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        packageManager = getPackageManager();
        packageReceiver = new PackageChangeReceiver2();
        getWindow().setStatusBarColor(getResources().getColor(R.color.similar_pic_title_bar_color));

        uninstalledCount = 0;
        // Both the action and the data scheme come from StringDecoder; the receiver stays
        // registered until onDestroy unregisters it.
        final IntentFilter intentFilter = new IntentFilter(StringDecoder.decode(""));
        intentFilter.addDataScheme(StringDecoder.decode(""));
        registerReceiver(packageReceiver, intentFilter);

        // A null policy leaves adShowType at its default of 1, so the native ad path is used.
        RiskConfig.RiskPolicy riskPolicy = RiskConfig.getPolicy(AdConfig.RiskLevel.NO_RISK);
        if (riskPolicy!=null){
            adShowType=riskPolicy.adType;
        }

        // Views must exist before loadApps, which sets the adapter on appListView and later hides
        // progressLayout from its UI callback.
        initViews();
        initAdViews();
        loadApps();
        //添加应用管理及应用卸载界面配置模块曝光上报
        StatsReporter.getInstance(this.getApplicationContext());
        StatsReporter.reportEventD(APP_MANAGER_SHOW);
    }

    private void initAdViews() {

        adContainer = findViewById(R.id.app_manager_ad_container);
        adView = findViewById(R.id.ad_view);
        // The close button only hides adContainer; onResume then skips loading ads because it
        // checks that container's visibility.
        findViewById(R.id.close_btn).setOnClickListener(this);
    }

    private void loadApps() {
        // A new adapter is created on every call, including the reload after permission is
        // granted, so the list starts empty until the worker finishes.
        adapter = new AppListAdapter(this);
        appListView.setAdapter(adapter);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs off the UI thread; only the field assignment happens here, and all list
                // copying and sorting is posted back to the UI thread.
                defaultApps = AppInfoManager.getInstance(AppManagerActivity.this).getInstalledApps(
                        AppManagerActivity.this, false);


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing both copies before refilling keeps a second loadApps call from
                        // duplicating entries.
                        uninstalledCount = 0;
                        nameSortedApps.clear();
                        sizeSortedApps.clear();
                        sizeSortedApps.addAll(defaultApps);
                        nameSortedApps.addAll(defaultApps);
                        // A failure from the size comparator goes to the crash reporter instead of
                        // stopping the load, so the screen still shows its lists.
                        try {
                            Collections.sort(sizeSortedApps, AppInfoManager.BY_CACHE_SIZE);

                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                        }
                        Collections.sort(nameSortedApps, AppInfoManager.BY_INSTALL_TIME);

                        // The progress overlay is hidden before the data is shown; the permission
                        // prompt appears only after the list is visible.
                        progressLayout.setVisibility(View.GONE);
                        updateListForMode(sortMode);
                        AppInfoManager instance = AppInfoManager.getInstance(AppManagerActivity.this);
                        if (!AppInfoManager.hasUsageAccess(AppManagerActivity.this)) {
                            showPermissionDialog();
                        }
                    }
                });
            }
        }).start();
    }

    private void updateListForMode(int mode) {
        // Maps mode to list: for example, mode 2 shows sizeSortedApps. A value outside 1 to 3
        // matches no case and leaves the adapter's data unchanged.
        if (DebugConfig.DEBUG) {
            android.util.Log.d(TAG, StringDecoder.decode("") + mode);
        }
        switch (mode) {
            case MODE_BY_NAME:
                adapter.updateData(defaultApps);
                break;
            case MODE_BY_SIZE:
                adapter.updateData(sizeSortedApps);
                break;
            case MODE_SELECTED:
                adapter.updateData(nameSortedApps);
                break;
        }
    }

    private void initViews() {
        sizeOrderButton = (RadioButton) findViewById(R.id.orderby_ysize);
        sizeOrderButton.setOnClickListener(this);

        nameOrderText = (TextView) findViewById(R.id.orderby_yname);
        nameOrderText.setOnClickListener(this);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        appListView = (ListView) findViewById(R.id.all_apps_list);

        backButton = (ImageView) findViewById(R.id.back_btn);
        uninstallButton = (Button) findViewById(R.id.uninstall_apps);
        backButton.setOnClickListener(this);


        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.app_manager));

        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBar.setBackgroundColor(getResources().getColor(R.color.similar_pic_title_bar_color));

        uninstallButton.setOnClickListener(this);

        // Stays disabled until setUninstallButtonText sees at least one selected app.
        uninstallButton.setEnabled(false);
    }

    public String formatDate(long time) {
        // A new formatter is built on every call, and the pattern comes from StringDecoder;
        // getView calls this once per row bind.
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode(""));
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * Caches the child views of one row in the row's tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView installTimeView;
        public TextView sizeView;
        public ImageView icon;
        public CheckBox checkBox;
    }

    public class AppListAdapter extends BaseAdapter {
        private final Context context;
        /**
         * The adapter keeps its own copy, so removals from the activity's lists only appear after
         * updateData is called again.
         */
        private final List<AppEntry> items = new ArrayList<AppEntry>();

        public AppListAdapter(Context c) {

            context = c;
        }

        /**
         * app数据刷新并且使listview刷新
         */
        public void updateData(List<AppEntry> data) {
            // Copies the given list instead of keeping a reference, then asks the ListView to
            // redraw.
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items == null || items.size() == 0) {
                return 0;
            }
            return items.size();
        }

        @Override
        public boolean isEnabled(int position) {
            // Reports the last row as not enabled: with 3 items, position 2 returns false. On an
            // empty list getCount() - 1 is -1, which no position matches.
            if (position == getCount() - 1) {
                return false;
            }
            return super.isEnabled(position);
        }

        @Override
        public Object getItem(int position) {

            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder holder;
            // A null view means the ListView has nothing to recycle; otherwise the holder stored
            // in the tag is reused.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.app_manage_item_layout, parent, false);

                holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.app_icon);
                holder.nameView = (TextView) view.findViewById(R.id.app_name);
                holder.checkBox = (CheckBox) view.findViewById(R.id.switch_compat);
                holder.installTimeView = (TextView) view.findViewById(R.id.install_time);
                holder.sizeView = (TextView) view.findViewById(R.id.app_size);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Visibilities are reset because a recycled row may still have its size hidden from an
            // earlier bind without usage access.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);

            final AppEntry entry = items.get(position);

            if (DebugConfig.DEBUG) {
                android.util.Log.d(TAG, StringDecoder.decode("") + entry);
            }
            holder.nameView.setText(entry.label);
            holder.icon.setImageDrawable(entry.icon);

            String time = formatDate(entry.installTime);
            holder.installTimeView.setText(time);
            holder.sizeView.setText(SizeFormatter.format(entry.size));
            AppInfoManager.getInstance(context);
            // Without usage access the size text keeps its space but is not shown.
            if (!AppInfoManager.hasUsageAccess(context)) {
                holder.sizeView.setVisibility(View.INVISIBLE);
            }
            // The listener is replaced before setChecked runs below. setChecked can then only fire
            // this row's own listener, which puts or removes the same key it already reflects.
            // With the old listener still attached, a recycled row could change the selection of
            // the app it showed before.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedApps.put(entry.packageName, entry);
                    } else {
                        selectedApps.remove(entry.packageName);
                    }
                    setUninstallButtonText();
                }
            });
            // The checkbox state comes from selectedApps, not from the view, so a ticked app stays
            // ticked after scrolling.
            holder.checkBox.setChecked(selectedApps.containsKey(entry.packageName));
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // ClickUtils.isFastClick drops rapid repeat taps so only one detail dialog
                    // opens.
                    if (ClickUtils.isFastClick(view)) {
                        return;
                    }
                    showAppInfoDialog(entry);
                }
            });
            return view;
        }
    }

    /**
     * Builds a detail dialog with the version, install date and size. The uninstall button
     * launches an intent whose action and URI prefix come from StringDecoder, followed by the
     * package name.
     */
    private void showAppInfoDialog(final AppEntry entry) {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogContent = inflater.inflate(R.layout.uninstall_item_dialog_layout, null, false);
            TextView versionView = (TextView) dialogContent.findViewById(R.id.app_version);
            TextView installTimeView = (TextView) dialogContent.findViewById(R.id.app_install_date);
            TextView sizeView = (TextView) dialogContent.findViewById(R.id.app_size);
            long timeInMillis = entry.installTime;
            SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(""));
            String dateString = dateFormat.format(new Date(timeInMillis));
            installTimeView.setText(getResources().getString(R.string.app_install_time, dateString));
            PackageManager pm = getPackageManager();
            // Throws NameNotFoundException when the package is no longer installed; the catch
            // below then prints the trace and no dialog appears.
            PackageInfo appInfo = pm.getPackageInfo(entry.packageName, 0);
            versionView.setText(getResources().getString(R.string.app_version, appInfo.versionName));
            String sizeString = SizeFormatter.format(entry.size);
            sizeView.setText(getResources().getString(R.string.app_size, sizeString));
            new AppDialogBuilder(this)
                    .setTitle(entry.label)
                    .setIcon(entry.icon)
                    .setView(dialogContent)
                    .setPositiveButton(R.string.uninstall, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Uri packageURI = Uri.parse(StringDecoder.decode("") + entry.packageName);
                            Intent uninstallIntent = new Intent(StringDecoder.decode(""), packageURI);
                            startActivity(uninstallIntent);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null).show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached after returning from the settings screen opened by showPermissionDialog. A grant
        // shows the progress overlay and reloads everything.
        if (requestCode == REQUEST_PERMISSION) {
            AppInfoManager instance = AppInfoManager.getInstance(this);
            boolean hasPermission = AppInfoManager.hasUsageAccess(this);
            if (hasPermission) {
                progressLayout.setVisibility(View.VISIBLE);
                loadApps();
            } else {
                // Only the mode field changes here; the adapter keeps its current data until
                // updateListForMode or the receiver runs again.
                sortMode = MODE_BY_NAME;
            }
        }

    }

    public void onBackPressed() {
        // The broadcast action is the package name followed by MainActivity.BACK_ACTION. The
        // on-screen back button calls finish() directly, so it does not send this broadcast.
        super.onBackPressed();
        Intent intent = new Intent();
        intent.setAction(getPackageName() + MainActivity.BACK_ACTION);
        AppManagerActivity.this.sendBroadcast(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.orderby_yname:
                sortMode = MODE_BY_NAME;
                nameOrderText.setText(R.string.orderby_app);
                appListView.smoothScrollToPosition(0);
                updateListForMode(sortMode);
                break;
            case R.id.orderby_ysize:
                // Example: taps at 10000 ms and 10600 ms, and the second is ignored, leaving
                // lastClickTime at 10000. A tap at 11000 ms passes, because the difference of 1000
                // meets the threshold.
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastClickTime >= CLICK_INTERVAL_MS) {
                    lastClickTime = currentTimeMillis;
                    AppInfoManager instance = AppInfoManager.getInstance(this);
                    boolean hasPermission = AppInfoManager.hasUsageAccess(this);
                    if (DebugConfig.DEBUG) {
                        android.util.Log.d(TAG, StringDecoder.decode("") + hasPermission);
                    }
                    // The size order is shown even without usage access; the permission dialog is
                    // shown on top of it.
                    sortMode = MODE_BY_SIZE;
                    if (!hasPermission) {
                        showPermissionDialog();
                    }
                    appListView.smoothScrollToPosition(0);
                    updateListForMode(sortMode);
                }
                break;
            case R.id.uninstall_apps:
                // The event is logged before the fast-click check, so every tap is counted even
                // when the uninstall is skipped.
                EventLogger.getInstance().logEvent(StringDecoder.decode(""));
                if (!ClickUtils.isFastClick(view))
                    uninstallLoadAd();
                break;
            case R.id.close_btn:
                adContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void showPermissionDialog() {
        // Returns without showing anything when ActivityTracker.isBlocked reports true for this
        // activity.
        if (ActivityTracker.isBlocked(this))
            return;
        final AppCompatDialog dialog = new AppCompatDialog(this);
        String appName = getResources().getString(R.string.app_name);

        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(R.layout.apk_size_permission_dialog_layout, null, false);
        TextView messageText = (TextView) rootView.findViewById(R.id.dialog_message);
        messageText.setText(String.format(getString(R.string.size_permission_dialog_message), appName));
        Button openButton = (Button) rootView.findViewById(R.id.open_btn);
        openButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // REQUEST_PERMISSION comes back through onActivityResult, which reloads the list
                // if access was granted.
                SettingsPermissionHelper.startRelayForResult(AppManagerActivity.this, SettingsPermissionHelper.REQUEST_CODE_A, REQUEST_PERMISSION);
                dialog.dismiss();
            }
        });

        ImageView closeButton = (ImageView) rootView.findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });
        dialog.setContentView(rootView);
        final Window dialogWindow = dialog.getWindow();
        // Full width, content height and bottom gravity make the dialog appear as a bottom sheet;
        // the attributes are applied to the window after show().
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.show();
        dialogWindow.setAttributes(params);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    private void showUninstallDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogContent = inflater.inflate(R.layout.uninstall_dialog_layout, null, false);
        TextView appsWillBeUninstalled = (TextView) dialogContent.findViewById(R.id.apps_will_be_uninstalled);
        Button cancelButton = (Button) dialogContent.findViewById(R.id.cancel_button);
        Button uninstallButton = (Button) dialogContent.findViewById(R.id.uninstall_apps);

        String messageTemplate = getResources().getString(R.string.apps_will_be_uninstalled);
        String message = messageTemplate;
        // Picks the message by count: 3 selected fills the template with "3", exactly 1 uses the
        // singular string, and 0 leaves the template unformatted.
        if (selectedApps.size() > 1) {
            String countString = String.format(messageTemplate, "" + selectedApps.size());
            message = countString;
        } else if (selectedApps.size() == 1) {
            message = getResources().getString(R.string.app_will_be_uninstalled);
        }
        appsWillBeUninstalled.setText(message);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the live selection map; uninstallApp both guards on and iterates this
                // same map.
                uninstallApp(selectedApps);
                dialog.dismiss();
            }
        });
        dialog.setView(dialogContent);
        final Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // 280 x 164 dp is converted to pixels for the current screen density.
        layoutParams.width = ScreenMetrics.dpToPx(this, 280);
        layoutParams.height = ScreenMetrics.dpToPx(this, 164);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        dialogWindow.setAttributes(layoutParams);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        AdManager.getInstance();
        // The ad is released by a StringDecoder key before the activity is torn down; the receiver
        // is unregistered last, and the null check covers a missing receiver.
        AdManager.destroyAd(StringDecoder.decode(""));
        super.onDestroy();
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DebugConfig.DEBUG) {
            android.util.Log.d(TAG, StringDecoder.decode("") + uninstalledCount);
        }
        // After 500 ms, a nonzero count shows one Snackbar, for example "2" after two uninstalls,
        // then resets to 0 so returning again does not repeat it.
        UiHandler.postDelayed(new Runnable() {
            public void run() {
                if (uninstalledCount != 0) {
                    String messageTemplate = getResources().getString(R.string.apps_have_been_uninstalled);
                    String message = String.format(messageTemplate, "" + uninstalledCount);
                    Snackbar snackbar = Snackbar.make(uninstallButton, message, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                    uninstalledCount = 0;
                }
            }
        }, 500);
        // Ads load only while the container is visible, which happens after a receiver broadcast
        // and until the close button hides it.
        if (adContainer.getVisibility() == View.VISIBLE) {
            if (adShowType==0){
                AdManager.getInstance().showAdSimple(AppManagerActivity.this, adView, StringDecoder.decode(""), StringDecoder.decode(""));
            }else {
                loadNativeAd();
            }

        }
    }

    private void loadNativeAd() {
        // The express height is 85% of the screen width, for example 918 px on a 1080 px screen; a
        // new loader is built on every qualifying resume.
        adLoader = new FLAdLoader.Builder(this)
                .setExpressHeight((int) (ScreenMetrics.getScreenWidth() * 0.85))
                .setSlotId(StringDecoder.decode(""))
                .setScene(StringDecoder.decode(""))
                .build();
        // Each override only delegates to AdCallbackAdapter, so failures and closes get the
        // adapter's default handling.
        adLoader.setCallback(new AdCallbackAdapter() {
            @Override
            public void onLoadFailed(AdError error) {
                super.onLoadFailed(error);
            }

            @Override
            public void onShowFailed(AdError error) {
                super.onShowFailed(error);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }
        });
        adLoader.showAutoRefresh(this, adView, () -> createNativeAdHolder(),
                RiskConfig.getPolicy(AdConfig.RiskLevel.NO_RISK));
    }

    /**
     * Handles each broadcast matching the filter registered in onCreate and keeps the lists, the
     * selection and the counter consistent with it.
     */
    public class PackageChangeReceiver2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String pkgName = intent.getDataString();
            if (DebugConfig.DEBUG) {
                android.util.Log.d(TAG, StringDecoder.decode("") + intent.getAction() + StringDecoder
                        .decode("") + pkgName);
            }
            // 收到广播后显示广告容器
            adContainer.setVisibility(View.VISIBLE);
            // Counted before matching, so broadcasts for packages not shown here also raise the
            // Snackbar count.
            uninstalledCount++;
            // The data string is split on a separator from StringDecoder, and the second piece is
            // taken as the package name; the key then leaves the selection and the button is
            // refreshed.
            final String appUninstalledName = pkgName.split(StringDecoder.decode(""))[1];
            selectedApps.remove(appUninstalledName);
            setUninstallButtonText();
            boolean doRemove = false;
            // Removes the matching entry from all three lists. The break is required: removing
            // from defaultApps while iterating it would throw ConcurrentModificationException on
            // the next step.
            for (final AppEntry entry : defaultApps) {
                if (entry.packageName.equals(appUninstalledName)) {
                    doRemove = defaultApps.remove(entry);
                    sizeSortedApps.remove(entry);
                    nameSortedApps.remove(entry);
                    if (DebugConfig.DEBUG) {
                        android.util.Log.d(TAG, StringDecoder.decode("") + entry.packageName + StringDecoder.decode("") + pkgName + StringDecoder.decode("") + doRemove);
                    }
                    break;
                }
            }
            // MODE_BY_NAME shows defaultApps. Every other mode, MODE_SELECTED included, now shows
            // sizeSortedApps.
            if (sortMode == MODE_BY_NAME) {
                adapter.updateData(defaultApps);
            } else {
                adapter.updateData(sizeSortedApps);
            }
        }
    }

    public void setUninstallButtonText() {

        AppInfoManager instance = AppInfoManager.getInstance(this);
        boolean hasPermission = AppInfoManager.hasUsageAccess(this);
        // The label changes only with usage access, since sizes are unreliable without it. The
        // enabled state below is set either way.
        if (hasPermission) {
            String uninstallText = getResources().getString(R.string.uninstall);

            Set<Map.Entry<String, AppEntry>> entrySet = selectedApps.entrySet();
            if (selectedApps.size() == 0) {
                uninstallButton.setText(uninstallText);
            } else {
                String uninstallSizeText = getResources().getString(R.string.uninstall_apps_size);
                // Sums the sizes of the selected apps: 10 MB and 5 MB give a label for 15 MB. A
                // total of 0 keeps the plain uninstall text.
                long totalSize = 0;
                for (Map.Entry<String, AppEntry> entry : entrySet) {
                    AppEntry app = entry.getValue();
                    totalSize += app.size;
                }
                if (totalSize != 0) {
                    uninstallText = String.format(uninstallSizeText, SizeFormatter.format(totalSize));
                }
                uninstallButton.setText(uninstallText);
            }
        }
        if (selectedApps.size() > 0) {
            uninstallButton.setEnabled(true);
        } else {
            uninstallButton.setEnabled(false);
        }
    }

    /**
     * The empty check reads the field while the loop walks the parameter; both shown callers pass
     * the field itself.
     */
    public void uninstallApp(HashMap<String, AppEntry> selectedApps) {
        if (this.selectedApps.size() == 0) {
            return;
        }
        // The counter restarts so the next Snackbar reports only this batch.
        uninstalledCount = 0;
        Iterator<String> packageNamesToDelete = selectedApps.keySet().iterator();
        while (packageNamesToDelete.hasNext()) {
            String packageName = packageNamesToDelete.next();
            Uri packageURI = Uri.parse(StringDecoder.decode("") + packageName);
            Intent uninstallIntent = new Intent(StringDecoder.decode(""), packageURI);
            if (DebugConfig.DEBUG) {
                android.util.Log.d(TAG, StringDecoder.decode("") + packageName);
            }
            // One uninstall activity is started per selected package, back to back, with no wait
            // between them; the receiver later removes whichever ones complete.
            startActivity(uninstallIntent);
        }
    }


    public void uninstallLoadAd() {
        // With nothing selected, the Logger tip is shown and no ad or uninstall is started.
        if (selectedApps.size() <= 0) {
            Logger.logMessage(getString(R.string.uninstall_app_btn_non_tip));
            return;
        }
        // adShowType 0 shows an AdManager ad before the uninstall screens are launched; other
        // values go straight to uninstallApp.
        if (adShowType==0){
            AdManager.getInstance().showAdNoCallback(this, StringDecoder.decode(""),
                    adView, StringDecoder.decode(""), true);
        }

        uninstallApp(selectedApps);
    }
}
