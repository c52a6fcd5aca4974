/*
 * Copies the selected pictures off the main thread and reports each copy back on the UI thread.
 * onCreate snapshots the selected items from PictureBackupActivity.mDataList under its lock and
 * hands that snapshot to TaskRunner. backUp copies each file, posts onCopied for each success and
 * finally posts the count. The Done button appears only after the last post.
 */
package com.app.booster.ui.imageRecovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;
import com.app.booster.ui.similar_image.DetailSimilarImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.core.ImageInfo;
import app.core.TaskRunner;

/**
 * Backs up the pictures chosen in the picture backup list: copies each into the backup folder
 * (which the list's scan skips), unmarks it and tells the list and the preview its position, then
 * shows how many it copied.
 */
public class ImageRecoveryActivity extends BaseActivity {

    private TextView resultText;

    /**
     * Registration is delegated to DetailSimilarImageActivity, so both screens register receivers
     * the same way.
     */
    public static void addCallback(Context context, BroadcastReceiver receiver, String action) {
        DetailSimilarImageActivity.addCallback(context, receiver, action);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_recovery);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.home_main_function_image_recovery);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.recovery_done).setOnClickListener(v -> finish());
        resultText = findViewById(R.id.recovery_text);
        resultText.setText(R.string.image_backing_up);
        List<ImageInfo> chosen = new ArrayList<>();
        // The lock guards the shared list while the selection is read; the background task then
        // works only on this private copy.
        synchronized (PictureBackupActivity.mDataList) {
            for (ImageInfo info : PictureBackupActivity.mDataList) {
                if (info.isSelected()) {
                    chosen.add(info);
                }
            }
        }
        File folder = new File(PictureBackupActivity.restoreFolderPath);
        TaskRunner.execute(() -> backUp(chosen, folder));
    }

    private void backUp(List<ImageInfo> chosen, File folder) {
        int copied = 0;
        for (ImageInfo info : chosen) {
            try {
                copy(new File(info.getPath()), folder);
                copied++;
                runOnUiThread(() -> onCopied(info));
            } catch (IOException e) {
                // the picture is gone or the folder is full: it stays chosen
            }
        }
        // The lambda needs an effectively final value, so the counter is copied here.
        int count = copied;
        runOnUiThread(() -> {
            resultText.setText(getString(R.string.image_backup_done, count, folder.getPath()));
            findViewById(R.id.recovery_done).setVisibility(View.VISIBLE);
        });
    }

    private void onCopied(ImageInfo info) {
        info.setSelected(false);
        // indexOf matches by equals and returns -1 if the item is no longer in the list; that
        // value is sent as is.
        int position = PictureBackupActivity.mDataList.indexOf(info);
        sendBroadcast(new Intent(PictureBackupActivity.IMAGE_RECOVERY_ACTION).putExtra(DetailSimilarImageActivity.EXTRA_POSITION, position));
    }

    private static void copy(File source, File folder) throws IOException {
        // If the folder cannot be made, opening the output throws IOException, which backUp
        // catches, so the picture is skipped.
        folder.mkdirs();
        File target = new File(folder, source.getName());
        // Names are tried in the order photo.jpg, 1_photo.jpg, 2_photo.jpg and so on, until one is
        // free, so an earlier copy is never overwritten.
        for (int n = 1; target.exists(); n++) {
            target = new File(folder, n + "_" + source.getName());
        }
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            // read returns -1 at end of file, which ends the loop; both streams are closed by
            // try-with-resources.
            for (int read; (read = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, read);
            }
        }
    }
}
