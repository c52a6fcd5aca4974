package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu content SDK's content loader (outside code; its server cannot be had).
 * The items come from a local JSON file that the setting {@link #KEY_SOURCE} in the preferences
 * {@link #PREFS} names: {@code {"pageSize": 10, "items": [{"channel": 1, "title": "...", "type": "news",
 * "url": "...", "author": "...", "updateTime": "...", "images": [...], "smallImages": [...],
 * "thumbUrl": "...", "brandName": "...", "duration": 0, "playCounts": 0}]}}. A page of a channel is
 * that channel's items in file order, pageSize at a time. With no source, an unreadable one or an
 * empty page nothing is delivered: the listener hears an error. Results arrive on the main thread.
 */
public class CpuContentSource {
    public static final String PREFS = "news_settings";
    public static final String KEY_SOURCE = "content_source";
    private static final int DEFAULT_PAGE_SIZE = 10;

    public interface Listener {
        void onLoaded(List<IBasicCPUData> items, boolean hasMore);

        void onError(String message);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CpuContentSource(Context context) {
        this.context = context.getApplicationContext();
    }

    public void load(int channelId, int page, Listener listener) {
        List<IBasicCPUData> items = new ArrayList<>();
        boolean hasMore = false;
        String error = null;
        String path = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_SOURCE, "");
        try {
            if (TextUtils.isEmpty(path)) {
                throw new IllegalStateException("no content source");
            }
            JSONObject root = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            int pageSize = root.optInt("pageSize", DEFAULT_PAGE_SIZE);
            JSONArray all = root.getJSONArray("items");
            int seen = 0;
            for (int i = 0; i < all.length(); i++) {
                JSONObject item = all.getJSONObject(i);
                if (item.optInt("channel") != channelId) continue;
                if (seen >= (page - 1) * pageSize && seen < page * pageSize) {
                    items.add(new Item(item));
                } else if (seen >= page * pageSize) {
                    hasMore = true;
                }
                seen++;
            }
            if (items.isEmpty()) error = "no content";
        } catch (Exception e) {
            error = String.valueOf(e.getMessage());
        }
        final String message = error;
        final boolean more = hasMore;
        handler.post(() -> {
            if (message == null) listener.onLoaded(items, more);
            else listener.onError(message);
        });
    }

    /** One content item of the source. */
    static class Item implements IBasicCPUData {
        private final JSONObject json;

        Item(JSONObject json) {
            this.json = json;
        }

        private List<String> list(String key) {
            JSONArray array = json.optJSONArray(key);
            if (array == null) return null;
            List<String> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) result.add(array.optString(i));
            return result;
        }

        @Override
        public String getType() {
            return json.optString("type", null);
        }

        @Override
        public void onImpression(View view) {
        }

        /** Opens the item's page. */
        @Override
        public void handleClick(View view) {
            String url = json.optString("url", "");
            if (url.isEmpty()) return;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        }

        @Override
        public String getAdLogoUrl() {
            return null;
        }

        @Override
        public String getTitle() {
            return json.optString("title", null);
        }

        @Override
        public List<String> getImageUrls() {
            return list("images");
        }

        @Override
        public List<String> getSmallImageUrls() {
            return list("smallImages");
        }

        @Override
        public String getThumbUrl() {
            return json.optString("thumbUrl", null);
        }

        @Override
        public String getBrandName() {
            return json.optString("brandName", null);
        }

        @Override
        public String getAuthor() {
            return json.optString("author", null);
        }

        @Override
        public String getUpdateTime() {
            return json.optString("updateTime", null);
        }

        @Override
        public int getDuration() {
            return json.optInt("duration");
        }

        @Override
        public int getPlayCounts() {
            return json.optInt("playCounts");
        }
    }
}
