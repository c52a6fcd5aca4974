/*
 * Static facade over other helpers. init sets the server URLs, app key, context and test mode,
 * then configures the remote config client. The other methods forward to event tracking, user
 * tracking, cache clearing, identifiers and the task runner. requestValue can answer twice: once
 * from the cached value on the IO thread and once from the fetch.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class Sdk {

    public interface ValueListener{
        void onValue(String key,String value);
    }

    public static final String VERSION = "VERSION-1.6.3";  // 版本1.6.3

    /**
     * 发起一次数据更新/拉取请求
     */
    public static void requestValue(String key,final ValueListener listener) {
        // The cached value is delivered only when non-empty, and the fetch result is delivered
        // whatever it is. Because the cache read is posted while the fetch starts right away, the
        // two calls can arrive in either order.
        TaskRunner.postIo(new Runnable() {
            @Override
            public void run() {
                String value = RemoteConfig.getCached(key);
                if(!TextUtils.isEmpty(value)) listener.onValue(key,value);
            }
        });

        RemoteConfig.fetch(key, new RemoteConfig.Callback() {
            @Override
            public void onResult(String key, String value) {
                listener.onValue(key,value);

            }
        });
    }

    public static void logEvent(Context context, String eventId,String message) {
        // The message is tracked with the fixed numeric arguments 0, 1 and 4.
        EventTracker.getInstance(context).track(eventId,0,1,4,message);
    }

    public static void clearCache(final Context context,String name){
        TaskRunner.postIo(new Runnable() {
            @Override
            public void run() {
                // Any exception from clearing is swallowed, so the caller never learns of a
                // failure.
                try {
                    LocalCache.clear(context,name);
                } catch (Exception e) {}
            }
        });
    }

    public static String getSdkId(final Context context) {
        return SdkId.get(context);
    }

    public static String getDeviceInfo(Context context) {
        return DeviceInfo.get(context);
    }

    /**
     * @param context 应用上下文
     */
    public static String getChannel(final Context context) {
        return Channel.get(context);
    }

    public static class InitConfig {

        public String appKey;

        public Context context;

        public String baseUrl;

        public String configUrl;

        public boolean debugMode;

        public boolean secure;
        public boolean testMode = false;

    }

    /**
     * Needs a non-null context because its package name is read; the base URLs are joined directly
     * to fixed paths.
     */
    public static void init(final InitConfig config) {
        {
            // 1. 初始化全局URL配置
            ServerConfig.setUrlProvider(new ServerConfig.UrlProvider() {
                @Override
                public String getDataUrl() {
                    // URLs are built from config on every call, so later changes to the InitConfig
                    // fields show up in them.
                    return config.baseUrl + "/api/data";
                }

                @Override
                public String getTokensUrl() {
                    return config.baseUrl + "/api/tokens";
                }

                @Override
                public String getFeedbackUrl() {
                    return config.baseUrl + "/feedback";
                }

                @Override
                public String getTokensFallbackUrl() {
                    // The fallback tokens URL uses the same path as the primary one.
                    return config.baseUrl + "/api/tokens";
                }
            });
        }
        {
            // 2. 设置应用ID
            ServerConfig.setAppKey(config.appKey);

            // 3. 全局上下文设置
            ServerConfig.init(config.context,config.secure);

            // 4. 设置测试模式
            ServerConfig.setTestMode(config.testMode);
        }

        {
            // 5. 初始化配置拉取客户端
            RemoteConfig.Options opt = new RemoteConfig.Options();
            // The config endpoint is configUrl followed by /get.
            opt.url = config.configUrl+"/get";
            opt.context = config.context;
            opt.debug = config.debugMode;
            opt.packageName = config.context.getPackageName();
            opt.appKey = config.appKey;

            RemoteConfig.init(opt);
        }
    }

    /**
     * 设置用户ID
     * @param context 应用上下文
     * @param userId 用户的唯一标识
     */
    public static void setUserId(Context context,String userId){
        // start runs before setUser on every call.
        UserTracker sib = UserTracker.getInstance(context);
        sib.start();
        sib.setUser(true,userId);
    }






    /**上传自定义事件数据
     * @param eventId 事件ID
     * @param jsonObject 事件相关的json对象
     */
    public static void logEventJson(Context context,String eventId, JSONObject jsonObject){

        // A null object is logged as the text null.
        logEvent(context,eventId,(jsonObject == null ? "null":jsonObject.toString()));
    }


    public static void flushEvents(Context context){
        EventTracker.getInstance(context).flush();
    }

    public static void sendEvents(final Context context){
        EventTracker.getInstance(context).send();
    }


    /**
     * Plain and IO variants pass straight to TaskRunner, and the delayed forms pass waitTime
     * through unchanged.
     */
    public static void runOnBackground(Runnable r){
        TaskRunner.post(r);
    }
    public static void runDelayed(Runnable r, int waitTime){
        TaskRunner.postDelayed(r,waitTime);
    }
    public static void runOnIoThread(Runnable r){
        TaskRunner.postIo(r);
    }
    public static void runDelayedOnIo(Runnable r, int waitTime){
        TaskRunner.postIoDelayed(r,waitTime);
    }

}
