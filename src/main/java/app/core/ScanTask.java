package app.core;

import java.util.List;

/**
 * Runs its items one after another on its own thread and tells the listener, from that thread,
 * when each starts and what it found. A failing item counts as a failed check ({@code false}).
 */
public class ScanTask {
    private final List<ScanItem> items;
    private volatile ScanListener listener;
    private volatile boolean stopped;
    private Thread thread;

    public ScanTask(List<ScanItem> items, ScanListener listener) {
        this.items = items;
        this.listener = listener;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public int getItemCount() {
        return items.size();
    }

    public synchronized void start() {
        if (thread == null) {
            thread = new Thread(this::run, "scan-task");
            thread.start();
        }
    }

    public synchronized void stop() {
        stopped = true;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void run() {
        for (ScanItem item : items) {
            if (stopped) {
                listener.onStop(item.code);
                return;
            }
            listener.onItemStarted(item.code);
            listener.onStart(item.code);
            Object value;
            try {
                value = item.check();
            } catch (Exception e) {
                value = Boolean.FALSE;
            }
            if (stopped) {
                listener.onStop(item.code);
                return;
            }
            ScanOutcome outcome = new ScanOutcome(value);
            listener.onItemFinished(item.code, outcome);
            listener.onFinish(item.code, outcome);
        }
    }
}
