package app.core;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.app.booster.app.BoostApplication;

/** Shows a short message to the user (a toast on the main thread); tagged lines go to {@link AdLogger}. */
public class Logger extends AdLogger {

    public static void log(String msg) {
        show(msg);
    }

    public static void logMessage(String msg) {
        show(msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void show(String msg) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(BoostApplication.getInstance(), msg, Toast.LENGTH_SHORT).show());
    }
}
