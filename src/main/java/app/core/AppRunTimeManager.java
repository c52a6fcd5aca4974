package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppRunTimeManager {
    private static final String TAG = "AppRunTimeManager";
    private Handler handler;
	private static AppRunTimeManager instance = null;
	private final List<RunTimeCallback> listeners = new LinkedList<RunTimeCallback>();
	private boolean started;
	private Context context;
	private boolean debug;
	private final List<String> keys = new ArrayList<String>();
	/**
	 * Interval between two runtime ticks.
	 */
	private static final long ONE_HOUR_MILLIS = 1000 * 60 * 60;

	public static interface RunTimeCallback {
		
		/**
		 * Gets the runtime at which the callback is scheduled to be called
		 * @return
		 */
		public long getDelay();

		/**
		 * Callback for when the time is right. Only called if the time in the delay has passed
		 */
		public void onTrigger();
	}

	/**
	 * Constructor
	 */
	private AppRunTimeManager() {
        handler = new Handler(Looper.getMainLooper());
        started = false;
	}

	public static AppRunTimeManager getInstance() {
		if (instance == null) {
            synchronized (AppRunTimeManager.class) {
                if (instance == null) {
                    instance = new AppRunTimeManager();
                }
            }
		}

		return instance;
	}

	private void scheduleTick() {
		if (debug) {
			Log.d(TAG, "AppRunTimeCallback mListeners size()" + listeners.size());
		}
		long currentRunTime = calculateRunTime();

		if (debug) {
			Log.d(TAG, "current time=" + currentRunTime);
		}
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				scheduleTick();
			}
        }, ONE_HOUR_MILLIS);
	}

	/**
	 * 
	 * Initializes the global runtime with the given value if it has not been set yet
	 * 
	 */
	public void initRunTime(long time) {
		if (-11L == RunTimePrefs.getInitRunTime()) {
			if (time < 0) {
				RunTimePrefs.setInitRunTime(0L);
			} else {
				RunTimePrefs.setInitRunTime(time);
				RunTimePrefs.setRunTime(RunTimePrefs.getRunTime() + time);
			}
		}
	}

	public void registerKey(String key, long init_runtime) {
		synchronized (keys) {
			if (TextUtils.isEmpty(key)) {
				throw new IllegalArgumentException("the key has error!");
			} else if (keys.contains(key)) {
				throw new IllegalArgumentException("the key has exist!");
			}
			keys.add(key);
			if (-11L == RunTimePrefs.getKeyTime(key)) {
				if (init_runtime <= 0) {
					RunTimePrefs.setKeyTime(key, 0L);
				} else {
					RunTimePrefs.setKeyTime(key, init_runtime);
					RunTimePrefs.setKeyState(key, "art_append");
				}
			}
		}
	}

	/**
	 * 
	 * Returns the global RunTime for the app in milliseconds.
	 * 
	 * @return
	 */
	public long getRunTime() {
		return calculateRunTime();
	}

	public long getKeyRunTime(String key) {
		if (TextUtils.isEmpty(key)) {
			throw new IllegalArgumentException("the key has error!");
		}
		String state = RunTimePrefs.getKeyState(key);
		long new_runtime = calculateRunTime() ;
		if ("art_append".equals(state)) {
			return new_runtime - RunTimePrefs.getInitRunTime() + RunTimePrefs.getKeyTime(key);
		} else if (state.equals("art_start")) {
			return new_runtime - RunTimePrefs.getKeyTime(key);
		}
		return 0;
	}

	/**
	 * 
	 * Adds the time elapsed since the last check to the stored runtime of the app and returns it
	 * 
	 * @return
	 */
	private synchronized long calculateRunTime() {
		long currentElapsedTime = SystemClock.elapsedRealtime();

		long lSavedPrevRunTime = RunTimePrefs.getLastElapsedRealtime();

		// Set the last checked elapsed time
		RunTimePrefs.setLastElapsedRealtime(currentElapsedTime);

		long lPeriodTimeRun = 0;
		if (0L == lSavedPrevRunTime) {
			lPeriodTimeRun = 0;
		} else if (currentElapsedTime < lSavedPrevRunTime) {
			// the elapsed clock went back, so count from its new start
			lPeriodTimeRun = currentElapsedTime;
		} else {
			lPeriodTimeRun = currentElapsedTime - lSavedPrevRunTime;
		}

		long appRunTime = RunTimePrefs.getRunTime() + lPeriodTimeRun;
		RunTimePrefs.setRunTime(appRunTime);

		return appRunTime;
	}

	/**
	 * 
	 * Starts the app timer counter
	 * 
	 */
	public void start(Context app, boolean debugEnabled) {
        if (started) {
			if (debugEnabled)
				Log.d(TAG, "hasStarted");
            return;
        }

        started = true;

		debug = debugEnabled;

		context = app.getApplicationContext();
		RunTimePrefs.init(this.context);
		if (debugEnabled)
			Log.d(TAG, "start");

        handler.post(new Runnable() {
            @Override
            public void run() {
                scheduleTick();
            }
        });
	}

	/**
	 * 
	 * Adds a listener to the list for the AppRunTimeManager to handle
	 * 
	 * @param callback
	 */
	public void scheduleListener(final RunTimeCallback callback) {
		synchronized (listeners) {
			if (callback == null) {
				return;
			}
			if (listeners.contains(callback)) {
				return;
			}
			if (0 >= callback.getDelay()) {
				callback.onTrigger();
				return;
			}
			final long runTime = calculateRunTime();
			if (runTime > callback.getDelay()) {
				callback.onTrigger();
				return;
			}

			final long ms = callback.getDelay() - runTime;
			synchronized (listeners) {
				listeners.add(callback);
			}
            handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (listeners.contains(callback)) {
						callback.onTrigger();
						removeListener(callback);
					}
				}
            }, ms);
		}
	}

	public void startKey(String key) {
		if (TextUtils.isEmpty(key)) {
			throw new IllegalArgumentException("the key has error!");
		}
		if (0L == RunTimePrefs.getKeyTime(key)) {
			RunTimePrefs.setKeyTime(key, calculateRunTime());
			RunTimePrefs.setKeyState(key, "art_start");

		}
	}

	public void removeListener(final RunTimeCallback callback) {
		synchronized (listeners) {
			if (listeners.contains(callback)) {
				listeners.remove(callback);
			}
		}
	}
}
