/*
 * Sorts devices found on the network into the TYPE_ constants and turns each type into a display
 * name and an icon resource. getDeviceType compares a Device's name, vendor, host name and NetBIOS
 * name with fixed values and with the brand maps. getDeviceInfo combines that type with any
 * user-chosen name kept in the application's shared preferences under the device MAC.
 * saveCustomName writes those names, so the next getDeviceInfo call reflects them. Every resource
 * and preference lookup goes through BoostApplication.getInstance(), which must be available
 * before these methods run.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.ui.wifi.check.Device;

import java.util.HashMap;
import java.util.Map;

public final class DeviceTypeHelper {
    public final static int TYPE_OTHER = 0;
    public final static int TYPE_SELF = 1;
    public final static int TYPE_MACBOOK = 2;
    public final static int TYPE_IPHONE = 3;
    public final static int TYPE_WINDOWS = 4;
    public final static int TYPE_ANDROID = 5;
    public final static int TYPE_ROUTER = 6;
    public final static int TYPE_GATEWAY = 7;

    /**
     * Only keys are checked, against the lowercased first space-separated word of Device.vendor,
     * so a key with uppercase letters or spaces can never match.
     */
    public static Map<String, String> mobileBrands = new HashMap<String, String>() {{
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
    }};

    /**
     * These router brands count only when the device has no NetBIOS name; the brands in
     * routerBrandsWithHost count only when it has one.
     */
    public static Map<String, String> routerBrandsNoHost = new HashMap<String, String>() {{
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
    }};

    public static Map<String, String> routerBrandsWithHost = new HashMap<String, String>() {{
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
    }};

    /**
     * A vendor whose first word is listed here skips the Android and other branch in getDeviceType
     * and is classed as Windows.
     */
    public static Map<String, String> computerBrands = new HashMap<String, String>() {{
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
        put(Strings.a(""), Strings.a(""));
    }};

    /**
     * Lowercases the name and tries each pattern in turn, returning the label of the first match,
     * so the order decides which label wins when a name matches several patterns. The first two
     * branches need both substrings to be present. A null or unmatched name gives the empty
     * string.
     */
    public static String classifyName(final String name) {
        if (name == null) {
            return "";
        } else if (name.toLowerCase().contains(Strings.a("")) && name.toLowerCase().contains(Strings.a(""))) {
            return Strings.a("");
        } else if (name.toLowerCase().contains(Strings.a("")) && name.toLowerCase().contains(Strings.a(""))) {
            return Strings.a("");
        } else if (name.toLowerCase().contains(Strings.a(""))) {
            return Strings.a("");
        } else if (name.toLowerCase().contains(Strings.a(""))) {
            return Strings.a("");
        } else if (name.toLowerCase().contains(Strings.a(""))) {
            return Strings.a("");
        } else if (name.toLowerCase().contains(Strings.a(""))) {
            return Strings.a("");
        }
        return "";
    }

    /**
     * Any type value without a case, including values outside 0 to 7, falls back to the
     * device_other string.
     */
    public static String getDeviceName(int type) {
        int id;
        switch (type) {
            case TYPE_SELF:
                id = R.string.device_me;
                break;
            case TYPE_MACBOOK:
                id = R.string.device_macbook;
                break;
            case TYPE_IPHONE:
                id = R.string.device_iphone;
                break;
            case TYPE_WINDOWS:
                id = R.string.device_windows;
                break;
            case TYPE_ANDROID:
                id = R.string.device_android;
                break;
            case TYPE_ROUTER:
                id = R.string.device_route;
                break;
            case TYPE_GATEWAY:
                id = R.string.device_gateway;
                break;
            default:
                id = R.string.device_other;
        }
        return BoostApplication.getInstance().getResources().getString(id);
    }

    /**
     * Checks run in a fixed order and the first hit wins, so a vendor listed both as a router
     * brand and as a computer brand is reported as a router. A null device throws at the first
     * check. This method never returns TYPE_GATEWAY.
     */
    public static int getDeviceType(Device device) {
        if (Strings.a("").equals(device.name)) {
            return TYPE_SELF;
        }
        if (device.vendor != null) {
            if (device.vendor.equals(Strings.a(""))) {
                if (device.hostName != null)
                    return TYPE_MACBOOK;
                return TYPE_IPHONE;
            }
            // The vendor's first word decides: for "Foo Bar Inc" the key looked up is "foo". It is
            // checked in routerBrandsNoHost when netBiosName is null and in routerBrandsWithHost
            // otherwise.
            if ((routerBrandsNoHost.containsKey(device.vendor.split(" ")[0].toLowerCase()) && device.netBiosName == null) || (routerBrandsWithHost.containsKey(device.vendor.split(" ")[0].toLowerCase()) && device.netBiosName != null)) {
                return TYPE_ROUTER;
            }
            if (device.vendor.startsWith(Strings.a(""))) {
                return TYPE_ANDROID;
            }
            // Reaching this test means no earlier vendor rule matched. Without a listed computer
            // brand, a matching host-name suffix or a matching NetBIOS name, the device is Android
            // if its name prefix or mobile brand matches and other if not. Any one of those three
            // signs gives Windows.
            if (!computerBrands.containsKey(device.vendor.split(" ")[0].toLowerCase()) &&
                    (device.hostName == null || !device.hostName.toLowerCase().endsWith(Strings.a(""))) &&
                    (device.netBiosName == null || !device.netBiosName.toLowerCase().equals(Strings.a("")))) {
                if ((device.name != null && device.name.toLowerCase().startsWith(Strings.a("")))
                        || mobileBrands.containsKey(device.vendor.split(" ")[0].toLowerCase())) {
                    return TYPE_ANDROID;
                }
                return TYPE_OTHER;
            }
            return TYPE_WINDOWS;
        }
        // && binds tighter than ||, so with no vendor Windows needs either a NetBIOS name plus a
        // host name with the matching suffix, or a NetBIOS name equal to the fixed value on its
        // own.
        if (device.netBiosName != null && device.hostName != null && device.hostName.toLowerCase().endsWith(Strings.a("")) ||
                (device.netBiosName != null && device.netBiosName.toLowerCase().equals(Strings.a("")))) {
            return TYPE_WINDOWS;
        }
        if (device.name != null && device.name.toLowerCase().startsWith(Strings.a(""))) {
            return TYPE_ANDROID;
        }
        return TYPE_OTHER;
    }

    /**
     * Returns a two-element array: the display name at index 0 and the Integer drawable id at
     * index 1. A missing or empty stored custom name gives way to the type's default name.
     */
    public static Object[] getDeviceInfo(Device device) {
        int type = getDeviceType(device);
        SharedPreferences pref = BoostApplication.getInstance().getSharedPreferences(Strings.a(""), Context.MODE_PRIVATE);
        String customName = pref.getString(device.mac, null);

        return new Object[]{TextUtils.isEmpty(customName) ? getDeviceName(type) : customName, getDeviceIcon(type)};
    }

    /**
     * commit() writes synchronously on the calling thread and its success result is ignored. A
     * null name removes the stored entry, so getDeviceInfo then falls back to the default name.
     */
    public static void saveCustomName(final String mac, final String name) {
        SharedPreferences.Editor prefEditor = BoostApplication.getInstance().getSharedPreferences(Strings.a(""), Context.MODE_PRIVATE).edit();
        prefEditor.putString(mac, name);
        prefEditor.commit();
    }

    /**
     * MACBOOK and IPHONE share one icon, as do ROUTER and GATEWAY; any other value gets the
     * unknown icon.
     */
    public static int getDeviceIcon(int type) {
        int id;
        switch (type) {
            case TYPE_SELF:
                id = R.drawable.device_mine;
                break;
            case TYPE_MACBOOK:
                id = R.drawable.device_apple;
                break;
            case TYPE_IPHONE:
                id = R.drawable.device_apple;
                break;
            case TYPE_WINDOWS:
                id = R.drawable.device_pc;
                break;
            case TYPE_ANDROID:
                id = R.drawable.device_android;
                break;
            case TYPE_ROUTER:
                id = R.drawable.device_router;
                break;
            case TYPE_GATEWAY:
                id = R.drawable.device_router;
                break;
            default:
                id = R.drawable.device_unknown;
        }
        return id;
    }
}
