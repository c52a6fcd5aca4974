/*
 * Finds junk of one chosen category (empty folders, APK, temp, log or large files, or thumbnail
 * folders) under the controller's root paths. It reports each hit to resultListener and keeps a
 * running byte total per category in sizeByType. scan runs scanPaths, which handles thumbnail
 * folders directly and then, on API 11 and up, queries the MediaStore Files table through scanAll.
 * It falls back to the recursive walk in scanFileSystem when no media provider resolves or the API
 * is older. The walk hands directories to emptyFolderFilter and files to the itemFilter chain,
 * whose match methods call the same create methods the MediaStore loops use; progress goes to
 * controller.updateProgress and each category ends with notifyTypeFinished carrying its total.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.app.booster.app.BoostApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JunkScanner extends BaseScanner {
    private static final int DIR_CODE_LIMIT = 1000003;
    /**
     * Byte threshold for LargeFileFilter: 10485760 = 10 × 1024 × 1024, so a file of exactly
     * 10485760 bytes qualifies and one byte less does not.
     */
    public static final long LARGE_FILE_MIN_SIZE = 10485760L;
    public static final String MEDIA_SELECTION = Strings.decode("");
    public static final String MEDIA_VOLUME = Strings.decode("");
    public static final int SAFE_CODE_LIMIT = 1000000;
    private static final int PREFIX_CODE_LIMIT = 1000003;
    private static final String DEFAULT_FOLDER_NAME = Strings.decode("");
    /**
     * Compared by exact path equality against root plus entry, so only these folders themselves
     * are skipped, not folders inside them.
     */
    private static final String[] EMPTY_FOLDER_EXCLUDES = {Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode("")};
    private static final int ROOT_LEVEL = 1;
    private static final String[] THUMBNAIL_DIRS = {Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode("")};
    /**
     * Used as path prefixes, under each root in queryApkFiles and under currentPath in ApkFilter,
     * so anything inside these folders is skipped.
     */
    public static final String[] APK_EXCLUDED_DIRS = {Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode("")};
    private static final String[] LOG_EXCLUDES = {Strings.decode(""), Strings.decode("")};
    private static final String[] TEMP_EXCLUDES = {Strings.decode("")};
    /**
     * Compared by isMediaExtension against lowercased extensions of 3 to 6 characters.
     */
    private final String[] excludedExtensions = {Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode("")};
    /**
     * Set only for EMPTY_FOLDER; walkTree runs it on directories, apart from itemFilter.
     */
    private FileCollector emptyFolderFilter;
    /**
     * Head of the filter chain walkTree applies to files; null for EMPTY_FOLDER, THUMBNAIL and any
     * category without a filter.
     */
    private final FileCollector itemFilter;
    private final String[] rootPaths;
    private final ArrayList<FileCategory> scanTypes = new ArrayList<>();
    /**
     * Holds a key only for the category given to the constructor; each create method adds to its
     * own category's entry and relies on that key being there.
     */
    private final Map<FileCategory, Long> sizeByType = new HashMap<>();
    /**
     * Non-null only in THUMBNAIL mode, where scanPaths calls scanThumbnails.
     */
    private FileCategory thumbnailType = null;
    /**
     * Root being walked by scanFileSystem; the filters build their exclusion paths from it, so it
     * must be set before walkTree runs.
     */
    private String currentPath;
    /**
     * Depth of the node walkTree last entered; 1 is a direct child of a root, the only depth
     * EmptyFolderFilter accepts.
     */
    private int currentDepth;
    /**
     * Lowercased external storage path plus a decoded suffix, or null when the storage state check
     * fails; read by isIncluded.
     */
    private final String externalRootLower;

    /**
     * Sets up one category. EMPTY_FOLDER gets its own directory filter, THUMBNAIL is kept aside,
     * and file categories get one FileCollector each. Throws IllegalArgumentException when the
     * controller gives no root paths.
     */
    public JunkScanner(Context context, ScanController scanController, FileCategory category) {
        super(context, scanController);

        this.rootPaths = scanController.getInstalledNames();
        if ((this.rootPaths == null) || (this.rootPaths.length == 0)) {
            throw new IllegalArgumentException(Strings.decode(""));
        }
        ArrayList<FileCollector> filters = new ArrayList<>();
        // Seeds the total at 0, so the create methods can add to it and notifyTypeFinished reports
        // 0 when nothing is found.
        this.sizeByType.put(category, 0L);
        this.scanTypes.add(category);
        LargeFileFilter largeFileFilter;
        if (category == FileCategory.EMPTY_FOLDER) {
            this.emptyFolderFilter = new EmptyFolderFilter();
            largeFileFilter = null;
        } else if (category == FileCategory.THUMBNAIL) {
            this.thumbnailType = category;

            // Removed so scanAll and scanFileSystem skip it; scanThumbnails handles it, and the 0
            // total stays in sizeByType for addThumbnail.
            this.scanTypes.remove(category);
            largeFileFilter = null;
        } else if (category == FileCategory.APK_FILE) {
            filters.add(new ApkFilter());
            largeFileFilter = null;
        } else if (category == FileCategory.TEMP_FILE) {
            filters.add(new TempFilter());
            largeFileFilter = null;
        } else if (category == FileCategory.LOG_FILE) {
            filters.add(new LogFilter());
            largeFileFilter = null;
        } else if (category == FileCategory.LARGE_FILE) {
            largeFileFilter = new LargeFileFilter();
        } else {
            largeFileFilter = null;
        }
        // The first filter becomes the head and the rest become children, tried only when the head
        // does not match; a LargeFileFilter becomes the head's parent so it runs ahead of the
        // chain. With one category, as here, the chain holds at most one filter.
        FileCollector collector = null;
        if (!filters.isEmpty()) {
            collector = filters.get(0);
            for (int i = 1; i < filters.size(); i++) {
                collector.addChild(filters.get(i));
            }
        }
        if (largeFileFilter != null) {
            if (collector != null) {
                collector.setParent(largeFileFilter);
            } else {
                collector = largeFileFilter;
            }
        }
        this.itemFilter = collector;

        // externalRootLower is set only when the storage state equals the decoded string.
        if (Strings.decode("").equals(Environment.getExternalStorageState())) {
            String str = Environment.getExternalStorageDirectory().getAbsolutePath() + Strings.decode("");
            this.externalRootLower = str.toLowerCase();
        } else {
            this.externalRootLower = null;
        }
    }

    /**
     * Queries MediaStore with MEDIA_SELECTION and reports each existing path not under an
     * APK_EXCLUDED_DIRS folder of any root. createApkItem still drops files PackageCache has no
     * info for. Any exception ends the query, and finally closes the cursor either way.
     */
    @SuppressLint({"NewApi"})
    private void queryApkFiles(int progress) {
        Cursor cursor = null;
        try {
            cursor = BoostApplication.getInstance().getContentResolver().query(MediaStore.Files.getContentUri(MEDIA_VOLUME), new String[]{Strings.decode("")}, MEDIA_SELECTION, new String[]{Strings.decode("")}, null);
            if (cursor == null) {

                return;
            }
            int count = cursor.getCount();
            // An empty result still moves progress to this category's share so the bar does not
            // stall.
            if (count == 0) {
                this.controller.updateProgress(progress, null);
            } else {

                for (int j = 0; cursor.moveToNext(); j++) {
                    // Checked per row so a stop leaves mid-query; finally still closes the cursor.
                    if (stopped) {

                        return;
                    }
                    // Column 0 is the only projected column, the file path.
                    String path = cursor.getString(0);
                    int share = BaseScanner.progressShare(progress, j, count);
                    // Progress is sent before the existence check, so skipped rows advance it too.
                    this.controller.updateProgress(share, path);
                    File file = new File(path);
                    if (file.exists()) {
                        boolean excluded = false;
                        for (String rootPath : this.rootPaths) {
                            for (String excludedDir : APK_EXCLUDED_DIRS) {
                                // Prefix match: the excluded folder also covers everything below
                                // it.
                                if (path.startsWith(new File(rootPath, excludedDir).getAbsolutePath())) {
                                    excluded = true;
                                    break;
                                }
                            }
                            if (excluded) {
                                break;
                            }
                        }

                        if (!excluded) {
                            createApkItem(file, path);
                        }
                    }
                }

            }

        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Queries MediaStore for rows whose format is MTP FORMAT_ASSOCIATION, the folder format, and
     * reports those that exist and list no entries. Folders exactly equal to an
     * EMPTY_FOLDER_EXCLUDES entry under a root are skipped. No depth check happens here, so nested
     * empty folders are reported, unlike in the walk.
     */
    @SuppressLint({"NewApi"})
    private void scanEmptyFolders(int progress) {
        Cursor cursor = null;
        try {
            cursor = BoostApplication.getInstance().getContentResolver().query(MediaStore.Files.getContentUri(MEDIA_VOLUME), new String[]{Strings.decode("")}, Strings.decode(""), new String[]{Integer.toString(android.mtp.MtpConstants.FORMAT_ASSOCIATION)}, null);
            if (null == cursor) {

                return;
            }
            int count = cursor.getCount();
            if (count == 0) {
                this.controller.updateProgress(progress, null);
            } else {

                int j = 0;
                while (cursor.moveToNext()) {
                    if (stopped) {

                        return;
                    }
                    String path = cursor.getString(0);
                    File file;
                    if ((file = new File(path)).exists()) {
                        String[] names = file.list();
                        // list() returns null for unreadable paths or non-directories, so those
                        // count as empty too.
                        if ((names == null) || (names.length == 0)) {

                            boolean excluded = false;
                            for (String rootPath : this.rootPaths) {
                                for (String excludedDir : EMPTY_FOLDER_EXCLUDES) {
                                    if (path.equals(new File(rootPath, excludedDir).getAbsolutePath())) {
                                        excluded = true;
                                        break;
                                    }
                                }
                                if (excluded) {
                                    break;
                                }
                            }

                            if (!excluded) {
                                createEmptyFolderItem(path, file.length());
                            }
                        }
                    }
                    // Progress follows the row's handling, so every row, kept or not, advances it.
                    int share = BaseScanner.progressShare(progress, j, count);
                    this.controller.updateProgress(share, path);
                    j++;
                }

            }

        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads path, size and media id per row of a decoded selection and passes every existing file
     * to createLargeFileItem with the indexed size and id. LARGE_FILE_MIN_SIZE is not checked on
     * this path.
     */
    @SuppressLint({"NewApi"})
    private void scanLargeFiles(int progress) {
        Cursor cursor = null;
        try {
            cursor = BoostApplication.getInstance().getContentResolver().query(MediaStore.Files.getContentUri(MEDIA_VOLUME), new String[]{Strings.decode(""), Strings.decode(""), Strings.decode("")}, Strings.decode(""), null, null);
            if (cursor == null) return;


            int count = cursor.getCount();
            if (count == 0) {
                this.controller.updateProgress(progress, null);
            } else {

                for (int j = 0; cursor.moveToNext(); j++) {
                    if (stopped) {

                        return;
                    }
                    String path = cursor.getString(0);
                    // Columns by position follow the projection order: 0 path, 1 size, 2 media id.
                    long size = cursor.getLong(1);
                    long mediaId = cursor.getLong(2);
                    File file = new File(path);
                    if (file.exists()) {
                        createLargeFileItem(file, path, size, mediaId);
                    }
                    int share = BaseScanner.progressShare(progress, j, count);
                    this.controller.updateProgress(share, path);
                }

            }

        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads path and size for rows matching MEDIA_SELECTION with a decoded argument and reports
     * each existing path through createLogItem, using the indexed size rather than File.length().
     */
    @SuppressLint({"NewApi"})
    private void scanLogFiles(int progress) {
        Cursor cursor = null;
        try {
            cursor = BoostApplication.getInstance().getContentResolver().query(MediaStore.Files.getContentUri(MEDIA_VOLUME), new String[]{Strings.decode(""), Strings.decode("")}, MEDIA_SELECTION, new String[]{Strings.decode("")}, null);
            if (cursor == null) return;


            int count = cursor.getCount();
            if (count == 0) {
                this.controller.updateProgress(progress, null);
            } else {

                for (int j = 0; cursor.moveToNext(); j++) {
                    if (stopped) {

                        return;
                    }
                    String path = cursor.getString(0);
                    long size = cursor.getLong(1);
                    if (new File(path).exists()) {
                        createLogItem(path, size);
                    }
                    int share = BaseScanner.progressShare(progress, j, count);
                    this.controller.updateProgress(share, path);
                }

            }

        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs one MediaStore query per scanTypes entry, each with its own progress share, then calls
     * notifyTypeFinished with that category's total. Returns false only when no MediaStore
     * provider resolves, which sends scanPaths to the file walk. A stop returns true so no
     * fallback runs; in THUMBNAIL mode scanTypes is empty and this returns true at once.
     */
    private boolean scanAll(int progress) {
        if (stopped) {
            return true;
        }
        // Without a media index to ask, the walk of the file system (scanFileSystem) scans instead.
        if (context.getPackageManager().resolveContentProvider(MediaStore.AUTHORITY, 0) == null) {
            return false;
        }
        int count = this.scanTypes.size();
        for (int j = 0; j < count; j++) {
            int share = BaseScanner.progressShare(progress, j, count);
            FileCategory category = this.scanTypes.get(j);
            if (category == FileCategory.EMPTY_FOLDER) {
                scanEmptyFolders(share);
            } else if (category == FileCategory.APK_FILE) {
                queryApkFiles(share);
            } else if (category == FileCategory.TEMP_FILE) {
                scanTempFiles(share);
            } else if (category == FileCategory.LOG_FILE) {
                scanLogFiles(share);
            } else if (category == FileCategory.LARGE_FILE) {
                scanLargeFiles(share);
            } else {
                // Categories without a query still get their share of progress.
                this.controller.updateProgress(share, null);
            }
            this.controller.notifyTypeFinished(category, this.sizeByType.get(category));
        }
        return true;
    }

    /**
     * Same pattern as the other queries, but keeps only regular files (isFile) not under a
     * TEMP_EXCLUDES folder of any root, with the indexed size.
     */
    @SuppressLint({"NewApi"})
    private void scanTempFiles(int progress) {
        Cursor cursor = null;
        try {
            cursor = BoostApplication.getInstance().getContentResolver().query(MediaStore.Files.getContentUri(MEDIA_VOLUME), new String[]{Strings.decode(""), Strings.decode("")}, Strings.decode(""), null, null);
            if (cursor == null) return;
            int count = cursor.getCount();
            if (count == 0) {
                this.controller.updateProgress(progress, null);
            } else {
                for (int j = 0; cursor.moveToNext(); j++) {
                    if (stopped) return;
                    String path = cursor.getString(0);
                    long size = cursor.getLong(1);
                    File file;
                    if (((file = new File(path)).exists()) && (file.isFile())) {
                        boolean excluded = false;
                        for (String rootPath : this.rootPaths) {
                            for (String excludedDir : TEMP_EXCLUDES) {
                                if (path.startsWith(new File(rootPath, excludedDir).getAbsolutePath())) {
                                    excluded = true;
                                    break;
                                }
                            }
                            if (excluded) {
                                break;
                            }
                        }

                        if (!excluded) {
                            createTempItem(path, size);
                        }
                    }
                    int share = BaseScanner.progressShare(progress, j, count);
                    this.controller.updateProgress(share, path);
                }
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Walks each root's direct entries through walkTree, splitting progress first by root, then by
     * entry. Totals are reported once, after the last root, so they sum all roots. The early
     * exits, for no existing root or no filter, report at once instead, the second with 0.
     */
    private void scanFileSystem(int progress) {
        if (stopped) {
            return;
        }
        int rootCount;
        File rootDir;
        if (!FileUtils.anyExists(this.rootPaths)) {
            this.controller.updateProgress(progress, null);
            for (FileCategory category : this.scanTypes) {
                this.controller.notifyTypeFinished(category, this.sizeByType.get(category));
            }

            return;
        }
        // THUMBNAIL and categories without a filter end here; reportPath(null) sends an empty path
        // string.
        if ((this.itemFilter == null) && (this.emptyFolderFilter == null)) {
            reportPath(null, progress);
            for (FileCategory category : this.scanTypes) {
                this.controller.notifyTypeFinished(category, 0L);
            }

            return;
        }
        rootCount = this.rootPaths.length;
        if (rootCount == 0) {
            this.controller.updateProgress(progress, null);
        }

        // splitProgress may return null; rootShare then falls back to j.
        int[] rootProgress = BaseScanner.splitProgress(null, this.rootPaths, progress);
        int j = 0;
        int rootIndex = 0;
        while (rootIndex < rootCount) {
            this.currentPath = this.rootPaths[rootIndex];
            rootDir = new File(this.currentPath);
            int rootShare;
            if (rootProgress != null) {
                rootShare = rootProgress[rootIndex];
            } else {
                rootShare = j;
            }
            String[] names;
            // An empty or unreadable root still moves progress, and if it is the last root it
            // still triggers the totals.
            if ((names = rootDir.list()) == null || names.length == 0) {
                this.controller.updateProgress(rootShare, null);
                if (rootIndex == rootCount - 1) {
                    for (FileCategory category : this.scanTypes) {
                        this.controller.notifyTypeFinished(category, this.sizeByType.get(category));
                    }
                }
            } else {
                int nameIndex = 0;
                for (String name : names) {
                    if (stopped) {
                        return;
                    }
                    int childProgress = BaseScanner.progressShare(rootShare, nameIndex, names.length);
                    // Root entries start at depth 1, which lets EmptyFolderFilter match only
                    // folders directly under a root.
                    walkTree(new File(this.currentPath, name), 1, childProgress, this.currentPath);
                    nameIndex++;
                }
                if (rootIndex == rootCount - 1) {
                    for (FileCategory category : this.scanTypes) {
                        this.controller.notifyTypeFinished(category, this.sizeByType.get(category));
                    }
                }
            }
            rootIndex++;
        }
    }

    /**
     * Adds each existing THUMBNAIL_DIRS folder under every root as one item. It then adds a
     * decoded subfolder of the public DCIM directory unless that path was already added, and
     * reports the THUMBNAIL total. It runs before the MediaStore or walk step and does not check
     * stopped itself.
     */
    @SuppressLint({"NewApi"})
    private void scanThumbnails() {
        ArrayList<String> foundPaths = new ArrayList<>();
        for (String rootPath : this.rootPaths) {
            for (String thumbnailDir : THUMBNAIL_DIRS) {
                File file;
                if ((file = new File(rootPath, thumbnailDir)).exists()) {
                    if (file.isDirectory()) {

                        addThumbnail(file);
                        foundPaths.add(file.getAbsolutePath());
                    }
                }
            }
        }
        // getExternalStoragePublicDirectory needs API 8 (FROYO).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            file = new File(file, Strings.decode(""));
            if ((file.exists()) && (file.isDirectory())) {
                // Keeps the same folder from being counted twice when a root already covered it.
                if (!foundPaths.contains(file.getAbsolutePath())) {

                    addThumbnail(file);
                }
            }
        }
        this.controller.notifyTypeFinished(FileCategory.THUMBNAIL, this.sizeByType.get(FileCategory.THUMBNAIL));
    }

    /**
     * Codes under SAFE_CODE_LIMIT always pass; codes under 1000003 pass when the lowercased path
     * starts with externalRootLower or with root plus a decoded subfolder; larger codes never
     * pass. Example: 999999 returns true with no path check, 1000001 needs a prefix match, 1000003
     * returns false.
     */
    private boolean isIncluded(int code, String path, String rootPath) {
        if (code < SAFE_CODE_LIMIT) return true;
        if ((this.externalRootLower != null) &&
                (code < 1000003) && (path.toLowerCase().startsWith(this.externalRootLower))) {
            return true;
        }
        if (code < 1000003) {
            return path.toLowerCase().startsWith(new File(rootPath, Strings.decode("")).getAbsolutePath());
        }
        return false;
    }

    /**
     * scanning stays true while scanPaths runs and is reset when it returns.
     */
    @Override
    public void scan(int progress) {
        this.scanning = true;
        scanPaths(progress);
        this.scanning = false;
    }

    public interface ItemListener {
        void accept(File file);
    }

    /**
     * Non-static inner class, so each filter reads the scanner's currentPath and currentDepth and
     * calls its create methods. Reporting happens inside those create methods; walkTree ignores
     * the list collect returns.
     */
    public abstract class FileCollector {
        private FileCollector parent;
        private List<FileCollector> children;

        private FileCollector() {
        }

        public abstract JunkItem match(File file);

        /**
         * Children are tried in insertion order, and the first to match wins.
         */
        public final void addChild(FileCollector child) {
            if (this.children == null) {
                this.children = new ArrayList<>();
            }
            this.children.add(child);
        }

        /**
         * The parent chain runs before this filter in collect, so its items come first in the
         * list.
         */
        public final void setParent(FileCollector parent) {
            this.parent = parent;
        }

        // Runs the parent chain first, then this filter; children are only tried when this filter
        // has no match, and only the first matching child is kept.
        public final List<JunkItem> collect(File file) {
            List<JunkItem> items = null;
            if (this.parent != null) {
                items = this.parent.collect(file);
            }
            JunkItem item;
            if ((item = match(file)) != null) {
                if (items == null) {
                    items = new ArrayList<>(1);
                }
                items.add(item);
                return items;
            }
            if (this.children != null) {
                for (FileCollector child : this.children) {
                    if ((item = child.match(file)) != null) {
                        if (items == null) {
                            items = new ArrayList<>(1);
                        }
                        items.add(item);
                        break;
                    }
                }
            }
            // Null when neither the parent chain, this filter nor any child matched.
            return items;
        }
    }

    /**
     * Matches paths ending in the decoded suffix except under APK_EXCLUDED_DIRS of the current
     * root; may still yield null when createApkItem finds no package info.
     */
    public final class ApkFilter
            extends FileCollector {
        private ApkFilter() {
            super();
        }

        @Override
        public JunkItem match(File file) {
            String path;
            if ((path = file.getAbsolutePath()).endsWith(Strings.decode(""))) {
                for (String excludedDir : APK_EXCLUDED_DIRS) {
                    if (path.startsWith(new File(JunkScanner.this.currentPath, excludedDir).getAbsolutePath())) {
                        return null;
                    }
                }

                return JunkScanner.this.createApkItem(file, path);
            }
            return null;
        }
    }

    /**
     * Uses the on-disk length and passes -1 as media id, unlike scanLargeFiles, which passes the
     * indexed id.
     */
    public final class LargeFileFilter
            extends FileCollector {
        private LargeFileFilter() {
            super();
        }

        @Override
        public JunkItem match(File file) {
            long size = file.length();
            if (size >= LARGE_FILE_MIN_SIZE) {
                return JunkScanner.this.createLargeFileItem(file, file.getAbsolutePath(), size, -1L);
            }
            return null;
        }
    }

    /**
     * Matches either of two decoded path suffixes and reports the current File.length().
     */
    public final class LogFilter
            extends FileCollector {
        private LogFilter() {
            super();
        }

        @Override
        public JunkItem match(File file) {
            String path;
            if (((path = file.getAbsolutePath()).endsWith(Strings.decode(""))) || (path.endsWith(Strings.decode("")))) {
                return JunkScanner.this.createLogItem(path, file.length());
            }
            return null;
        }
    }

    /**
     * Rejects anything under a TEMP_EXCLUDES folder of the current root first, then accepts names
     * ending in the decoded suffix or equal to the decoded name.
     */
    public final class TempFilter
            extends FileCollector {
        private TempFilter() {
            super();
        }

        @Override
        public JunkItem match(File file) {
            for (String excludedDir : JunkScanner.TEMP_EXCLUDES) {
                if (file.getAbsolutePath().startsWith(new File(JunkScanner.this.currentPath, excludedDir).getAbsolutePath())) {
                    return null;
                }
            }
            String name;
            if ((name = file.getName()).endsWith(Strings.decode(""))) {
                return JunkScanner.this.createTempItem(file.getAbsolutePath(), file.length());
            }
            if (Strings.decode("").equals(name)) {
                return JunkScanner.this.createTempItem(file.getAbsolutePath(), file.length());
            }
            return null;
        }
    }

    /**
     * Acts only at depth 1, reading currentDepth that walkTree sets just before the call, so the
     * walk never reports deeper empty folders.
     */
    public final class EmptyFolderFilter
            extends FileCollector {
        private EmptyFolderFilter() {
            super();
        }

        @Override
        public JunkItem match(File file) {
            if (JunkScanner.this.currentDepth != 1) {
                return null;
            }
            String path = file.getAbsolutePath();
            String[] names;
            if (((names = file.list()) == null) || (names.length == 0)) {
                boolean excluded = false;
                for (String excludedDir : JunkScanner.EMPTY_FOLDER_EXCLUDES) {
                    // Exact match, so only the named folders themselves are skipped.
                    if (path.equals(new File(JunkScanner.this.currentPath, excludedDir).getAbsolutePath())) {
                        excluded = true;
                        break;
                    }
                }
                if (!excluded) {
                    return JunkScanner.this.createEmptyFolderItem(path, file.length());
                }
            }
            return null;
        }
    }

    /**
     * size is File.length() of the folder, which Java leaves unspecified for directories. In this
     * and the other create methods the total grows even after a stop; only the listener call is
     * skipped.
     */
    private JunkItem createEmptyFolderItem(String path, long size) {
        JunkItem item = new JunkItem();
        item.category = FileCategory.EMPTY_FOLDER;
        item.path = path;
        item.isDirectory = true;
        item.size = size;
        item.fileCount = 1;
        this.sizeByType.put(FileCategory.EMPTY_FOLDER, this.sizeByType.get(FileCategory.EMPTY_FOLDER) + item.size);
        if (!stopped) {
            this.resultListener.onJunkFound(FileCategory.EMPTY_FOLDER, item);
        }
        return item;
    }

    /**
     * Item and size come from PackageCache; a path with no cached info yields null and adds
     * nothing to the total.
     */
    private JunkItem createApkItem(File file, String path) {
        ApkInfo apkInfo = PackageCache.getInstance().get(path);
        JunkItem item;
        if (apkInfo != null) {
            item = apkInfo.toJunkItem();
        } else {
            item = null;
        }
        if (item == null) {
            return null;
        }
        this.sizeByType.put(FileCategory.APK_FILE, this.sizeByType.get(FileCategory.APK_FILE) + item.size);
        if (!stopped) {
            this.resultListener.onJunkFound(FileCategory.APK_FILE, item);
        }
        return item;
    }

    private JunkItem createTempItem(String path, long size) {
        JunkItem item = new JunkItem();
        item.category = FileCategory.TEMP_FILE;
        item.path = path;
        item.size = size;
        item.fileCount = 1;
        this.sizeByType.put(FileCategory.TEMP_FILE, this.sizeByType.get(FileCategory.TEMP_FILE) + item.size);
        if (!stopped) {
            this.resultListener.onJunkFound(FileCategory.TEMP_FILE, item);
        }
        return item;
    }

    private JunkItem createLogItem(String path, long size) {
        JunkItem item = new JunkItem();
        item.category = FileCategory.LOG_FILE;
        item.path = path;
        item.fileCount = 1;
        item.size = size;
        this.sizeByType.put(FileCategory.LOG_FILE, this.sizeByType.get(FileCategory.LOG_FILE) + item.size);
        if (!stopped) {
            this.resultListener.onJunkFound(FileCategory.LOG_FILE, item);
        }
        return item;
    }

    /**
     * Fills name, modification time and a type derived from the file name; items start unselected
     * and not recommended. mediaId is the MediaStore id or -1 from LargeFileFilter.
     */
    private JunkItem createLargeFileItem(File file, String path, long size, long mediaId) {
        LargeJunkItem item = new LargeJunkItem();
        item.mediaId = mediaId;
        item.category = FileCategory.LARGE_FILE;
        item.name = file.getName();
        item.lastModified = file.lastModified();
        item.fileType = FileTypes.fromFileName(item.name);
        item.path = path;
        item.fileCount = 1;
        item.size = size;
        item.selected = false;
        item.recommended = false;
        this.sizeByType.put(FileCategory.LARGE_FILE, this.sizeByType.get(FileCategory.LARGE_FILE) + item.size);
        if (!stopped) {
            this.resultListener.onJunkFound(FileCategory.LARGE_FILE, item);
        }
        return item;
    }

    /**
     * One item per folder, sized by FileUtils.measureDirectory; the file count is narrowed to int.
     */
    private void addThumbnail(File dir) {
        JunkItem item = new JunkItem();
        item.category = FileCategory.THUMBNAIL;
        item.path = dir.getAbsolutePath();
        item.isDirectory = true;
        item.selected = false;
        item.recommended = false;
        // [0] = file count, [1] = total size
        long[] stats = FileUtils.measureDirectory(dir, 20);
        item.fileCount = (int) stats[0];
        item.size = stats[1];
        this.sizeByType.put(FileCategory.THUMBNAIL, this.sizeByType.get(FileCategory.THUMBNAIL) + item.size);
        if (!stopped) {
            this.resultListener.onJunkFound(FileCategory.THUMBNAIL, item);
        }
    }

    /**
     * Thumbnails come first. On API 11 (HONEYCOMB) and up, where MediaStore.Files exists,
     * MediaStore runs next, with the walk as fallback when scanAll returns false. Older APIs
     * always walk.
     */
    private void scanPaths(int progress) {
        if (this.thumbnailType != null) {
            scanThumbnails();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (!scanAll(progress)) {
                scanFileSystem(progress);
            }
        } else {
            scanFileSystem(progress);
        }
    }

    /**
     * True only for an extension of 3 to 6 characters that, lowercased, appears in
     * excludedExtensions. A null path, a missing extension or, for example, a 2-character one
     * returns false before the lookup.
     */
    private boolean isMediaExtension(String path) {
        if (path == null) {
            return false;
        }
        String extension;
        if (((extension = FileExtensions.getExtension(path)) != null) && (extension.length() <= 6) && (extension.length() >= 3)) {
            extension = extension.toLowerCase();
            for (String excluded : this.excludedExtensions) {
                if (excluded.equals(extension)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null file sends an empty string, not null, as the path.
     */
    private void reportPath(File file, int progress) {
        String path = file == null ? "" : file.getAbsolutePath();
        this.controller.updateProgress(progress, path);
    }

    /**
     * Depth-first walk: directories go to emptyFolderFilter and are descended with depth + 1 and a
     * per-child progress share; files go to itemFilter. Progress is reported only at leaves, that
     * is files and empty or unreadable directories, so a folder with children reports through
     * them.
     */
    private void walkTree(File file, int depth, int progress, String rootPath) {
        if (stopped) {
            return;
        }
        // Set before the filter call because EmptyFolderFilter reads it; the recursion below
        // overwrites it afterwards.
        this.currentDepth = depth;
        if (file.isDirectory()) {
            if (this.emptyFolderFilter != null) {
                this.emptyFolderFilter.collect(file);
            }
            File[] files;
            if (((files = file.listFiles()) == null) || (files.length <= 0)) {
                reportPath(file, progress);
            } else {
                int count = files.length;
                for (int j = 0; j < count; j++) {
                    int share = BaseScanner.progressShare(progress, j, count);
                    walkTree(files[j], depth + 1, share, rootPath);
                }
            }
        } else {
            if (this.itemFilter != null) {
                this.itemFilter.collect(file);
            }
            reportPath(file, progress);
        }
    }
}
