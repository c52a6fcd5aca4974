package app.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The app's stored records, kept as JSON in its files folder. */
public class AppDataStore {
    private static AppDataStore instance;
    private final Context context;

    private AppDataStore(Context context) {
        this.context = context;
    }

    public static synchronized AppDataStore getInstance(Context context) {
        if (instance == null) instance = new AppDataStore(context.getApplicationContext());
        return instance;
    }

    /** The stored per-app items (type, package, path, size, summary); none when nothing is stored. */
    public List<JSONObject> loadJsonList() {
        List<JSONObject> list = new ArrayList<>();
        File file = new File(context.getFilesDir(), "app_items.json");
        if (!file.exists()) return list;
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        } catch (IOException | JSONException e) {
            list.clear();
        }
        return list;
    }
}
