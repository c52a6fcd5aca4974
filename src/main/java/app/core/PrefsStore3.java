/*
 * Base for a key-value store backed by SharedPreferences that subclasses supply through
 * createPrefs. getPrefs caches that instance while isPersistent returns true and otherwise calls
 * createPrefs on every access. Getters read straight through with a default, and each write opens
 * its own editor and commits it asynchronously with apply, so only removeAll batches changes.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public abstract class PrefsStore3 {

    private static final String DECODED_TEXT = StringDecoder.decode("");
    private SharedPreferences prefs;

    private SharedPreferences getPrefs()
    {
        // Non-persistent stores drop any cached instance and get a fresh one on each call;
        // overriding isPersistent controls this.
        if(!isPersistent())
        {
            prefs = null;
            return createPrefs();
        }
        if(prefs == null) {
            prefs = createPrefs();
        }
        return prefs;
    }

    public abstract SharedPreferences createPrefs();

    public void clear2(){
        getPrefs().edit().clear().apply();
    }

    public boolean contains2(String key){
        return getPrefs().contains(key);
    }

    public boolean getBoolean2(String key, boolean defaultValue){
        return getPrefs().getBoolean(key, defaultValue);
    }

    public float getFloat2(String key, float defaultValue){
        return getPrefs().getFloat(key, defaultValue);
    }

    public int getInt2(String key, int defaultValue){
        return getPrefs().getInt(key, defaultValue);
    }

    public long getLong2(String key, long defaultValue){
        return getPrefs().getLong(key, defaultValue);
    }

    public SharedPreferences openPrefs(@NonNull Context context, @NonNull String name, boolean clear)
    {
        // Private mode limits the file to this app.
        SharedPreferences sharedpreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sharedpreferences;
    }

    /**
     * The unsuffixed getters delegate to the suffixed ones, so overriding a suffixed getter
     * changes both.
     */
    public int getInt(String key, int defaultValue){
        return getInt2(key, defaultValue);
    }

    public long getLong(String key, long defaultValue){
        return getLong2(key, defaultValue);
    }

    public String getString(String key, String defaultValue){
        return getString2(key, defaultValue);
    }

    public String getString2(String key, String defaultValue){
        return getPrefs().getString(key, defaultValue);
    }

    public Set<String> getStringSet2(String key, Set<String> defaultValue){
        return getPrefs().getStringSet(key, defaultValue);
    }

    public boolean isPersistent(){
        return true;
    }

    public void putBoolean2(String key, boolean value){
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public void putFloat2(String key, float value){
        getPrefs().edit().putFloat(key, value).apply();
    }

    public void putInt2(String key, int value){
        getPrefs().edit().putInt(key, value).apply();
    }

    public void putLong2(String key, long value){
        getPrefs().edit().putLong(key, value).apply();
    }

    public void putString2(String key, String value){
        getPrefs().edit().putString(key, value).apply();
    }

    public void putStringSet2(String key, Set<String> values){
        // A null set is stored as an empty set instead of removing the key.
        if(values == null) {
            values = new HashSet<String>();
        }
        getPrefs().edit().putStringSet(key, values).apply();
    }

    public void remove2(String key){
        getPrefs().edit().remove(key).apply();
    }

    /**
     * All keys go into one editor and one apply; an empty argument list applies an empty edit.
     */
    public void removeAll(String... keys){
        SharedPreferences.Editor editor = getPrefs().edit();
        for(String s : keys) editor.remove(s);
        editor.apply();
    }
}
