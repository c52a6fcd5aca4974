/*
 * Redraws this program's home-screen widgets. It is a lazily created singleton bound to the
 * BoostApplication instance. That instance must already exist, since it is set in
 * BoostApplication.attachBaseContext. refresh walks every installed widget provider and keeps only
 * those whose package is this program's. It then broadcasts ACTION_APPWIDGET_UPDATE to each
 * provider, addressed by component, with the ids of its placed widgets.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

import com.app.booster.app.BoostApplication;

/** Asks each home-screen widget of this program to redraw itself (after the torch changes). */
public final class WidgetRefresher {

    private static WidgetRefresher instance;
    private final Context context;

    private WidgetRefresher(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so two threads making the first call create only one instance.
     */
    public static synchronized WidgetRefresher getInstance() {
        if (instance == null) {
            instance = new WidgetRefresher(BoostApplication.getInstance());
        }
        return instance;
    }

    public void refresh() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return;
        }
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (!context.getPackageName().equals(info.provider.getPackageName())) {
                continue;
            }
            int[] ids = manager.getAppWidgetIds(info.provider);
            // A provider with no widget on the home screen gets no broadcast.
            if (ids.length > 0) {
                context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .setComponent(info.provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
            }
        }
    }
}
