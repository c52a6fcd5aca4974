/*
 * Checks that NewsListPresenter pages through a JSON news file that shared preferences name as the
 * content source. The view stub reduces each delivered page to its list of titles and counts load
 * errors. Each presenter call goes through step, so results the presenter posts to the main looper
 * are recorded before the assertions read pages, errors, getPageIndex and hasMore.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.mobads.sdk.api.CpuContentSource;
import com.baidu.mobads.sdk.api.IBasicCPUData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsListPresenterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One entry per onDataLoaded call, in delivery order, so pages.get(n) is the n-th page the
     * view received.
     */
    private final List<List<String>> pages = new ArrayList<>();
    private int errors;

    private final NewsListPresenter.NewsListView view = new NewsListPresenter.NewsListView() {
        @Override
        public void onDataLoaded(List<IBasicCPUData> dataList) {
            List<String> titles = new ArrayList<>();
            for (IBasicCPUData item : dataList) titles.add(item.getTitle());
            pages.add(titles);
        }

        @Override
        public void onLoadError() {
            errors++;
        }

        @Override
        public String getAdSlotKey() {
            return "";
        }
    };

    /**
     * Each test builds a fresh presenter, so page index and hasMore start from the presenter's own
     * initial state.
     */
    private NewsListPresenter presenter(int channelId) {
        return new NewsListPresenter(context, channelId, new NewsListPresenter.PresenterCallback(view));
    }

    /**
     * Draining the main looper after the call lets callbacks posted there reach the view stub
     * before the test asserts on them.
     */
    private void step(Runnable call) {
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refreshLoadsTheFirstPageAndLoadMoreTheNextUntilTheChannelEnds() throws Exception {
        File file = folder.newFile("news.json");
        // With pageSize 3 and the channel-2 entry never delivered, the five channel-1 titles split
        // into "one,two,three" and then "four,five". A page shorter than 3 ends the channel.
        Files.write(file.toPath(), ("{\"pageSize\":3,\"items\":[{\"channel\":1,\"title\":\"one\"},{\"channel\":2,\"title\":\"other\"},"
                + "{\"channel\":1,\"title\":\"two\"},{\"channel\":1,\"title\":\"three\"},{\"channel\":1,\"title\":\"four\"},"
                + "{\"channel\":1,\"title\":\"five\"}]}").getBytes(StandardCharsets.UTF_8));
        // commit writes synchronously, so the path is stored before the presenter is built and
        // reads it.
        context.getSharedPreferences(CpuContentSource.PREFS, Context.MODE_PRIVATE).edit()
                .putString(CpuContentSource.KEY_SOURCE, file.getPath()).commit();
        NewsListPresenter presenter = presenter(NewsChannel.CHANNEL_RECOMMEND.channelId);

        step(presenter::refreshData);
        assertEquals(Arrays.asList("one", "two", "three"), pages.get(0));
        assertEquals(1, presenter.getPageIndex());
        assertTrue(presenter.hasMore());

        step(presenter::loadMoreData);
        assertEquals(Arrays.asList("four", "five"), pages.get(1));
        assertEquals(2, presenter.getPageIndex());
        assertFalse(presenter.hasMore());

        // Loading past the end delivers no page and reports exactly one error, and hasMore stays
        // false.
        step(presenter::loadMoreData);
        assertEquals(2, pages.size());
        assertEquals(1, errors);
        assertFalse(presenter.hasMore());

        // A refresh starts again from the first page and turns hasMore back on, even after the
        // channel had ended.
        step(presenter::refreshData);
        assertEquals(Arrays.asList("one", "two", "three"), pages.get(2));
        assertEquals(1, presenter.getPageIndex());
        assertTrue(presenter.hasMore());
    }

    @Test
    public void withNoSourceNothingIsDeliveredAndTheFirstPageFails() {
        // No source path was stored in preferences here, so the refresh finds nothing to read.
        NewsListPresenter presenter = presenter(NewsChannel.CHANNEL_RECOMMEND.channelId);
        step(presenter::refreshData);
        assertTrue(pages.isEmpty());
        assertEquals(1, errors);
        // A failed first load leaves the index at FIRST_PAGE rather than advancing it.
        assertEquals(NewsListPresenter.FIRST_PAGE, presenter.getPageIndex());
    }
}
