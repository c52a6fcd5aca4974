/*
 * Reads a process's name and user id from its /proc entry and maps the name to the installed app's
 * package information. The constructor does all the reading, so an instance holds fixed values.
 * Processes whose name is empty or a path are rejected with ProcessException, and the package
 * lookup is delegated to the context's PackageManager.
 */
package com.app.booster.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A running app process read from /proc/[pid]. */
public class AndroidAppProcess {
    public final int pid;
    public final int uid;
    public final String processName;

    public AndroidAppProcess(int pid) throws IOException, ProcessException {
        this.pid = pid;
        File dir = new File("/proc", String.valueOf(pid));
        // trim() also strips the trailing NUL, because NUL is below a space; the first NUL that is
        // left separates the name from the arguments, so "com.example:remote\0--x\0" yields
        // "com.example:remote".
        String cmdline = new String(Files.readAllBytes(new File(dir, "cmdline").toPath()), StandardCharsets.UTF_8).trim();
        int end = cmdline.indexOf('\0');
        processName = end >= 0 ? cmdline.substring(0, end) : cmdline;
        // A name that starts with "/" is an executable path rather than an app process name.
        if (processName.isEmpty() || processName.startsWith("/")) throw new ProcessException(processName);
        int id = -1;
        for (String line : Files.readAllLines(new File(dir, "status").toPath())) {
            // The first number after "Uid:" is the real uid, so "Uid:\t10123\t10123\t10123\t10123"
            // gives 10123; if no such line exists, uid stays -1.
            if (line.startsWith("Uid:")) id = Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
        }
        uid = id;
    }

    public String getPackageName() {
        // Drops the ":suffix" of a secondary process, so "com.example:remote" becomes
        // "com.example"; a name with no colon is returned whole.
        return processName.split(":")[0];
    }

    public ApplicationInfo getApplicationInfo(Context context, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(getPackageName(), flags);
    }

    /** The process is not an app process. */
    public static class ProcessException extends Exception {
        public ProcessException(String processName) {
            super(processName);
        }
    }
}
