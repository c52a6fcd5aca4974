/*
 * Runs one Action at a time after a delay, once through accept or repeatedly through
 * handleWithIndex. A java.util.Timer fires on its own thread and only posts a Message to a Handler
 * on the main looper, so the Action itself always runs on the main thread. A lock guards
 * executing, timer and callback; while a schedule is active every new request returns false, until
 * stop() or, for a one-shot, the completed run resets the state.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TimerScheduler implements TaskController {

    /**
     * The two message codes tell the handler whether to reset after running (one-shot) or keep the
     * schedule alive (repeating).
     */
    private static final int what_execute_time = 0x1000;
    private static final int what_execute_time_repeat = 0x1001;
    private Timer timer = null;
    private Action callback = null;
    private Handler handler = null;
    /**
     * True from a successful schedule until reset; it is the gate that rejects overlapping
     * requests.
     */
    private boolean executing = false;
    private Object lock = null;

    public TimerScheduler() {
        super();
        initialize();
    }

    private void reset() {
        synchronized (lock) {
            executing = false;
            timer = null;
            callback = null;
        }
    }

    private void initialize() {
        lock = new Object();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                if (what_execute_time == what) {
                    // A message may already be queued when stop() clears the callback, so a null
                    // callback is skipped rather than called.
                    if (null != callback) {
                        callback.perform();
                    }
                    // Resetting after a one-shot lets the scheduler accept a new request.
                    reset();
                } else if (what_execute_time_repeat == what) {
                    if (null != callback) {
                        callback.perform();
                    }
                }
            }
        };
    }

    @Override
    public boolean handleWithIndex(int delay, int interval, Action callback) {
        synchronized (lock) {
            if (executing || null == callback) {
                return false;
            }
            executing = true;
            this.callback = callback;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = what_execute_time_repeat;
                    handler.sendMessage(msg);
                }
            }, delay, interval);
            return true;
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (lock) {
            return executing;
        }
    }

    @Override
    public boolean accept(int delay, Action callback) {
        synchronized (lock) {
            if (executing || null == callback) {
                return false;
            }
            executing = true;
            this.callback = callback;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = what_execute_time;
                    handler.sendMessage(msg);
                }
            }, delay);
            return true;
        }
    }

    @Override
    public void stop() {
        synchronized (lock) {
            if (executing) {
                if (null != timer) {
                    // Cancelling stops future timer firings; a message already posted still
                    // reaches the handler but meets the null callback left by reset.
                    timer.cancel();
                }
            }
        }
        // reset takes the lock itself, so calling it after the first synchronized block still
        // updates the state under the lock.
        reset();
    }
}
