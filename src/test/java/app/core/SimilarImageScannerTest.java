/*
 * Registers three generated PNG pictures in MediaStore and runs SimilarImageScanner over them. A
 * wave of kind 1 and a larger, lightened copy of it must form the one group found, and the kind-2
 * wave must stay out of every group. The test idles the main looper until onFinish fires.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimilarImageScannerTest {

    @Test
    public void groupsNearIdenticalPhotosAndKeepsDifferentOnesApart() throws Exception {
        String original = Photos.register("sea.png", Photos.wave(1, 90, 80, 0));
        String other = Photos.register("hill.png", Photos.wave(2, 90, 80, 0));
        // Same kind-1 pattern as sea.png, but at 200x170 instead of 90x80 and lightened by 30, so
        // matching has to tolerate size and brightness changes.
        String copy = Photos.register("sea_large.png", Photos.wave(1, 200, 170, 30));
        List<ImageGroup> groups = new ArrayList<>();
        boolean[] finished = {false};
        SimilarImageScanner scanner = new SimilarImageScanner();
        scanner.addListener(new SimilarImageScanner.ScanListener() {
            public void onGroupFound(ImageGroup group) { groups.add(group); }
            public void onProgress(int progress, int max, String image) { }
            // Only the three pictures registered above are in MediaStore, so the scan's maximum is
            // 3.
            public void onMaxProgress(int max) { assertEquals(3, max); }
            public void onStart() { }
            public void onFinish() { finished[0] = true; }
        });
        scanner.startScan();
        // The scan reports through the main looper, so it must be idled until finish, for at most
        // 30 s.
        Photos.idleUntil(() -> finished[0]);

        assertTrue(finished[0]);
        assertEquals(1, groups.size());
        HashSet<String> paths = new HashSet<>();
        for (ImageItem item : groups.get(0).getImages()) {
            paths.add(item.getPath());
        }
        // Comparing sets ignores the order in which the group lists its images.
        assertEquals(new HashSet<>(Arrays.asList(original, copy)), paths);
    }
}
