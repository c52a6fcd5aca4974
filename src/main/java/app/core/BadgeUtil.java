package app.core;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/** The number on the launcher icon, set through the launcher's own badge interface; 0 clears it. */
public final class BadgeUtil {

    private BadgeUtil() {
    }

    public static boolean updateBadge(Context context, int count) {
        return ShortcutBadger.applyCount(context, count);
    }
}
