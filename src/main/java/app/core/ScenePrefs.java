package app.core;

import android.content.Context;

/** Whether a scene (a scan started from outside the app) is waiting to be shown. */
public class ScenePrefs {

    private static final String KEY_PENDING_SCENE = "pending_scene";

    public static boolean isPendingScene(Context context) {
        return context.getSharedPreferences("scene_prefs", Context.MODE_PRIVATE).getBoolean(KEY_PENDING_SCENE, false);
    }

    public static void setPendingScene(Context context, boolean pending) {
        context.getSharedPreferences("scene_prefs", Context.MODE_PRIVATE).edit().putBoolean(KEY_PENDING_SCENE, pending).apply();
    }
}
