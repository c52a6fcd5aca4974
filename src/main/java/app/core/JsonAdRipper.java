/*
 * Extracts ad details from an ad SDK object by walking a chain of private fields through
 * reflection. The chain starts at field "a" on the ad's grandparent class, then follows fields
 * "a", "b" and "o", and ends at a JSONObject held in field "I". That JSON is handed to
 * RippedAdParser. A null at any step yields null, and any reflection or cast failure is logged and
 * also yields null.
 */
package app.core;

import com.fun.ad.sdk.internal.api.config.Ssp;
import com.fun.ad.sdk.internal.api.ripper.BaseAdRipper;
import com.fun.ad.sdk.internal.api.ripper.RippedAd;
import com.fun.ad.sdk.internal.api.utils.LogPrinter;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class JsonAdRipper extends BaseAdRipper {
    public JsonAdRipper(Ssp.Pid pid) {
        super(pid);
    }

    @Override
    public RippedAd getRippedAdInternal(Object ad) {
        if (ad == null) {
            return null;
        }

        try {
            // getDeclaredField searches only the class it is called on, so the field must be
            // declared exactly two superclasses above the ad's runtime class.
            Field private_l_field = ad.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
            private_l_field.setAccessible(true);
            Object private_l_obj = private_l_field.get(ad);
            if (private_l_obj == null) {
                return null;
            }

            Field keva_field = private_l_obj.getClass().getDeclaredField("a");
            keva_field.setAccessible(true);
            Object keva_obj = keva_field.get(private_l_obj);
            if (keva_obj == null) {
                return null;
            }

            Field params1_field = keva_obj.getClass().getDeclaredField("b");
            params1_field.setAccessible(true);
            Object params1_obj = params1_field.get(keva_obj);
            if (params1_obj == null) {
                return null;
            }

            Field ireader_field = params1_obj.getClass().getDeclaredField("o");
            ireader_field.setAccessible(true);
            Object ireader_obj = ireader_field.get(params1_obj);
            if (ireader_obj == null) {
                return null;
            }

            // JSONObject
            Field json_field = ireader_obj.getClass().getDeclaredField("I");
            json_field.setAccessible(true);
            // If field "I" holds something other than a JSONObject, the ClassCastException is
            // caught below like any other failure.
            JSONObject json_obj = (JSONObject) json_field.get(ireader_obj);
            if (json_obj == null) {
                return null;
            }

            return RippedAdParser.parse(json_obj);
        } catch (Exception e) {
            LogPrinter.e(e);
        }

        return null;
    }
}
