/*
 * Walks storage roots looking for junk files by routing each visited file through path filters;
 * ApkFilter hands matching paths to collectApk, which adds their size to a per-category total and
 * reports each item. scan calls scanAll, which splits the progress budget across roots. For each
 * root, scanRoot builds the scan targets and scanDir walks each one recursively, applying depth,
 * directory and file limits, skipping deep paths and accounting for progress. currentPath,
 * activeFilter and the size totals are mutable state shared by the whole walk, and the inherited
 * stopped flag cuts both the walk and collection short. Afterwards scan reports the totals for the
 * APK, large, log and temp categories.
 */
package app.core;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileScanner extends BaseScanner {
   private static final int DEPTH_LIMIT = 30;
   private static final int DIR_LIMIT = 10;
   private static final int FILE_LIMIT = 15;
   /**
    * Subdirectory names resolved against the root being scanned; ApkFilter rejects any matching
    * path beneath them.
    */
   public static final String[] EXCLUDED_DIRS = new String[]{Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode("")};
   private final ArrayList<FileCategory> categories = new ArrayList<>();
   private final Map<FileCategory, Long> sizeByCategory = new HashMap<>();
   /**
    * Empty unless APK_FILE was requested, and scanAll skips the whole walk when it is empty.
    */
   private ArrayList<PathFilter> filters = new ArrayList<>();
   /**
    * The filter that last accepted a file; applyFilters tries it before the others.
    */
   private PathFilter activeFilter = null;
   private long dirCount = 0L;
   private String[] needDeepLogFolder;
   private ScanTarget[] targets;
   private String currentPath;
   private final String[] roots;

   public FileScanner(Context context, ScanController scanController, FileCategory[] fileCategories) {
      super(context, scanController);
      // Root-relative folders; those that exist under a root become deep paths of that root's
      // catch-all target, so its walk skips them.
      this.needDeepLogFolder = new String[]{Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode(""), Strings.decode("")};
      // Templates with root-relative paths, reused for every root, so scanRoot prefixes copies of
      // them and never these objects.
      this.targets = new ScanTarget[]{new ScanTarget(Strings.decode(""), 1), new ScanTarget(Strings.decode(""), 2, Integer.MAX_VALUE, Integer.MAX_VALUE), new ScanTarget(Strings.decode(""), 1), new ScanTarget(Strings.decode(""), 1), new ScanTarget(Strings.decode(""), 3, Integer.MAX_VALUE, Integer.MAX_VALUE), new ScanTarget(Strings.decode(""), 3, Integer.MAX_VALUE, Integer.MAX_VALUE), new ScanTarget(Strings.decode(""), 3), new ScanTarget(Strings.decode(""), 1), new ScanTarget(Strings.decode(""), 1), new ScanTarget(Strings.decode("")), new ScanTarget(Strings.decode(""), 1), new ScanTarget(Strings.decode(""), 1), new ScanTarget(Strings.decode(""), 1), new ScanTarget(Strings.decode(""), 3), new ScanTarget(Strings.decode(""), 10), new ScanTarget(Strings.decode(""), 10), new ScanTarget(Strings.decode(""), 10), new ScanTarget(Strings.decode(""), 10), new ScanTarget(Strings.decode(""), 2), new ScanTarget(Strings.decode(""), 1), new ScanTarget(Strings.decode(""), 1), new ScanTarget(Strings.decode(""), 6), new ScanTarget(Strings.decode(""), 6), new ScanTarget(Strings.decode(""), 6), new ScanTarget(Strings.decode(""), 10), new ScanTarget(Strings.decode(""), 10), new ScanTarget(Strings.decode(""), 10)};
      this.roots = scanController.getInstalledNames();
      // Both the installed roots and the requested categories must be non-empty, or construction
      // fails with IllegalArgumentException.
      if (this.roots != null && this.roots.length != 0) {
         if (fileCategories != null && fileCategories.length != 0) {
            FileCategory[] list = fileCategories;
            int count = fileCategories.length;

            // A category passed twice lands twice in categories, so APK_FILE would get two
            // ApkFilters and scan would report that category twice.
            for(int index = 0; index < count; ++index) {
               FileCategory category = list[index];
               this.categories.add(category);
               if (FileCategory.APK_FILE == category) {
                  this.filters.add(new ApkFilter());
               }

               // Seeding zero lets collectApk and scan read a total for every requested category
               // without a missing entry.
               this.sizeByCategory.put(category, 0L);
            }

         } else {
            throw new IllegalArgumentException(Strings.decode(""));
         }
      } else {
         throw new IllegalArgumentException(Strings.decode(""));
      }
   }

   /**
    * Builds a JunkItem from PackageCache for the path. It returns true whenever an item was built,
    * even if a stop arrived before the size was added and the item reported.
    */
   private boolean collectApk(String path) {
      if (this.stopped) {
         return false;
      } else {
         ApkInfo info = PackageCache.getInstance().get(path);
         JunkItem item = null;
         if (info != null) {
            item = info.toJunkItem();
         }

         if (item == null) {
            return false;
         } else {
            if (!this.stopped) {
               this.sizeByCategory.put(FileCategory.APK_FILE, this.sizeByCategory.get(FileCategory.APK_FILE) + item.size);
               this.resultListener.onJunkFound(FileCategory.APK_FILE, item);
            }

            return true;
         }
      }
   }

   /**
    * Normalizes the path against the roots, then tries the remembered filter first and the rest in
    * order. Whichever accepts becomes activeFilter, so runs of similar files hit it at once.
    */
   private boolean applyFilters(File file) {
      file = new File(FileUtils.normalizePath(file.getAbsolutePath(), this.roots));
      if (this.activeFilter != null && this.activeFilter.accept(file)) {
         return true;
      } else {
         for(int index = 0; index < this.filters.size(); ++index) {
            PathFilter filter = this.filters.get(index);
            if (filter != this.activeFilter && filter.accept(file)) {
               this.activeFilter = filter;
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Scans, in order, every template target that exists under this root, then a catch-all target
    * for the root itself, each with an equal slice of this root's progress.
    */
   private void scanRoot(String root, int progress) {
      this.currentPath = root;
      ArrayList<ScanTarget> list = new ArrayList<>();
      // expandRoot lifts the file and directory limits at depth 1 only, so every top-level entry
      // of the root is visited.
      ScanTarget rootTarget = new ScanTarget(root, 4, 30, FILE_LIMIT);
      rootTarget.setExpandRoot(true);
      String[] folders = this.needDeepLogFolder;
      int count = folders.length;

      int index;
      for(int folderIndex = 0; folderIndex < count; ++folderIndex) {
         String folder = folders[folderIndex];
         folder = root + folder;
         if ((new File(folder)).exists()) {
            rootTarget.addDeepPath(folder);
         }
      }

      for(index = 0; index < this.targets.length; ++index) {
         // Prefixing the copy's path keeps the shared template root-relative for the next root.
         ScanTarget target = this.targets[index].copy();
         target.path = root + target.path;
         if ((new File(target.path)).exists()) {
            list.add(target);
         }
      }

      // The catch-all comes last, after the specific targets have been walked.
      list.add(rootTarget);
      count = list.size();

      for(index = 0; index < count; ++index) {
         int share = BaseScanner.progressShare(progress, index, count);
         ScanTarget target = list.get(index);
         this.scanDir(target, new FileNode(target.path), 1, share, true);
      }

   }

   /**
    * Returns true only for a directory whose listing is empty or null; the caller counts those
    * results against dirLimit. Every other outcome returns false.
    */
   private boolean scanDir(ScanTarget target, File file, int depth, int progress, boolean checkDeepPaths) {
      String path = FileUtils.normalizePath(file.getAbsolutePath(), this.roots);
      if (this.stopped) {
         this.controller.updateProgress(progress, file.getAbsolutePath());
         return false;
      } else if (file.isDirectory()) {
         // Depth starts at 1 for the target path, so a maxDepth of 1 lists only the target
         // directory itself.
         if (depth > target.maxDepth) {
            this.controller.updateProgress(progress, file.getAbsolutePath());
            return false;
         } else {
            // A deep folder itself is skipped; children keep checking while one lies below this directory.
            boolean deepPathBelow = false;
            if (checkDeepPaths) {
               Iterator<String> iterator = target.deepPaths.iterator();

               do {
                  if (!iterator.hasNext()) {
                     break;
                  }

                  String deepPath = iterator.next();
                  // Example: with deep path /r/a/b, /r and /r/a only set deepPathBelow; /r/a/b
                  // itself is skipped. /r/c still checks, finds no match, and passes false to its
                  // children.
                  if (deepPath.startsWith(path)) {
                     if (deepPath.equals(path)) {
                        this.controller.updateProgress(progress, file.getAbsolutePath());
                        return false;
                     }

                     deepPathBelow = true;
                     break;
                  }
               } while(true);
            }

            // Counts each directory actually listed, not the ones skipped above.
            ++this.dirCount;
            File[] files = file.listFiles();
            int fileLimit = target.fileLimit;
            if (target.expandRoot && depth == 1) {
               fileLimit = Integer.MAX_VALUE;
            }

            if (files != null && files.length > 0) {
               int count = files.length;
               int remaining = progress;
               int dirsScanned = 0;
               int index = 0;

               int filesScanned;
               int share;
               File child;
               for(filesScanned = 0; index < count; ++index) {
                  if (this.stopped) {
                     return false;
                  }

                  share = BaseScanner.progressShare(progress, index, count);
                  child = files[index];
                  // Files past the limit are neither filtered nor charged progress; their share
                  // ends up in remaining.
                  if (child.isFile() && filesScanned < fileLimit) {
                     if (this.applyFilters(child)) {
                        // One match lifts the file limit for the rest of this directory, so every
                        // sibling is checked.
                        fileLimit = Integer.MAX_VALUE;
                     }

                     this.controller.updateProgress(share, child.getAbsolutePath());
                     remaining -= share;
                     ++filesScanned;
                  } else if (child.isDirectory() && (dirsScanned < target.dirLimit || depth == 1 && target.expandRoot)) {
                     if (this.scanDir(target, files[index], depth + 1, share, deepPathBelow)) {
                        ++dirsScanned;
                     }

                     remaining -= share;
                  }
               }

               // Unspent share from skipped entries is reported against the last entry, so this
               // directory always uses its whole budget.
               if (remaining > 0) {
                  this.controller.updateProgress(remaining, files[count - 1].getAbsolutePath());
               }
            } else {
               this.controller.updateProgress(progress, file.getAbsolutePath());
               return true;
            }

            return false;
         }
      } else {
         // A target path that is a plain file is filtered directly.
         this.applyFilters(file);
         this.controller.updateProgress(progress, file.getAbsolutePath());
         return false;
      }
   }

   /**
    * Does nothing once stopped; when roots are inaccessible or no filter is registered, the whole
    * budget is reported as done without walking.
    */
   private void scanAll(int progress) {
      if (!this.stopped) {
         if (!FileUtils.isAccessible(this.roots)) {
            this.controller.updateProgress(progress, null);
         } else if (this.filters.size() == 0) {
            this.controller.updateProgress(progress, null);
         } else {
            int count = this.roots.length;
            if (count == 0) {
               this.controller.updateProgress(progress, null);
            }

            // One share per root, consumed in root order.
            int[] shares = BaseScanner.splitProgress(null, this.roots, progress);

            for(int index = 0; index < count; ++index) {
               this.scanRoot(this.roots[index], shares[index]);
            }

         }
      }
   }

   /**
    * Totals are read only after scanAll returns, so they include every item found during the walk.
    */
   @Override
   public void scan(int progress) {
      this.scanAll(progress);
      Iterator<FileCategory> iterator = this.categories.iterator();

      while(iterator.hasNext()) {
         FileCategory category = iterator.next();
         if (category == FileCategory.APK_FILE || category == FileCategory.LARGE_FILE || category == FileCategory.LOG_FILE || category == FileCategory.TEMP_FILE) {
            this.controller.notifyTypeFinished(category, this.sizeByCategory.get(category));
         }
      }

   }

   /**
    * Static accessor for code outside the class that needs the root being scanned.
    */
   public static String getCurrentPath(FileScanner scanner) {
      return scanner.currentPath;
   }

   /**
    * Static entry for code outside the class to report an APK path through collectApk.
    */
   public static boolean reportApk(FileScanner scanner, String path) {
      return scanner.collectApk(path);
   }

   /**
    * The private constructor means only classes nested in FileScanner can subclass it.
    */
   public abstract class PathFilter {
      private PathFilter() {
      }

      public abstract boolean accept(File file);
   }

   public final class ApkFilter extends PathFilter {
      private ApkFilter() {
      }

      /**
       * Accepts a path with the wanted suffix unless it lies under an excluded directory of the
       * current root. Accepted paths go to collectApk, and the result is true whether or not an
       * item was built.
       */
      @Override
      public boolean accept(File file) {
         String path = file.getAbsolutePath();
         if (path.endsWith(Strings.decode(""))) {
            for (String dir : EXCLUDED_DIRS) {
               // currentPath is set by scanRoot before any walk, so exclusions are always relative
               // to the root in progress.
               if (path.startsWith((new File(currentPath, dir)).getAbsolutePath())) {
                  return false;
               }
            }

            collectApk(path);
            return true;
         } else {
            return false;
         }
      }
   }
}
