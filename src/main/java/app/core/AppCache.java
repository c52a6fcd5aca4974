/*
 * Keeps an in-memory, lazily built map of installed packages keyed by name, with reverse indexes
 * from uid to names and name to uid, plus a set of uids that own system apps. Package broadcasts
 * arrive through the receiver and handlePackageIntent routes them to the add, remove, change,
 * restart or batch handlers. Those handlers update the maps under the AppCache.class lock, then
 * queue an event on a private worker thread that passes it to weakly held listeners. Queries take
 * the same lock and call ensureLoaded first, so the first query or broadcast fills the cache from
 * PackageManager. getInstance gives the shared instance, and broadcasts are only received after
 * register has been called.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppCache
{
	private static final String TAG = Strings.decode("");
	private static final boolean DEBUG = false;

	/**
	 * Application context stored by getInstance, used for PackageManager access, resources and
	 * AppInfo construction.
	 */
	private Context context;
	private PackageManager packageManager;
	private String packageName;
	/**
	 * Locale string last applied; read from the configuration on first load and compared by
	 * setLocale to skip repeated notifications.
	 */
	private String locale;
	private Drawable icon;

	/**
	 * Flipped once by register so the receiver is attached at most once.
	 */
	private AtomicBoolean registered;
	/**
	 * Forwards every matched broadcast to handleReceive; with the plain registerReceiver overload
	 * this runs on the main thread.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent data)
		{
			AppCache.this.handleReceive(context, data);
		}
	};
	/**
	 * Weak listener entries, guarded by their own monitor rather than the AppCache.class lock that
	 * guards package data.
	 */
	private ArrayList<ListenerRef> listeners;
	/**
	 * Its looper runs every dispatched event, so listeners are called off the broadcast thread and
	 * in posting order.
	 */
	private HandlerThread workerThread;
	private Handler handler;
	/**
	 * Single strongly held callback, told synchronously inside the lock about removals and
	 * changes.
	 */
	private PackageCallback listener;

	/**
	 * Maps a uid to the names of all indexed packages that share it.
	 */
	private SparseArray<HashSet<String>> uidPackages;
	/**
	 * Name-keyed cache; an empty map means not loaded yet, as ensureLoaded checks.
	 */
	private HashMap<String, AppInfo> packages;
	private HashMap<String,Integer> packageUids;
	/**
	 * uids owning at least one system app, filled only during the initial load and read by
	 * isPrivilegedUid.
	 */
	private HashSet<Integer> updatedUids;

	/**
	 * Receives every Event on the worker thread.
	 */
	public interface PackageListener
	{
		void onPackageEvent(Event event);
	}

	/**
	 * Base event whose type is one of the TYPE_ constants; locale events use this class directly.
	 */
	public static class Event
	{
		public static final int TYPE_UNKNOWN = 0x0;
		public static final int TYPE_LOCALE = 0x1;
		public static final int TYPE_ADDED = 0x2;
		public static final int TYPE_REMOVED = 0x3;
		public static final int TYPE_CHANGED = 0x4;
		public static final int TYPE_RESTARTED = 0x5;
		public static final int TYPE_BATCH = 0x6;


		public int type;

		@Override
		public String toString()
		{
			return Strings.decode("") + type;
		}
	}

	/**
	 * Event for a single package; uid is the intent's int extra, or -1 when that extra is absent.
	 */
	public static class PackageEvent extends Event
	{
		public String packageName;
		public int uid;

		@Override
		public String toString()
		{
			return super.toString();
		}

		public static PackageEvent create(int type, String packageName, int uid)
		{
			PackageEvent evt = new PackageEvent();
			evt.type = type;
			evt.packageName = packageName;
			evt.uid = uid;
			return evt;
		}
	}

	/**
	 * Event for a group of packages; equalsAction is true when the batch reloaded them and false
	 * when they were only marked disabled.
	 */
	public static class BatchEvent extends Event
	{
		public boolean equalsAction;
		public String[] packageNames;
		public int[] uids;

		@Override
		public String toString()
		{
			return super.toString();
		}
	}

	/**
	 * Holds a listener weakly along with its class name; removeListener sets stale so that a
	 * dispatch already holding a copy skips it.
	 */
	public static class ListenerRef
	{
		public WeakReference<PackageListener> listenerRef;
		public String listenerClass;
		public boolean stale = false;

		public ListenerRef(PackageListener listener)
		{
			this.listenerClass = listener.getClass().getName();
			this.listenerRef = new WeakReference<>(listener);
		}
	}

	/**
	 * Posts delivery to the worker handler and returns at once.
	 */
	private void dispatchEvent(final Event event)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				AppCache.this.notifyListeners(event);
			}
		});
	}

	/**
	 * Prunes entries whose listener was collected, then calls the rest from a snapshot taken under
	 * the listeners lock, so a listener may add or remove listeners during its callback without a
	 * ConcurrentModificationException.
	 */
	private void notifyListeners(Event event)
	{
		ArrayList<ListenerRef> copy = new ArrayList<>();

		synchronized (listeners)
		{
			// The index advances only when nothing was removed, because remove shifts the next
			// entry into slot i.
			for (int i = 0; i < listeners.size(); )
			{
				ListenerRef entry = listeners.get(i);
				if (entry.listenerRef.get() == null)
				{
					listeners.remove(i);
					continue;
				}
				copy.add(entry);
				i++;
			}
		}

		for (ListenerRef entry : copy)
		{
			// stale covers a removal made after the snapshot was taken.
			if (entry.stale)
			{
				continue;
			}
			// The referent can still be collected between the snapshot and this call, hence the
			// second null check.
			PackageListener l = entry.listenerRef.get();
			if(l != null) {
				l.onPackageEvent(event);
			}
		}
	}

	/**
	 * Fills the cache on first use; callers hold the AppCache.class lock. Because an empty map
	 * counts as not loaded, a device reporting no packages reruns both queries on every call.
	 */
	private void ensureLoaded()
	{
		if (packages.size() == 0)
		{
			if (locale == null)
			{
				locale = context.getResources().getConfiguration().locale.toString();
			}

			for (PackageInfo item : packageManager.getInstalledPackages(0))
			{
				AppInfo pkg = new AppInfo(context, item);
				packages.put(item.packageName, pkg);
				indexPackage(item.packageName, pkg, true);
			}

			// Second pass adds entries visible only with GET_UNINSTALLED_PACKAGES and skips names
			// already loaded, so data from the first pass is kept.
			for (PackageInfo item : packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES))
			{
				if (packages.containsKey(item.packageName))
				{
					continue;
				}
				AppInfo pkg = new AppInfo(context, item);
				packages.put(item.packageName, pkg);
				indexPackage(item.packageName, pkg, true);
			}
		}
	}

	/**
	 * Adds the package to both uid indexes; a uid of -1 is not indexed, so such a package never
	 * appears in uid lookups. Only the initial load passes true for updateSystemFlag, so later
	 * adds never grow updatedUids.
	 */
	private void indexPackage(String packageName, AppInfo pkg, boolean updateSystemFlag)
	{
		int uid = pkg.getUid();
		if (uid == -1)
		{
			return;
		}

		HashSet<String> packages = uidPackages.get(uid);
		if (packages == null)
		{
			packages = new HashSet<>();
			// get returned nothing for this key; append falls back to a sorted insert when uid is
			// not the largest key.
			uidPackages.append(uid, packages);
		}

		packages.add(packageName);
		packageUids.put(packageName, uid);
		if (updateSystemFlag && pkg.isSystemApp())
		{
			updatedUids.add(uid);
		}
	}

	/**
	 * An emptied uid set stays in place, which getPackagesForUid treats the same as no entry.
	 */
	private void removeFromUid(String packageName, int uid)
	{
		HashSet<String> packages = uidPackages.get(uid);
		if (packages != null)
		{
			packages.remove(packageName);
		}
		packageUids.remove(packageName);
	}

	/**
	 * Queries PackageManager directly, trying installed packages first and then the uninstalled
	 * list; returns null when neither knows the name.
	 */
	private AppInfo loadPackageInfo(String packageName)
	{
		try
		{
			PackageInfo info = packageManager.getPackageInfo(packageName, 0);
			return new AppInfo(context, info);
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		// Fall back to packages that were uninstalled but kept their data
		try
		{
			PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return new AppInfo(context, info);
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		return null;
	}

	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * object.
	 */
	private static volatile AppCache instance = null;

	/**
	 * Starts the worker thread right away so dispatchEvent can post from the very first broadcast.
	 */
	private AppCache(Context context)
	{
		this.context = context;
		this.packageManager = context.getPackageManager();
		this.packageName = this.context.getPackageName();
		this.registered = new AtomicBoolean(false);

		this.packages = new HashMap<>();
		this.uidPackages = new SparseArray<>();
		this.packageUids = new HashMap<>();
		this.updatedUids = new HashSet<>();

		this.listeners = new ArrayList<>();
		this.workerThread = new HandlerThread(Strings.decode(""));
		this.workerThread.start();
		this.handler = new Handler(workerThread.getLooper());


	}

	/**
	 * Keeps the application context instead of the one passed in; calls after the first ignore
	 * their argument.
	 */
	public static AppCache getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (AppCache.class)
			{
				if (instance == null)
				{
					instance = new AppCache(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public void register()
	{
		// compareAndSet lets only one of several repeated or concurrent calls register.
		if (!registered.compareAndSet(false, true))
		{
			return;
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(Strings.decode(""));
		filter.addAction(Strings.decode(""));
		context.registerReceiver(receiver, filter);
		// This filter declares a data scheme, so it matches intents whose data uses that scheme;
		// those are the intents handlePackageIntent reads a package name from.
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Strings.decode(""));
		filter1.addAction(Strings.decode(""));
		filter1.addAction(Strings.decode(""));
		filter1.addAction(Strings.decode(""));
		filter1.addDataScheme(Strings.decode(""));
		context.registerReceiver(receiver, filter1);
	}

	private void handleReceive(Context context, Intent data)
	{
		handlePackageIntent(context, data);
	}

	/**
	 * Two actions go to the batch handler. For the others the package name is the scheme-specific
	 * part of the intent data, e.g. data x:com.example.app gives com.example.app.
	 */
	private void handlePackageIntent(Context context, Intent data)
	{
		String action = data.getAction();
		if (Strings.decode("").equals(action) || Strings.decode("").equals(action))
		{
			handleBatchChange(context, data);
			return;
		}

		String packageName = URI.create(data.getDataString()).getSchemeSpecificPart();
		// When this boolean extra is true, the first two single-package actions are ignored, while
		// the last two are handled regardless.
		boolean replacing = data.getBooleanExtra(Strings.decode(""), false);
		// Defaults to -1 and is passed into the event unchanged.
		int uid = data.getIntExtra(Strings.decode(""), -1);
		if (Strings.decode("").equals(action) && !replacing)
		{
			handlePackageAdded(packageName, uid);
		}
		else if (Strings.decode("").equals(action) && !replacing)
		{
			handlePackageRemoved(packageName, uid);
		}
		else if (Strings.decode("").equals(action))
		{
			handlePackageChanged(packageName, uid);
		}
		else if (Strings.decode("").equals(action))
		{
			handlePackageRestarted(packageName, uid);
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void handleBatchChange(Context context, Intent data)
	{
		String[] packageNames = data.getStringArrayExtra(Strings.decode(""));
		int[] uids = data.getIntArrayExtra(Strings.decode(""));
		if (packageNames == null || packageNames.length == 0 || uids == null || uids.length == 0)
		{
			AdLogger.warn(TAG, Strings.decode("") + Arrays.toString(packageNames) + Strings.decode("") + Arrays.toString(uids));
			return;
		}

		// One batch action reloads each named package from PackageManager; the other only sets
		// enabled to false on cached entries, which stay in the map.
		boolean load = Strings.decode("").equals(data.getAction());
		synchronized (AppCache.class)
		{
			ensureLoaded();
			for (String pkg : packageNames)
			{
				if (load)
				{
					AppInfo pkgInfo = loadPackageInfo(pkg);
					// Names PackageManager no longer knows are skipped, and any cached entry for
					// them is left as it was.
					if (pkgInfo != null)
					{
						packages.put(pkg, pkgInfo);
						indexPackage(pkg, pkgInfo, false);
					}
				}
				else
				{
					AppInfo current = packages.get(pkg);
					if (current != null)
					{
						current.enabled = false;
					}
				}
			}
		}

		BatchEvent evt = new BatchEvent();
		evt.type = Event.TYPE_BATCH;
		evt.equalsAction = load;
		evt.packageNames = packageNames;
		evt.uids = uids;
		dispatchEvent(evt);
	}

	/**
	 * The PackageManager lookup runs before the lock is taken; a name it cannot find is logged and
	 * no event is sent.
	 */
	private void handlePackageAdded(String packageName, int uid)
	{
		AppInfo pkgInfo = loadPackageInfo(packageName);
		if (pkgInfo == null)
		{
			AdLogger.error(TAG, Strings.decode("") + packageName);
			return;
		}

		synchronized (AppCache.class)
		{
			// ensureLoaded must run first, or the map would hold just this entry and the full load
			// would never happen.
			ensureLoaded();
			packages.put(packageName, pkgInfo);
			indexPackage(packageName, pkgInfo, false);
		}
		dispatchEvent(PackageEvent.create(Event.TYPE_ADDED, packageName, uid));
	}

	/**
	 * Removes the name even if it was never cached, and calls the strong callback inside the lock
	 * before the listener event is queued.
	 */
	private void handlePackageRemoved(String packageName, int uid)
	{
		synchronized (AppCache.class)
		{
			ensureLoaded();
			packages.remove(packageName);
			removeFromUid(packageName, uid);
			PackageCallback callback = this.listener;
			if (callback != null)
			{
				callback.onRemoved(packageName);
			}
		}
		dispatchEvent(PackageEvent.create(Event.TYPE_REMOVED, packageName, uid));
	}

	/**
	 * Replaces only the name-keyed entry with a fresh lookup and calls the strong callback inside
	 * the lock.
	 */
	private void handlePackageChanged(String packageName, int uid)
	{
		AppInfo pkgInfo = loadPackageInfo(packageName);
		if (pkgInfo == null)
		{
			AdLogger.error(TAG, Strings.decode("") + packageName);
			return;
		}

		synchronized (AppCache.class)
		{
			ensureLoaded();
			packages.put(packageName, pkgInfo);
			PackageCallback callback = this.listener;
			if (callback != null)
			{
				callback.onChanged(packageName);
			}
		}
		dispatchEvent(PackageEvent.create(Event.TYPE_CHANGED, packageName, uid));
	}

	/**
	 * Uses only the cached entry, with no ensureLoaded or PackageManager lookup, so before the
	 * first load every restart is logged and dropped; onRestarted runs outside the lock.
	 */
	private void handlePackageRestarted(String packageName, int uid)
	{
		AppInfo pkgInfo;
		synchronized (AppCache.class)
		{
			pkgInfo = packages.get(packageName);
		}
		if (pkgInfo == null)
		{
			AdLogger.error(TAG, Strings.decode("") + packageName);
			return;
		}
		pkgInfo.onRestarted();
		dispatchEvent(PackageEvent.create(Event.TYPE_RESTARTED, packageName, uid));
	}

	/**
	 * Does nothing when the string form matches the stored one; otherwise each cached entry is
	 * told and one locale event is queued.
	 */
	public void setLocale(Locale locale)
	{
		String localeString = locale.toString();
		if (localeString.equals(this.locale))
		{
			return;
		}

		this.locale = localeString;
		synchronized (AppCache.class)
		{
			for (AppInfo pkg : packages.values())
			{
				pkg.onLocaleChanged();
			}
		}

		Event evt = new Event();
		evt.type = Event.TYPE_LOCALE;
		dispatchEvent(evt);
	}

	/**
	 * Null is logged and ignored, and a listener already present by identity is not added again.
	 */
	public void addListener(PackageListener listener)
	{
		if (listener == null)
		{
			AdLogger.warn(TAG, Strings.decode(""));
			return;
		}

		synchronized (listeners)
		{
			for (ListenerRef ref : listeners)
			{
				if (ref.listenerRef.get() == listener)
				{
					return;
				}
			}
			listeners.add(new ListenerRef(listener));
		}
	}

	/**
	 * Replaces the single callback; passing null stops the removal and change calls.
	 */
	public void setListener(PackageCallback listener)
	{
		this.listener = listener;
	}

	/**
	 * Sets stale before removing so a notify pass holding an older snapshot will not call the
	 * listener; only the first identical entry is removed.
	 */
	public void removeListener(PackageListener listener)
	{
		if (listener == null)
		{
			AdLogger.warn(TAG, Strings.decode(""));
			return;
		}

		synchronized (listeners)
		{
			int count = listeners.size();
			for (int i = 0; i < count; i++)
			{
				ListenerRef ref = listeners.get(i);
				if (ref.listenerRef.get() == listener)
				{
					ref.stale = true;
					listeners.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * All cached entries, disabled and non-launchable ones included, in HashMap order.
	 */
	public ArrayList<AppInfo> getAllPackages()
	{
		return getPackages(false, false);
	}

	public AppInfo getPackage(String packageName)
	{
		return findPackage(packageName, false, false);
	}

	/**
	 * Requires enabled only; launchability is not checked.
	 */
	public AppInfo getLaunchablePackage(String packageName)
	{
		return findPackage(packageName, true, false);
	}

	public AppInfo getLaunchablePackageChecked(String packageName, boolean launchable)
	{
		return findPackage(packageName, true, launchable);
	}

	public AppInfo getPackageOrDefault(String packageName)
	{
		return getPackageOrDummy(packageName, false);
	}

	/**
	 * Never returns null: a missing or filtered-out name yields a placeholder built from that
	 * name, and the placeholder is not cached.
	 */
	public AppInfo getPackageOrDummy(String packageName, boolean useCheckedFlow)
	{
		AppInfo pkg;

		pkg = findPackage(packageName, useCheckedFlow, false);
		if (pkg == null)
		{
			pkg = AppInfo.placeholder(context, packageName);
		}

		return pkg;
	}

	/**
	 * Checks run in the order existence, enabled, launchable, and the first failing check returns
	 * null.
	 */
	public AppInfo findPackage(String packageName, boolean enabledOnly, boolean launchableOnly)
	{
		synchronized (AppCache.class)
		{
			ensureLoaded();
			AppInfo pkg = packages.get(packageName);
			if (pkg == null)
			{
				return null;
			}
			if (enabledOnly && !pkg.enabled)
			{
				return null;
			}
			if (launchableOnly && !pkg.isLaunchable())
			{
				return null;
			}
			return pkg;
		}
	}

	public AppInfo requirePackage(String packageName) throws PackageManager.NameNotFoundException
	{
		return requirePackageFiltered(packageName, false, false);
	}
	public AppInfo requireLaunchablePackage(String packageName) throws PackageManager.NameNotFoundException
	{
		return requirePackageFiltered(packageName, true, false);
	}

	/**
	 * Same lookup as findPackage, except that a null result becomes a NameNotFoundException naming
	 * the package.
	 */
	public AppInfo requirePackageFiltered(String packageName, boolean enabledOnly, boolean launchableOnly) throws PackageManager.NameNotFoundException
	{

		AppInfo pkg = findPackage(packageName, enabledOnly, launchableOnly);
		if (pkg == null)
		{
			throw new PackageManager.NameNotFoundException(packageName + Strings.decode(""));
		}
		return pkg;
	}

	/**
	 * The defaults keep enabled packages of every kind, system apps included, and leave out this
	 * app itself.
	 */
	public static class QueryOptions
	{
		public boolean enabledOnly = true;
		public boolean launchableOnly = false;
		public boolean includeUpdatedSystem = true;
		public boolean includeSystem = true;
		public boolean includeSelf = false;
	}

	public ArrayList<AppInfo> getPackagesFiltered(QueryOptions opt)
	{
		ArrayList<AppInfo> result = new ArrayList<>();
		synchronized (AppCache.class)
		{
			ensureLoaded();
			for (AppInfo pkg : packages.values())
			{
				if (!opt.enabledOnly || pkg.enabled)
				{
					if (!opt.launchableOnly || pkg.isLaunchable())
					{
						// Non-system apps always pass. A system app passes when includeSystem is
						// set, or when it is an updated system app and includeUpdatedSystem is
						// set; e.g. with includeSystem false, only updated system apps survive.
						if (opt.includeSystem || !pkg.isSystemApp() || (opt.includeUpdatedSystem && pkg.isUpdatedSystemApp()))
						{
							// packageName is this app's own name from the context.
							if (opt.includeSelf || !pkg.packageName.equals(packageName))
							{
								result.add(pkg);
							}
						}
					}
				}
			}
			return result;
		}
	}

	/**
	 * Returns a new list the caller may change, but its elements are the cached AppInfo objects
	 * themselves.
	 */
	public ArrayList<AppInfo> getPackages(boolean enabledOnly, boolean launchableOnly)
	{
		ArrayList<AppInfo> result = new ArrayList<>();
		synchronized (AppCache.class)
		{
			ensureLoaded();
			for (AppInfo pkg : packages.values())
			{
				if (!enabledOnly || pkg.enabled)
				{
					if (!launchableOnly || pkg.isLaunchable())
					{
						result.add(pkg);
					}
				}
			}
			return result;
		}
	}
	public ArrayList<AppInfo> getEnabledPackages()
	{
		return getEnabledPackagesFiltered(false);
	}

	public ArrayList<AppInfo> getEnabledPackagesFiltered(boolean launchableOnly)
	{
		return getPackages(true, launchableOnly);
	}

	public PackageCallback getListener()
	{
		return listener;
	}

	/**
	 * Loads the platform default app icon on first call and reuses it afterwards.
	 */
	public Drawable getIcon()
	{
		if (icon == null)
		{
			icon = context.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
		}

		return icon;
	}

	/**
	 * Returns null, not an empty array, when the uid has no indexed packages.
	 */
	public String[] getPackagesForUid(int uid)
	{
		String[] empty = null;
		synchronized (AppCache.class)
		{
			ensureLoaded();
			HashSet<String> packages = uidPackages.get(uid);
			if (packages != null && packages.size() > 0)
			{
				empty = new String[packages.size()];
				return packages.toArray(empty);
			}
			return empty;
		}
	}

	/**
	 * Returns -1 for names that are not indexed, which includes packages whose own uid was -1.
	 */
	public int getUidOf(String packageName)
	{
		synchronized (AppCache.class)
		{
			ensureLoaded();
			Integer uid= packageUids.get(packageName);
			if (uid == null)
			{
				return -1;
			}
			return uid;
		}
	}

	/**
	 * uids below FIRST_APPLICATION_UID return true without a lookup; above it, only uids recorded
	 * at initial load count. E.g. 1000 is true at once, while 10123 is true only if it is in
	 * updatedUids.
	 */
	public boolean isPrivilegedUid(int uid)
	{
		if (uid < android.os.Process.FIRST_APPLICATION_UID)
		{
			return true;
		}

		boolean result = false;
		synchronized (AppCache.class)
		{
			ensureLoaded();
			result = updatedUids.contains(uid);
		}
		return result;
	}
}
