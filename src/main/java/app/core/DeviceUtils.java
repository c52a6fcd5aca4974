/*
 * Classifies a scanned network Device into one of the TYPE_ codes and turns that code into a
 * localized label and a drawable for display. getDeviceType weighs the device's name, vendor
 * string, host name and NetBIOS name, with the vendor tables looked up by the lowercased first
 * word of the vendor. getDeviceDisplay combines the type label with a per-MAC custom name that
 * saveDeviceName writes to private SharedPreferences; a saved name replaces the label but never
 * the icon. Labels and preferences are reached through the BoostApplication singleton, so these
 * helpers need the application instance to exist.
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

public final class DeviceUtils {
    /**
     * Name of the private SharedPreferences file holding custom names keyed by MAC address;
     * getDeviceDisplay and saveDeviceName must both open this same file for saved names to be
     * found.
     */
    private static final String NAMES_PREFS = StringDecoder.decode("");
    /**
     * Type codes returned by getDeviceType; getDeviceTypeName and getDeviceIcon switch on them and
     * send any value outside 0..7 to their "other"/"unknown" defaults.
     */
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_ME = 1;
    public static final int TYPE_MACBOOK = 2;
    public static final int TYPE_IPHONE = 3;
    public static final int TYPE_WINDOWS = 4;
    public static final int TYPE_ANDROID = 5;
    public static final int TYPE_ROUTER = 6;
    public static final int TYPE_GATEWAY = 7;

    /**
     * Only the keys are consulted, through containsKey, and only in the last vendor rule of
     * getDeviceType, so a vendor also listed in an earlier table is classified by that earlier
     * rule.
     */
    public static Map<String, String> ANDROID_VENDORS = new HashMap<String, String>() {{
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
    }};

    /**
     * A hit here makes a device a router only when it reported no NetBIOS name.
     */
    public static Map<String, String> ROUTER_VENDORS = new HashMap<String, String>() {{
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
    }};

    /**
     * Counterpart of ROUTER_VENDORS that makes a device a router only when it did report a NetBIOS
     * name.
     */
    public static Map<String, String> ROUTER_HOST_VENDORS = new HashMap<String, String>() {{
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
    }};

    /**
     * A key hit classifies the device as Windows without looking at its host or NetBIOS name.
     */
    public static Map<String, String> PC_VENDORS = new HashMap<String, String>() {{
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
        put(StringDecoder.decode(""), StringDecoder.decode(""));
    }};

    public DeviceUtils() {
    }

    /**
     * Maps a raw vendor string to a canonical vendor name by case-insensitive substring tests
     * taken in order, so the first matching rule wins; null input or no match returns "".
     */
    public static String normalizeVendor(String vendor) {
        if (vendor == null) {
            return "";
        }
        // The first two rules need both substrings present, so they must stay ahead of the
        // single-substring rules that could otherwise claim the same string.
        if (vendor.toLowerCase().contains(StringDecoder.decode("")) &&
                vendor.toLowerCase().contains(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        }
        if (vendor.toLowerCase().contains(StringDecoder.decode("")) &&
                vendor.toLowerCase().contains(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        }
        if (vendor.toLowerCase().contains(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        }
        if (vendor.toLowerCase().contains(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        }
        if (vendor.toLowerCase().contains(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        }
        if (vendor.toLowerCase().contains(StringDecoder.decode(""))) {
            return StringDecoder.decode("");
        }
        return "";
    }

    /**
     * Resolves the display label for a type code; unknown codes get the same label as TYPE_OTHER.
     */
    public static String getDeviceTypeName(int type) {
        int res;
        switch (type) {
            case TYPE_OTHER:
                res = R.string.device_other;
                break;
            case TYPE_ME:
                res = R.string.device_me;
                break;
            case TYPE_MACBOOK:
                res = R.string.device_macbook;
                break;
            case TYPE_IPHONE:
                res = R.string.device_iphone;
                break;
            case TYPE_WINDOWS:
                res = R.string.device_windows;
                break;
            case TYPE_ANDROID:
                res = R.string.device_android;
                break;
            case TYPE_ROUTER:
                res = R.string.device_route;
                break;
            case TYPE_GATEWAY:
                res = R.string.device_gateway;
                break;
            default:
                res = R.string.device_other;
                break;
        }
        // Reads from the application's resources, so the label follows the current locale.
        return BoostApplication.getInstance().getResources().getString(res);
    }

    /**
     * Tests run in a fixed order and the first match wins, so moving a branch changes results for
     * devices that satisfy several rules.
     */
    public static int getDeviceType(Device device) {
        // Check if it's me
        if (StringDecoder.decode("").equals(device.name)) {
            return TYPE_ME;
        }

        if (device.vendor != null) {
            // An exact vendor match splits Apple-style devices by host name: with one it is
            // treated as a MacBook, without one as an iPhone.
            if (device.vendor.equals(StringDecoder.decode(""))) {
                if (device.hostName != null) {
                    return TYPE_MACBOOK;
                }
                return TYPE_IPHONE;
            } else if ((ROUTER_VENDORS.containsKey(device.vendor.split(" ")[0].toLowerCase()) && device.netBiosName == null) ||
                    (ROUTER_HOST_VENDORS.containsKey(device.vendor.split(" ")[0].toLowerCase()) && device.netBiosName != null)) {
                // The key is the vendor's first space-separated word lowercased, e.g. vendor "Acme
                // Networks Inc" is looked up as "acme", so table keys only match if stored in
                // lowercase.
                return TYPE_ROUTER;
            } else if (device.vendor.startsWith(StringDecoder.decode(""))) {
                return TYPE_ANDROID;
            } else if (PC_VENDORS.containsKey(device.vendor.split(" ")[0].toLowerCase()) ||
                    (device.hostName != null && device.hostName.toLowerCase().endsWith(StringDecoder.decode(""))) ||
                    (device.netBiosName != null && device.netBiosName.toLowerCase().equals(StringDecoder.decode("")))) {
                // Any one of three signals is enough: a PC vendor key, a host name ending in a
                // marker, or a NetBIOS name equal to a marker, both compared lowercased.
                return TYPE_WINDOWS;
            } else if ((device.name != null && device.name.toLowerCase().
                    startsWith(StringDecoder.decode(""))) ||
            ANDROID_VENDORS.containsKey(device.vendor.split(" ")[0].toLowerCase())) {
                // Name prefix or Android vendor key; a vendor that reaches here and fails both
                // falls through to TYPE_OTHER.
                return TYPE_ANDROID;
            }
        } else {
            // With no vendor only the host/NetBIOS Windows test and the name-prefix Android test
            // remain, so such devices can never be classed as Apple or router.
            if ((device.hostName != null && device.hostName.toLowerCase().endsWith(StringDecoder.decode(""))) ||
                    (device.netBiosName != null && device.netBiosName.toLowerCase().equals(StringDecoder.decode("")))) {
                return TYPE_WINDOWS;
            } else if (device.name != null && device.name.toLowerCase()
                    .startsWith(StringDecoder.decode(""))) {
                return TYPE_ANDROID;
            }
        }
        return TYPE_OTHER;
    }

    /**
     * Returns a two-element array of the String label and the Integer drawable id, which callers
     * must cast by position.
     */
    public static Object[] getDeviceDisplay(Device device) {
        int type = getDeviceType(device);
        String deviceName;

        SharedPreferences preferences = BoostApplication.getInstance()
                .getSharedPreferences(NAMES_PREFS, Context.MODE_PRIVATE);

        // An absent or empty saved name falls back to the label for the detected type.
        String extraName = preferences.getString(device.mac, null);
        if (!TextUtils.isEmpty(extraName)) {
            deviceName = extraName;
        } else {
            deviceName = getDeviceTypeName(type);
        }

        // The icon always follows the detected type, even when a custom name is shown.
        return new Object[]{deviceName, getDeviceIcon(type)};
    }

    public static void saveDeviceName(String mac, String deviceName) {
        SharedPreferences preferences = BoostApplication.getInstance()
                .getSharedPreferences(NAMES_PREFS, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(mac, deviceName);

        // commit writes synchronously and blocks the calling thread until done; storing a null
        // name removes the entry, so the type label shows again.
        editor.commit();
    }

    /**
     * Maps a type code to its drawable; MacBook and iPhone share one icon, router and gateway
     * share another, and unknown codes get the unknown icon.
     */
    public static int getDeviceIcon(int type) {
        int iconRes;
        switch (type) {
            case TYPE_OTHER:
                iconRes = R.drawable.device_unknown;
                break;
            case TYPE_ME:
                iconRes = R.drawable.device_mine;
                break;
            case TYPE_MACBOOK:
            case TYPE_IPHONE:
                iconRes = R.drawable.device_apple;
                break;
            case TYPE_WINDOWS:
                iconRes = R.drawable.device_pc;
                break;
            case TYPE_ANDROID:
                iconRes = R.drawable.device_android;
                break;
            case TYPE_ROUTER:
            case TYPE_GATEWAY:
                iconRes = R.drawable.device_router;
                break;
            default:
                iconRes = R.drawable.device_unknown;
                break;
        }
        return iconRes;
    }

}
