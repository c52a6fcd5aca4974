/*
 * Plain data holder for a report, grouping a title, a version code and nested records for flags,
 * device, storage, permissions and an ad. Every field is public and starts unset, except
 * PermissionInfo.items, which starts as an empty list.
 */
package app.core;

import java.util.LinkedList;
import java.util.List;

public class ReportInfo {

    public String title;
    public FlagInfo flags;
    public DeviceInfo device;
    public StorageInfo storage;
    public PermissionInfo permissions;
    public Integer versionCode;
    public AdInfo ad;

    public static class FlagInfo {
        /**
         * Boxed Booleans, so an unset flag stays null and can be told apart from false.
         */
        public Boolean visible;
        public Boolean enabled;
    }

    public static class DeviceInfo {
        public int sdkLevel;
        public String model;
        public int ramMb;
    }

    public static class StorageInfo {
        public String path;
        public String label;
        public int totalMb;
    }

    public static class PermissionInfo {
        public List<String> items = new LinkedList<String>();
        public String name;
        public int level;
    }

    public static class AdInfo {
        public String adId;
        public String adUrl;
    }

}
