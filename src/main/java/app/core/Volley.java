/*
 * Builds and starts an HTTP request queue backed by a disk cache in the volley subfolder of the
 * app cache directory. newRequestQueueWithStack chooses the transport: a given stack is used as
 * is; otherwise API 9 and later use a URL connection stack and older versions use an
 * AndroidHttpClient with a package-based user agent. The legacy entry point wraps a given legacy
 * stack directly or falls back to that default choice.
 */
package app.core;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import java.io.File;

public class Volley {

    private static final String DEFAULT_CACHE_DIR = "volley";

    public static HttpRequestQueue newRequestQueue(Context context) {
        return newRequestQueueWithStack(context, null);
    }

    private static HttpRequestQueue createRequestQueue(Context context, NetworkClient rNetwork)
    {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        HttpRequestQueue result = new HttpRequestQueue(new DiskCache(cacheDir), rNetwork);
        // Queues are returned already started.
        result.start();
        return result;
    }

    public static HttpRequestQueue newRequestQueueWithStack(Context context, BaseStack stack)
    {
        BasicNetworkClient rNetwork;
        if(stack == null)
        {
            if (Build.VERSION.SDK_INT >= 9)
            {
                rNetwork = new BasicNetworkClient(new UrlConnectionStack());
            }
            else
            {
                // Kept when the package info lookup fails.
                String userAgent = "volley/0";
                try
                {
                    String packageName = context.getPackageName();
                    android.content.pm.PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                    // Example: package a.b with versionCode 12 gives the user agent "a.b/12".
                    userAgent = packageName + "/" + info.versionCode;
                }
                catch(android.content.pm.PackageManager.NameNotFoundException e)
                {
                }
                rNetwork = new BasicNetworkClient(new HttpClientStackAdapter(AndroidHttpClient.newInstance(userAgent)));
            }
        }
        else
        {
            rNetwork = new BasicNetworkClient(stack);
        }
        return createRequestQueue(context, rNetwork);
    }

    @Deprecated
    public static HttpRequestQueue newRequestQueueWithLegacyStack(Context context, LegacyStack stack)
    {
        HttpRequestQueue rQueue = null;
        if(stack == null)
        {
            // A null legacy stack takes the same default transport choice as newRequestQueue.
            rQueue = newRequestQueueWithStack(context, null);
        }
        else
        {
            rQueue = createRequestQueue(context, new BasicNetworkClient(stack));
        }
        return rQueue;
    }
}
