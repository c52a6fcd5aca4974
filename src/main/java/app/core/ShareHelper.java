package app.core;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Shares one of the program's log files (in its external files folder) as text; a missing file shares nothing. */
public class ShareHelper {

    private final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void shareFile(String fileName, String title) {
        File file = new File(activity.getExternalFilesDir(null), fileName);
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(send, title));
        } catch (java.io.IOException e) {
            // no such log file: nothing to share
        }
    }
}
