/*
 * An OkHttp interceptor that rewrites the URL of every outgoing request by appending a fixed set
 * of query parameters, then proceeds with the rewritten request. The parameters describe the
 * device, the locale and the network, and add a timestamp and a channel. A final sign parameter is
 * computed from several of those values plus a salt. Screen size and device ID are captured once,
 * when the interceptor is constructed. Per-request values such as locale, network type and time
 * are read again on each call.
 */
package app.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.app.booster.app.BoostApplication;
import com.umeng.commonsdk.statistics.common.HelperUtils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加公共请求参数
 */
public class CommonParamsInterceptor implements Interceptor {

    private final String salt = StringDecoder.decode("");

    /**
     * These are read once at construction, so later changes to screen size or device ID are not
     * reflected in requests.
     */
    private int screenWidth = ScreenMetrics.getScreenWidth();
    private int screenHeight = ScreenMetrics.getScreenHeight();
    /**
     * The application instance must already exist when the interceptor is constructed.
     */
    private String deviceId = DeviceIdUtils.getDeviceId(BoostApplication.getInstance());

    /**
     * 获取当前语言
     */
    private String getLanguage() {
        String language = Locale.getDefault().getLanguage();

        // Falls back to a default when the default locale reports an empty language. getCountry
        // does the same for an empty country.
        if (TextUtils.isEmpty(language)) {
            language = StringDecoder.decode("");
        }

        return language;
    }

    /**
     * 获取国家(地区)
     */
    private String getCountry() {
        String country = Locale.getDefault().getCountry();

        if (TextUtils.isEmpty(country)) {
            country = StringDecoder.decode("");
        }

        return country;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Context context = BoostApplication.getInstance().getApplicationContext();
        HttpUrl.Builder builder = request.url().newBuilder();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        String channel = Sdk.getChannel(context);
        String sourceApp = StringDecoder.decode("");
        String version = StringDecoder.decode("");
        String lang = getLanguage();
        // Milliseconds as a decimal string. The same value is sent as a parameter and fed into the
        // sign, so the two always agree within one request.
        String timestamp = System.currentTimeMillis() + "";

        // addQueryParameter appends rather than replaces, so a name already present in the
        // original URL ends up in it twice.
        builder.addQueryParameter(StringDecoder.decode(""), String.valueOf(screenWidth));
        builder.addQueryParameter(StringDecoder.decode(""), String.valueOf(screenHeight));

        // 手机型号
        builder.addQueryParameter(StringDecoder.decode(""), Build.MODEL);

        builder.addQueryParameter(StringDecoder.decode(""), Build.MANUFACTURER);

        builder.addQueryParameter(StringDecoder.decode(""), String.valueOf(displayMetrics.densityDpi));

        builder.addQueryParameter(StringDecoder.decode(""), sourceApp);

        builder.addQueryParameter(StringDecoder.decode(""), String.valueOf(53000));

        builder.addQueryParameter(StringDecoder.decode(""), version);

        builder.addQueryParameter(StringDecoder.decode(""), "");

        builder.addQueryParameter(StringDecoder.decode(""), StringDecoder.decode(""));

        builder.addQueryParameter(StringDecoder.decode(""), lang);

        builder.addQueryParameter(StringDecoder.decode(""), StringDecoder.decode(""));

        // 设备ID
        builder.addQueryParameter(StringDecoder.decode(""), !TextUtils.isEmpty(deviceId) ? deviceId : StringDecoder.decode(""));

        builder.addQueryParameter(StringDecoder.decode(""), getCountry());

        builder.addQueryParameter(StringDecoder.decode(""), NetworkUtil.getNetworkType(context));

        builder.addQueryParameter(StringDecoder.decode(""), timestamp);

        builder.addQueryParameter(StringDecoder.decode(""), "");

        builder.addQueryParameter(StringDecoder.decode(""), "");

        builder.addQueryParameter(StringDecoder.decode(""), Build.BRAND);

        builder.addQueryParameter(StringDecoder.decode(""), "");

        builder.addQueryParameter(StringDecoder.decode(""), "");

        builder.addQueryParameter(StringDecoder.decode(""), "");

        // 渠道号
        builder.addQueryParameter(StringDecoder.decode(""), channel);

        builder.addQueryParameter(StringDecoder.decode(""), AppInfoUtils.getExtraParam());

        // sign放到最后
        String sign = HelperUtils.getMD5(channel + sourceApp + version + lang + timestamp + salt);
        // The sign is an MD5 of channel, sourceApp, version, lang, timestamp and salt,
        // concatenated without separators in that order. Anything recomputing it must use the same
        // values and order, and must keep it the last parameter added.
        builder.addQueryParameter(StringDecoder.decode(""), sign);

        // Only the URL is replaced. The method, headers and body carry over from the original
        // request through newBuilder.
        Request newRequest = request.newBuilder()
                .url(builder.build())
                .build();
        return chain.proceed(newRequest);
    }


}
