/*
 * On Android P and later, finds a lock file under the app data directory for the current process
 * and makes sure it can be locked. If another holder blocks the lock, or locking throws, it
 * deletes and recreates the file. Processes other than the main one also get their own WebView
 * data directory suffix, named after the process. Candidate paths are gathered in a set, with
 * extra ones added on custom ROMs. Exceptions are caught and printed, and the task returns null
 * off the main thread.
 */
package com.app.booster.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Set;

import app.core.RomChecker;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.core.AppStartupTask;
import app.core.Strings;
import app.core.ProcessNameUtil;

public class WebViewInitStartup extends AppStartupTask<String> {

    /**
     * Creates the file only when the preceding delete succeeded and nothing is there now; any
     * exception is printed and swallowed.
     */
    private static void createFile(File file, boolean result) {
        try {
            if (result && !file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static void tryLockOrRecreateFile(File file) {
        try {
            final RandomAccessFile randomAccessFile = new RandomAccessFile(file, Strings.decode(""));
            final FileChannel channel = randomAccessFile.getChannel();
            // tryLock returns null when another process holds an overlapping lock; a non-null lock
            // is released right away because only the check matters.
            FileLock fileLock = channel.tryLock();
            if (fileLock != null) {
                fileLock.close();
            } else {
                final boolean deleteResult = file.delete();
                createFile(file, deleteResult);
            }
        } catch (Exception e) {
            // The exception path also resets the file, but it tries the delete only when the file
            // exists.
            e.printStackTrace();
            // 如果文件锁定失败，进行重置
            boolean deleteResult = false;
            if (file.exists()) {
                deleteResult = file.delete();
            }
            createFile(file, deleteResult);
        }
    }

    @Nullable
    @Override
    public String create(@NonNull Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        try {
            final Set<String> pathList = new HashSet<>();
            final String dataPath = context.getDataDir().getAbsolutePath();
            final String primaryDirPath = Strings.decode("");
            final String alternateDirPath = Strings.decode("");
            final String suffix = Strings.decode("");
            final String processName = ProcessNameUtil.getProcessName(context);
            // A null or different process name lands here, and a null or empty name falls back to
            // the package name for the suffix.
            if (!TextUtils.equals(context.getPackageName(), processName)) {
                String suffixName = processName;
                if (TextUtils.isEmpty(suffixName)) {
                    suffixName = context.getPackageName();
                }
                // Android requires this call before the process first uses a WebView; calling it
                // later throws IllegalStateException.
                WebView.setDataDirectorySuffix(suffixName);
                suffixName = Strings.decode("") + suffixName;
                pathList.add(dataPath + primaryDirPath + suffixName + suffix);
                if (RomChecker.isCustomRom()) {
                    pathList.add(dataPath + alternateDirPath + suffixName + suffix);
                }
            } else {
                final String subPath = Strings.decode("") + processName;
                pathList.add(dataPath + primaryDirPath + suffix);
                pathList.add(dataPath + primaryDirPath + subPath + suffix);
                if (RomChecker.isCustomRom()) {
                    pathList.add(dataPath + alternateDirPath + suffix);
                    pathList.add(dataPath + alternateDirPath + subPath + suffix);
                }
            }
            // only the first existing lock file is checked
            for (String path : pathList) {
                final File lockFile = new File(path);
                if (lockFile.exists()) {
                    tryLockOrRecreateFile(lockFile);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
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
