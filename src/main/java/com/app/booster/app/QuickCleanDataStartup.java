/*
 * Startup task that, off the main thread, loads every stored cache record into a shared static
 * list and fills each record's value from a rule map keyed by the record key. Records with no
 * matching rule get the default decoded string. It returns null, and callers read cacheList
 * afterwards.
 */
package com.app.booster.app;

import android.content.Context;

import com.app.booster.db.AppDatabase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.CacheItem;
import app.core.CacheRules;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.core.AppStartupTask;
import app.core.Strings;

public class QuickCleanDataStartup extends AppStartupTask<String> {

    public static final CopyOnWriteArrayList<CacheItem> cacheList = new CopyOnWriteArrayList<>();

    @Nullable
    @Override
    public String create(@NonNull Context context) {
        final List<CacheItem> cacheItems = AppDatabase.getInstance().getRecordDao().getAll();
        cacheList.addAll(cacheItems);
        final Map<String, String> rules = CacheRules.getRules();
        // The loop walks cacheList rather than cacheItems, so entries already in the list before
        // this call are relabelled as well; the copy-on-write list lets other threads read it
        // during the loop.
        for (CacheItem item : cacheList) {
            String desc = Strings.decode("");
            if (rules.containsKey(item.getKey())) {
                desc = rules.get(item.getKey());
            }
            item.setValue(desc);
        }
        return null;
    }

    @Override
    public boolean waitOnMainThread() {
        return false;
    }

    @Override
    public boolean callCreateOnMainThread() {
        return false;
    }

}
