/*
 * Gathers lists of storage mount-point paths. It prefers a system storage service reached through
 * reflection and falls back to reading a mounts file and the primary external storage directory.
 * The constructor looks up the service and three of its methods once. Each public query checks
 * those fields, and when one is missing or yields nothing usable, it falls back to
 * mergeVolumePaths. That method joins the external storage root with the mount points from the
 * file that pass the ten reject patterns. removeNestedPaths and collectSubPaths rely on sort order
 * placing each path right before the paths inside it. Most helpers report an empty result as null
 * rather than as an empty list.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class VolumePathFinder {

    private static final boolean DEBUG = false;

    private Context context;
    /**
     * Looked up once in the constructor; each stays null when its lookup fails, and callers test
     * for null before use.
     */
    private Object mStorageService;
    private Method mGetVolumeList;
    private Method mGetVolumePaths;
    private Method mGetVolumeState;

    /**
     * Compiled lazily by compilePatterns on first use and then reused for every mount line.
     */
    private Pattern rejectPattern1;
    private Pattern rejectPattern2;
    private Pattern rejectPattern3;
    private Pattern rejectPattern4;
    private Pattern rejectPattern5;
    private Pattern rejectPattern6;
    private Pattern rejectPattern7;
    private Pattern rejectPattern8;
    private Pattern rejectPattern9;
    private Pattern rejectPattern10;


    public VolumePathFinder(Context context) {
        this.context = null;
        this.mStorageService = null;
        this.mGetVolumeList = null;
        this.mGetVolumePaths = null;
        this.mGetVolumeState = null;

        this.rejectPattern1 = null;
        this.rejectPattern2 = null;
        this.rejectPattern3 = null;
        this.rejectPattern4 = null;
        this.rejectPattern5 = null;
        this.rejectPattern6 = null;
        this.rejectPattern7 = null;
        this.rejectPattern8 = null;
        this.rejectPattern9 = null;
        this.rejectPattern10 = null;

        this.context = context;
        // Without a context, or before ICE_CREAM_SANDWICH, the reflective fields stay null, which
        // sends every public query to its fallback.
        if ((this.context == null) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            return;
        }

        this.mStorageService = this.context.getSystemService(Strings.decode(""));
        // A failed lookup leaves that method and the ones after it null, including when the
        // service itself is null. The exception is swallowed so the fallbacks still work.
        try {
            this.mGetVolumeList = this.mStorageService.getClass().getMethod(Strings.decode(""));
            this.mGetVolumePaths = this.mStorageService.getClass().getMethod(Strings.decode(""));
            this.mGetVolumeState = this.mStorageService.getClass().getMethod(Strings.decode(""), String.class);
        } catch (Exception e) {}
    }

    /**
     * Appends a separator only when the last character is not one already: "/a" gives "/a/", "/a/"
     * is unchanged, and a null or empty path gives the bare separator.
     */
    public static String withTrailingSeparator(String path) {
        if (TextUtils.isEmpty(path)) {
            return File.separator;
        }

        if (path.charAt(path.length() - 1) != File.separatorChar) {
            path += File.separatorChar;
        }
        return path;
    }

    /**
     * Sorts the given list in place and keeps a path only if it does not start with the most
     * recently kept path plus a separator. Example: [/a/b, /a, /ab] sorts to [/a, /a/b, /ab]. /a
     * is kept, /a/b starts with "/a/" and is dropped, and /ab is kept because the separator stops
     * it from counting as inside /a.
     */
    private ArrayList<String> removeNestedPaths(ArrayList<String> paths) {
        if (paths == null) {
            return null;
        }
        if (paths.isEmpty()) {
            return paths;
        }

        ArrayList<String> filteredPaths = new ArrayList<String>();
        Collections.sort(paths);

        String lastSeparatedPath = null;
        for (String path : paths) {
            if (path == null) {
                continue;
            }

            if (lastSeparatedPath == null) {
                lastSeparatedPath = withTrailingSeparator(path);
                filteredPaths.add(path);
            } else {
                if (!path.startsWith(lastSeparatedPath)) {
                    lastSeparatedPath = withTrailingSeparator(path);
                    filteredPaths.add(path);
                }
            }
        }

        // Null when nothing survived, while an empty input list is returned as it is.
        if (filteredPaths.isEmpty()) {
            return null;
        }
        return filteredPaths;
    }

    private ArrayList<String> getExternalStorageRoots() {
        ArrayList<String> paths = new ArrayList<String>();

        // The primary external storage directory is included only when its state equals a decoded
        // state string.
        if (Environment.getExternalStorageState().equals(Strings.decode(""))) {
            paths.add(Environment.getExternalStorageDirectory().getPath());
        }

        if (paths.isEmpty()) {
            return null;
        }
        return paths;
    }

    /**
     * Adds to the given list, or to a new one, the external storage root and then the accepted
     * mount points from the file. Paths already collected are passed as exclusions, so the file
     * does not add them twice.
     */
    private ArrayList<String> mergeVolumePaths(ArrayList<String> mergedPaths) {
        if (mergedPaths == null) {
            mergedPaths = new ArrayList<String>();
        }

        ArrayList<String> externalPaths = getExternalStorageRoots();
        if (externalPaths != null) {
            if (!externalPaths.isEmpty()) {
                if (mergedPaths.isEmpty()) {
                    mergedPaths = externalPaths;
                } else {
                    mergedPaths.addAll(externalPaths);
                }
            }
        }

        ArrayList<String> filteredMounts = readMountPointsFiltered(mergedPaths);
        if (filteredMounts != null) {
            if (!filteredMounts.isEmpty()) {
                if (mergedPaths.isEmpty()) {
                    mergedPaths = filteredMounts;
                } else {
                    mergedPaths.addAll(filteredMounts);
                }
            }
        }

        if (mergedPaths.isEmpty()){
            return null;
        }
        return mergedPaths;
    }

    /**
     * Called only below ICE_CREAM_SANDWICH. The external storage root joins basePaths when its
     * removability matches the request. For removable requests, mount points from the file that
     * appear in neither list are added too.
     */
    private ArrayList<String> collectPaths(ArrayList<String> basePaths, boolean removable) {
        ArrayList<String> externalPaths = getExternalStorageRoots();

        if (removable == isExternalStorageRemovable()) {
            if (basePaths == null) {
                basePaths = new ArrayList<String>();
            }
            if (externalPaths != null) {
                if (!externalPaths.isEmpty()) {
                    basePaths.addAll(externalPaths);
                }
            }

            if (basePaths != null) {
                if (basePaths.isEmpty()) {
                    basePaths = null;
                }
            }
        }

        // For removable requests, externalPaths becomes the exclusion list for the file scan: the
        // external root plus any basePaths entries it lacks.
        if (removable) {
            if (externalPaths != null) {
                if (externalPaths.isEmpty()) {
                    externalPaths = basePaths;
                } else if ((basePaths != null) && (!basePaths.isEmpty())) {
                    for (int i = 0; i < basePaths.size(); i++) {
                        if (!externalPaths.contains(basePaths.get(i))) {
                            externalPaths.add(basePaths.get(i));
                        }
                    }
                }
            } else {
                externalPaths = basePaths;
            }

            ArrayList<String> filteredMounts = readMountPointsFiltered(externalPaths);
            if (filteredMounts != null) {
                if (!filteredMounts.isEmpty()) {
                    if ((basePaths == null) || (basePaths.isEmpty())) {
                        basePaths = filteredMounts;
                    } else {
                        basePaths.addAll(filteredMounts);
                    }
                }
            }
        }

        return basePaths;
    }

    private ArrayList<String> listVolumePaths() {
        // Same fallback that getAvailableVolumePaths uses, with nested paths removed.
        return removeNestedPaths(mergeVolumePaths(null));
    }

    /**
     * Reads a decoded file path line by line, split on single spaces, and returns the first column
     * of the first line whose second column equals needle. Only lines with at least three columns
     * count, and needle must not be null. Returns null when no line matches or the file cannot be
     * read.
     */
    public static String findDeviceForMountPoint(String needle) {
        String device = null;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(Strings.decode("")));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] columns = line.split(" ");
                if ((columns != null) && (columns.length > 2)) {
                    if (needle.equals(columns[1])) {
                        device = columns[0];
                        break;
                    }
                }
            }

        } catch (IOException ioe) {
        } finally {
            // The reader is closed in every case, and a failure to close is ignored.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ioe) {
            }
        }

        return device;
    }

    /**
     * Returns the second column of each line in the decoded mounts file that isRejectedMountLine
     * accepts, skipping paths in excludePaths and repeats. Returns null when the file is missing
     * or yields nothing.
     */
    private ArrayList<String> readMountPointsFiltered(ArrayList<String> excludePaths) {
        ArrayList<String> mounts = new ArrayList<String>();
        BufferedReader reader = null;

        boolean fileMissing = false;
        try {
            File file = new File(Strings.decode(""));
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        } catch (FileNotFoundException ex) {
            fileMissing = true;
        }

        // Runs until end of file; any read or parse exception ends the loop and keeps what was
        // collected so far.
        while (true) {
            if (!fileMissing) {
                try {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }

                    if (isRejectedMountLine(line)) {
                        continue;
                    }

                    String[] columns = line.split(" ");
                    // Lines with fewer than four space-separated columns are skipped, and the
                    // mount point is the second column.
                    if (columns.length < 4) {
                        continue;
                    }

                    String mountPoint = columns[1];
                    if (excludePaths != null) {
                        if (excludePaths.contains(mountPoint)) {
                            continue;
                        }
                    }
                    if (!mounts.contains(mountPoint)) {
                        mounts.add(mountPoint);
                    }

                } catch (Exception ex) {
                    break;
                }
            } else {
                break;
            }
        }

        if (reader != null) {
            try {
                reader.close();
            } catch (Exception ex) {
            }
        }

        if (mounts.isEmpty()) {
            return null;
        }
        return mounts;
    }

    /**
     * From ICE_CREAM_SANDWICH on, asks the service for its volume list and keeps the volumes whose
     * removable flag equals the request and whose state equals a decoded string. Their paths are
     * returned.
     */
    private ArrayList<String> getVolumePathsByRemovable(boolean removable) {
        ArrayList<String> paths = new ArrayList<String>();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return collectPaths(paths, removable);
        }
        if (this.mStorageService == null) {
            return null;
        }
        if ((this.mGetVolumeList == null) || (this.mGetVolumeState == null)) {
            return null;
        }

        // An exception from any volume ends the scan, and paths gathered before it are still
        // returned.
        try {
            Object[] volumeList = (Object[])this.mGetVolumeList.invoke(this.mStorageService);
            if ((volumeList == null) || (volumeList.length == 0)) {
                return null;
            }

            // Both methods are looked up on the first volume's class and then applied to every
            // volume, so every entry must share that class.
            Method mGetPath = volumeList[0].getClass().getMethod(Strings.decode(""));
            Method mIsRemovable = volumeList[0].getClass().getMethod(Strings.decode(""));
            if ((mGetPath == null) || (mIsRemovable == null)) {
                return null;
            }

            for (int i = 0; i < volumeList.length; i++) {
                if (removable != (Boolean) mIsRemovable.invoke(volumeList[i])) {
                    continue;
                }

                String mountPoint = (String)mGetPath.invoke(volumeList[i]);

                Object state = this.mGetVolumeState.invoke(this.mStorageService, mountPoint);
                if (Strings.decode("").equals(state)) {
                    paths.add(mountPoint);
                }
            }

        } catch (Exception ex) {}

        if (paths.isEmpty()) {
            return null;
        }
        return paths;
    }

    /**
     * Returns the entries right after paths[parentIndex] that lie under it, stopping at the first
     * one that does not, so the list must be sorted as removeNestedPaths leaves it. Example: [/a,
     * /a/b, /a/c, /d] with index 0 gives [/a/b, /a/c]. Returns null for a null or empty list, an
     * index past the end, a null parent, or no children.
     */
    public static ArrayList<String> collectSubPaths(ArrayList<String> paths, int parentIndex) {
        if ((paths == null) || (paths.isEmpty())){
            return null;
        }
        if (parentIndex >= paths.size()) {
            return null;
        }

        String parentPath = paths.get(parentIndex);
        if (parentPath == null) {
            return null;
        }

        ArrayList<String> subPaths = new ArrayList<String>();
        String lastSeparatedPath = withTrailingSeparator(parentPath);
        if (lastSeparatedPath == null) {
            return null;
        }

        for (int i = parentIndex + 1; i < paths.size(); i++) {
            String path = paths.get(i);
            if (path == null) {
                continue;
            }
            if (!path.startsWith(lastSeparatedPath)) {
                break;
            }
            subPaths.add(path);
        }

        if (subPaths.isEmpty()) {
            return null;
        }
        return subPaths;
    }

    /**
     * Returns null when the method or service is missing or the reflective call throws one of the
     * caught exceptions; otherwise it returns whatever array the service gives.
     */
    private String[] getStorageVolumePaths() {
        String[] paths = null;

        if ((this.mGetVolumePaths != null) && (this.mStorageService != null)) {
            try {
                paths = (String[])this.mGetVolumePaths.invoke(this.mStorageService);
            } catch (IllegalArgumentException ega) {
                paths = null;
            } catch (IllegalAccessException ea) {
                paths = null;
            } catch (InvocationTargetException eb) {
                paths = null;
            }
        }

        return paths;
    }

    /**
     * Compiles each still-null pattern from a decoded string and keeps it, so later calls do no
     * work. Returns false if any compilation throws, and the patterns compiled before the failure
     * stay for the next try.
     */
    private boolean compilePatterns() {
        try {
            if (this.rejectPattern1 == null) {
                this.rejectPattern1 = Pattern.compile(Strings.decode(""));
            }
            if (this.rejectPattern2 == null) {
                this.rejectPattern2 = Pattern.compile(Strings.decode(""));
            }
            if (this.rejectPattern3 == null) {
                this.rejectPattern3 = Pattern.compile(Strings.decode(""));
            }
            if (this.rejectPattern4 == null) {
                this.rejectPattern4 = Pattern.compile(Strings.decode(""));
            }
            if (this.rejectPattern5 == null) {
                this.rejectPattern5 = Pattern.compile(Strings.decode(""));
            }
            if (this.rejectPattern6 == null) {
                this.rejectPattern6 = Pattern.compile(Strings.decode(""));
            }
            if (this.rejectPattern7 == null) {
                this.rejectPattern7 = Pattern.compile(Strings.decode(""));
            }
            if (this.rejectPattern8 == null) {
                this.rejectPattern8 = Pattern.compile(Strings.decode(""));
            }
            if (this.rejectPattern9 == null) {
                this.rejectPattern9 = Pattern.compile(Strings.decode(""));
            }
            if (this.rejectPattern10 == null) {
                this.rejectPattern10 = Pattern.compile(Strings.decode(""));
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Calls a static Environment method by reflection; returns false before GINGERBREAD or when
     * the lookup or call fails.
     */
    private boolean isExternalStorageRemovable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }

        Method mIsExternalStorageRemovable;
        try {
            mIsExternalStorageRemovable = Environment.class.getMethod(Strings.decode(""));
            if (mIsExternalStorageRemovable == null) {
                return false;
            }

            return (Boolean) mIsExternalStorageRemovable.invoke(Environment.class);
        } catch (Exception ex) {}

        return false;
    }

    /**
     * Returns true as soon as a line of the decoded file contains both decoded strings. Returns
     * false when the file is missing, a read fails, or no line matches.
     */
    public static boolean isSecureStorageMounted() {
        BufferedReader reader = null;

        boolean fileMissing = false;
        try {
            File file = new File(Strings.decode(""));
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        } catch (FileNotFoundException ex) {
            fileMissing = true;
        }

        while (true) {
            if (!fileMissing) {
                try {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    if (line.contains(Strings.decode(""))) {
                        if (line.contains(Strings.decode(""))) {
                            return true;
                        }
                    }

                } catch (Exception ex) {
                    break;
                }
            } else {
                break;
            }
        }

        if (reader != null) {
            try {
                reader.close();
            } catch (Exception ex) {
            }
        }

        return false;
    }

    private boolean isRejectedMountLine(String line) {
        if (line == null) {
            return true;
        }

        // If the patterns cannot be compiled, every line counts as rejected, so the mount-file
        // scan yields nothing.
        if (!compilePatterns()) {
            return true;
        }

        // A line is kept only if it matches the first three patterns and none of the others.
        boolean isRejected =
            (!rejectPattern1.matcher(line).find()) ||
            (!rejectPattern2.matcher(line).find()) ||
            (!rejectPattern3.matcher(line).find()) ||
            (rejectPattern4.matcher(line).find()) ||
            (rejectPattern5.matcher(line).find()) ||
            (rejectPattern6.matcher(line).find()) ||
            (rejectPattern7.matcher(line).find()) ||
            (rejectPattern8.matcher(line).find()) ||
            (rejectPattern9.matcher(line).find()) ||
            (rejectPattern10.matcher(line).find());

        return isRejected;
    }

    public ArrayList<String> getNonRemovableVolumePaths() {
        return getVolumePathsByRemovable(false);
    }

    public ArrayList<String> getRemovableVolumePaths() {
        return getVolumePathsByRemovable(true);
    }

    /**
     * Returns the service's volume paths whose state equals a decoded string, without removing
     * nested paths. A missing method, an empty array, or no matching volume falls back to
     * mergeVolumePaths.
     */
    public ArrayList<String> getAvailableVolumePaths() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return mergeVolumePaths(null);
        }
        if (this.mGetVolumeState == null) {
            return mergeVolumePaths(null);
        }

        String[] mountPoints = getStorageVolumePaths();
        if ((mountPoints == null) || (mountPoints.length == 0)) {
            return mergeVolumePaths(null);
        }

        ArrayList<String> safeMountPoints = new ArrayList<String>();
        // A failing state query ends the loop but keeps the paths accepted before it.
        try {
            for (int i = 0; i < mountPoints.length; i++) {
                if (mountPoints[i] == null) {
                    continue;
                }
                Object state = this.mGetVolumeState.invoke(this.mStorageService, mountPoints[i]);
                if (Strings.decode("").equals(state)) {
                    safeMountPoints.add(mountPoints[i]);
                }
            }
        } catch (Exception ex) {}

        if (safeMountPoints.isEmpty()) {
            return mergeVolumePaths(null);
        }

        return safeMountPoints;
    }

    /**
     * Follows the steps of getAvailableVolumePaths with its own decoded state string. It passes
     * the result through removeNestedPaths and falls back to listVolumePaths, so a path inside
     * another accepted path is dropped.
     */
    public ArrayList<String> getWritableVolumePaths() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return listVolumePaths();
        }
        if (this.mGetVolumeState == null) {
            return listVolumePaths();
        }

        String[] mountPoints = getStorageVolumePaths();
        if ((mountPoints == null) || (mountPoints.length == 0)) {
            return listVolumePaths();
        }

        ArrayList<String> safeMountPoints = new ArrayList<String>();
        try {
            for (int i = 0; i < mountPoints.length; i++) {
                if (mountPoints[i] == null) {
                    continue;
                }
                Object state = this.mGetVolumeState.invoke(this.mStorageService, mountPoints[i]);
                if (Strings.decode("").equals(state)) {
                    safeMountPoints.add(mountPoints[i]);
                }
            }
        } catch (Exception ex) {}

        if (safeMountPoints.isEmpty()) {
            return listVolumePaths();
        }

        // removeNestedPaths also sorts this list in place, so the paths come back in sorted order.
        return removeNestedPaths(safeMountPoints);
    }

}
