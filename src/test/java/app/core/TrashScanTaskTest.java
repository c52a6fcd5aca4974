/*
 * Runs TrashScanTask, as ConnectionManager.startScan creates it, over the Robolectric external
 * storage directory. A listener records each category total, the finish and the stop into heard,
 * and opens latches the test threads wait on. awaitEnd waits for the ending callback and joins the
 * scan thread before results are read. holdOnProgress lets a test freeze the scan inside its first
 * progress callback.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrashScanTaskTest {

    private final File root = Environment.getExternalStorageDirectory();
    /**
     * The scan thread writes here while the test thread reads, so the list must tolerate
     * concurrent use.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private final CountDownLatch progressed = new CountDownLatch(1);
    private final CountDownLatch resume = new CountDownLatch(1);
    private final CountDownLatch ended = new CountDownLatch(1);
    /**
     * Set only before start, so the scan thread sees it when the first progress callback arrives.
     */
    private boolean holdOnProgress;

    /** Starts the scan as the clean dashboard does, and runs the main looper that starts its thread. */
    private TrashScanTask start() {
        TrashScanTask task = scan();
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    /** Asks for the scan; the listener notes what it hears. */
    private TrashScanTask scan() {
        return (TrashScanTask) ConnectionManager.getInstance().startScan(new ScanListener() {
            @Override
            public void onScanStart() {
                started.countDown();
            }

            @Override
            public void onScanProgressUpdate(String path, int progress, long size) {
                progressed.countDown();
                try {
                    if (holdOnProgress) {
                        // Blocks the scan thread at its first progress report until the test
                        // counts down resume, so a cancel can land mid-scan.
                        resume.await();
                    }
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onScanTypeFinish(FileCategory category, long size) {
                heard.add(category + "=" + size);
            }

            @Override
            public void onScanFinish() {
                heard.add("finish");
                ended.countDown();
            }

            @Override
            public void onScanStop() {
                heard.add("stop");
                ended.countDown();
            }
        }, false, false);
    }

    private void awaitEnd() throws Exception {
        // The latch opens inside the final callback, so the scan thread may still be running.
        // Joining the thread named after TrashScanTask makes sure its result is complete before
        // the assertions.
        assertTrue(ended.await(20, TimeUnit.SECONDS));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(TrashScanTask.class.getSimpleName())) {
                thread.join();
            }
        }
    }

    /** The clean tab reads the task that startScan returned when the scan ends, so the scan starts once the caller holds it. */
    @Test
    public void theScanStartsOnlyOnceTheCallerHoldsTheTask() throws Exception {
        scan();
        // Without the main looper running, no start is heard within a second: the thread starts
        // only from a message posted there.
        assertFalse(started.await(1, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        awaitEnd();
        assertTrue(heard.contains("finish"));
    }

    @Test
    public void emptyFoldersAreThoseRightUnderTheRootEachKindReportedOnce() throws Exception {
        File empty = new File(root, "empty");
        assertTrue(empty.mkdirs());
        // outer holds inner and full holds a file, so neither counts. inner is empty but not
        // directly under the root, so only "empty" is found.
        assertTrue(new File(root, "outer/inner").mkdirs());
        assertTrue(new File(root, "full").mkdirs());
        assertTrue(new File(root, "full/notes.txt").createNewFile());

        TrashScanTask task = start();
        awaitEnd();

        List<JunkItem> folders = task.getScanResult().getFlags().get(FileCategory.EMPTY_FOLDER);
        assertEquals(1, folders.size());
        assertEquals(empty.getAbsolutePath(), folders.get(0).path);
        long size = folders.get(0).size;
        // The empty folder is the only junk, so the total equals its size.
        assertEquals(size, task.getScanResult().getTotalSize());
        // Each of the five categories is reported exactly once, in this order, and then the
        // finish.
        assertEquals("[APK_FILE=0, LOG_FILE=0, TEMP_FILE=0, EMPTY_FOLDER=" + size + ", THUMBNAIL=0, finish]",
                heard.toString());
    }

    @Test
    public void withoutStorageEachKindIsStillReportedOnce() throws Exception {
        // Removing the (empty) storage root leaves nothing to scan, yet every category still
        // reports 0.
        assertTrue(root.delete());

        TrashScanTask task = start();
        awaitEnd();

        assertEquals("[APK_FILE=0, LOG_FILE=0, TEMP_FILE=0, EMPTY_FOLDER=0, THUMBNAIL=0, finish]", heard.toString());
        assertEquals(0, task.getScanResult().getTotalSize());
    }

    @Test
    public void aStopMidScanEndsItBeforeTheOtherKinds() throws Exception {
        for (int i = 0; i < 5; i++) {
            assertTrue(new File(root, "empty" + i).mkdirs());
        }
        holdOnProgress = true;
        TrashScanTask task = start();
        assertTrue(progressed.await(20, TimeUnit.SECONDS));
        // The cancel arrives while the scan thread is blocked in its progress callback. Releasing
        // it afterwards lets the scan notice the cancel.
        task.cancel(true);
        resume.countDown();
        awaitEnd();

        // Only the stop is heard: no category total and no finish, and nothing is counted.
        assertEquals("[stop]", heard.toString());
        assertEquals(0, task.getScanResult().getTotalSize());
    }
}
