/*
 * Wraps runtime permission checks and requests around ContextCompat and ActivityCompat, and sorts
 * permission names into storage, location and phone groups. hasPermissions relies on findDenied,
 * which checks each name through the shared instance. The no-argument requestPermission asks for
 * location from whatever activity ActivityTracker reports on top.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions (also named PermissionHelper): checks, requests and their groups. */
public class PermissionUtil {

    /**
     * The same code goes with every request made through requestPermission(), so results for it
     * arrive in onRequestPermissionsResult under this value.
     */
    public static final int REQUEST_CODE = 0x2712;

    /** What the junk scan needs. */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * One shared instance; getInstance ignores its context and always returns it.
     */
    private static final PermissionUtil instance = new PermissionUtil();

    public static PermissionUtil getInstance(Context context) {
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when findDenied returns null. With no names passed, the denied list stays empty,
     * so the result is true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return findDenied(context, permissions) == null;
    }

    /** The permissions not granted yet, or null when all are. */
    public static String[] findDenied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!instance.hasPermission(context, permission)) {
                denied.add(permission);
            }
        }
        // Returns null rather than an empty array, so callers must check for null. For example,
        // with READ granted and WRITE denied, the result is {WRITE_EXTERNAL_STORAGE}.
        return denied.isEmpty() ? null : denied.toArray(new String[0]);
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Asks for the location permissions from the screen in front. */
    public static void requestPermission() {
        Activity activity = ActivityTracker.getTopActivity();
        // When no activity is on top, nothing is requested and no result comes back.
        if (activity != null) {
            requestPermissions(activity, REQUEST_CODE, LOCATION_PERMISSIONS);
        }
    }

    /**
     * READ_MEDIA_IMAGES counts as storage here even though REQUIRED_PERMISSIONS does not list it.
     */
    public static boolean isStoragePermission(String permission) {
        return Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_MEDIA_IMAGES.equals(permission);
    }

    public static boolean isLocationPermission(String permission) {
        return Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission);
    }

    public static boolean isPhonePermission(String permission) {
        return Manifest.permission.READ_PHONE_STATE.equals(permission)
                || Manifest.permission.CALL_PHONE.equals(permission);
    }
}
