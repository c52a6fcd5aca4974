/*
 * Receives package broadcasts, passes them to the registered listeners, and then forwards the
 * whole broadcast for background work. On API 26 and later the broadcast is forwarded through a
 * JobScheduler job for CommonJobService; on earlier versions CommonIntentService is started
 * directly. handleIntent is the receiving end of that forwarding: it unwraps EXTRA_INTENT and
 * sends the event to cache helpers in AppInfoManager. The listener list is static and shared by
 * all instances, and every access synchronizes on the list itself. The branch that notifies
 * removals also hands the event to PackageRetainedMonitor.
 */
package com.app.booster.receiver;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.app.booster.common.CommonIntentService;
import com.app.booster.common.CommonJobService;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.AppConstants;
import app.core.AppInfoManager;
import app.core.StringDecoder;

public class PackageChangeReceiver extends BroadcastReceiver {

    private static final String tag = StringDecoder.decode("");
    /** The extra that carries the received intent on to the job or the intent service. */
    public static final String EXTRA_INTENT = StringDecoder.decode("");

    /**
     * Each callback gets the package name from the data URI's scheme-specific part and the uid
     * extra, which is -1 when the broadcast carries none.
     */
    public interface PackageChangeListener {
        void onPackageAdded(Context context, String packageName, int uid);

        void onPackageRemoved(Context context, String packageName, int uid);

        void onPackageChanged(Context context, String packageName, int uid);
    }

    /**
     * Weak references keep registration from holding listeners alive. Cleared entries stay in the
     * list until the next addListener or removeListener call prunes them.
     */
    private static final List<WeakReference<PackageChangeListener>> listeners =
            new ArrayList<WeakReference<PackageChangeListener>>();

    /**
     * Copies the references into an array while holding the lock and calls listeners without it. A
     * listener may therefore add or remove itself during the callback without a
     * ConcurrentModificationException. References cleared by the collector are skipped.
     */
    @SuppressWarnings("unchecked")
    private static void notifyPackageRemoved(Context context, String packageName, int uid) {
        final int count;
        final WeakReference<PackageChangeListener>[] refs;
        // Copy under the lock, notify outside of it
        synchronized (listeners) {
            count = listeners.size();
            // The array is sized from the count read under the same lock, so toArray fills it
            // exactly and no slot is left null.
            refs = new WeakReference[count];
            listeners.toArray(refs);
        }
        for (int index = 0; index < count; index++) {
            final PackageChangeListener listener = refs[index].get();
            if (listener != null) {
                listener.onPackageRemoved(context, packageName, uid);
            }
        }
    }

    /**
     * Uses the same snapshot-then-notify pattern as notifyPackageRemoved, but calls
     * onPackageAdded.
     */
    @SuppressWarnings("unchecked")
    private static void notifyPackageAdded(Context context, String packageName, int uid) {
        final int count;
        final WeakReference<PackageChangeListener>[] refs;
        synchronized (listeners) {
            count = listeners.size();
            refs = new WeakReference[count];
            listeners.toArray(refs);
        }
        for (int index = 0; index < count; index++) {
            final PackageChangeListener listener = refs[index].get();
            if (listener != null) {
                listener.onPackageAdded(context, packageName, uid);
            }
        }
    }

    /**
     * Uses the same snapshot-then-notify pattern, but calls onPackageChanged.
     */
    @SuppressWarnings("unchecked")
    private static void notifyPackageChanged(Context context, String packageName, int uid) {
        final int count;
        final WeakReference<PackageChangeListener>[] refs;
        synchronized (listeners) {
            count = listeners.size();
            refs = new WeakReference[count];
            listeners.toArray(refs);
        }
        for (int index = 0; index < count; index++) {
            final PackageChangeListener listener = refs[index].get();
            if (listener != null) {
                listener.onPackageChanged(context, packageName, uid);
            }
        }
    }

    /**
     * Only the package name reaches AppInfoManager.notifyStaticChange.
     */
    private static void clearPackageCache(Context context, String packageName, int uid) {
        AppInfoManager.notifyStaticChange(packageName);
    }

    /**
     * Expects an intent built by onReceive, with the original broadcast under EXTRA_INTENT. If
     * that extra or its data string is absent, the calls below dereference null.
     */
    public static void handleIntent(Context context, Intent intent) {
        final Intent innerIntent = intent.getParcelableExtra(EXTRA_INTENT);
        final String action = innerIntent.getAction();
        final boolean isReplace = innerIntent.getBooleanExtra(StringDecoder.decode(""), false);
        final int uid = innerIntent.getIntExtra(StringDecoder.decode(""), -1);
        // Parses with java.net.URI, so data "package:com.example" yields the scheme-specific part
        // "com.example".
        final String packageName = URI.create(innerIntent.getDataString()).getSchemeSpecificPart();
        // The first two branches run only when the replace flag is false. The third branch ignores
        // the flag.
        if (StringDecoder.decode("").equals(action) && !isReplace) {
            clearPackageCache(context, packageName, uid);
        } else if (StringDecoder.decode("").equals(action) && !isReplace) {
            scheduleRefresh(context, packageName, uid);
        } else if (StringDecoder.decode("").equals(action)) {
            handlePackageEvent(context, packageName, uid);
        }
    }

    /**
     * Clears the whole launch cache first, then drops only this package's flag through the manager
     * instance.
     */
    private static void scheduleRefresh(Context context, String packageName, int uid) {
        AppInfoManager.clearLaunchCache();
        AppInfoManager.getInstance(context).removeAppFlag(context, packageName);
    }

    private static void handlePackageEvent(Context context, String packageName, int uid) {
    }

    /**
     * A single pass both prunes cleared references and checks for the listener by identity (==). A
     * listener added twice is stored once.
     */
    public static void addListener(PackageChangeListener listener) {
        if (listener == null) return;
        synchronized (listeners) {
            boolean found = false;
            final Iterator<WeakReference<PackageChangeListener>> it = listeners.iterator();
            while (it.hasNext()) {
                final PackageChangeListener current = it.next().get();
                if (current == null) {
                    it.remove();
                } else if (current == listener) {
                    found = true;
                }
            }
            if (!found) {
                listeners.add(new WeakReference<PackageChangeListener>(listener));
            }
        }
    }


    /**
     * Removes every entry whose referent matches by identity, and also every cleared entry met
     * along the way.
     */
    public static void removeListener(PackageChangeListener listener) {
        if (listener == null) return;
        synchronized (listeners) {
            final Iterator<WeakReference<PackageChangeListener>> it = listeners.iterator();
            while (it.hasNext()) {
                final PackageChangeListener current = it.next().get();
                if (current == null || current == listener) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Uri uri = intent.getData();
        // A broadcast without a data URI is ignored entirely: no listener is notified and nothing
        // is forwarded.
        if (uri == null) return;
        final String packageName = uri.getSchemeSpecificPart();
        final boolean isReplace = intent.getBooleanExtra(StringDecoder.decode(""), false);
        final String action = intent.getAction();
        final int uid = intent.getIntExtra(StringDecoder.decode(""), -1);

        // When the replace flag is set, the remove and add notifications are suppressed.
        // recordPackageChange still runs and receives the flag.
        if (StringDecoder.decode("").equals(action)) {
            if (!isReplace) {
                notifyPackageRemoved(context, packageName, uid);
            }
            // Let the retained monitor record the package change.
            PackageRetainedMonitor.recordPackageChange(packageName, isReplace);
        } else if (StringDecoder.decode("").equals(action)) {
            if (!isReplace) {
                notifyPackageAdded(context, packageName, uid);
            }
        } else if (StringDecoder.decode("").equals(action)) {
            notifyPackageChanged(context, packageName, uid);
        }

        // Forwarding runs for every broadcast that has data, even when no action matched. Any
        // exception here is swallowed, so onReceive always returns normally.
        try {
            final Intent serviceIntent = new Intent(context, CommonIntentService.class);
            serviceIntent.setAction(AppConstants.ACTION_COMMON_INTENT);
            // The original broadcast travels nested as an extra, so handleIntent can still read
            // its action, extras and data.
            serviceIntent.putExtra(EXTRA_INTENT, intent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ComponentName componentName = new ComponentName(context, CommonJobService.class);
                JobScheduler mJobScheduler = (JobScheduler) context.getSystemService(StringDecoder.decode(""));
                // each event gets a job id that no pending job holds, so none replaces another
                int jobId = 1;
                while (mJobScheduler.getPendingJob(jobId) != null) jobId++;
                // For example, if jobs 1 and 2 are pending, the loop stops at 3 and this job uses
                // id 3.
                JobInfo.Builder builder = new JobInfo.Builder(jobId, componentName);
                //conditions for performing the task
                Bundle bundle = new Bundle();
                // Transient extras can carry a Parcelable such as this Intent, which a persistable
                // extras bundle cannot.
                bundle.putParcelable(EXTRA_INTENT, serviceIntent);
                // Zero minimum latency combined with the 60-second override deadline means the job
                // may start at once and runs within a minute at the latest.
                JobInfo info = builder
                        .setMinimumLatency(0)
                        // Wait at most 60s before executing
                        .setOverrideDeadline(60 * 1000)
                        .setTransientExtras(bundle)
                        .build();
                mJobScheduler.schedule(info);
            } else {
                // Before API 26 the same wrapped intent goes straight to CommonIntentService.
                context.startService(serviceIntent);
            }
        } catch (Exception e) {
            // Silently handle
        }
    }
}
