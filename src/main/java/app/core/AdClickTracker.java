package app.core;

import android.text.TextUtils;

import iwangzha.com.novel.bean.ApiAdDownData;
import iwangzha.com.novel.manager.NovelSdk;

import java.util.HashMap;
import java.util.List;

public abstract class AdClickTracker {

    public static final String TAG = "d";
    public ApiAdDownData adData;
    public HashMap<Integer,ApiAdDownData.TrackingBean> trackingBeansByEvent;

    public AdClickTracker(ApiAdDownData adDownData) {
        this.adData = adDownData;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 直接上报指定事件类型
     */
    public void reportEventType(int eventType) {
        reportEvent(eventType, null);
    }


    /**
     * 核心上报方法
     */
    public void reportEvent(int eventType, ApiAdDownData.TrackingBean bean) {
        try {
            HashMap<Integer, List<ApiAdDownData.TrackingBean>> eventTrackMap = adData.getEventTrackMap();
            if(eventTrackMap!=null && eventTrackMap.size()>0){
                List<ApiAdDownData.TrackingBean> beans = eventTrackMap.get(eventType);
                reportBeans(beans);
            }else {
                if (bean != null || eventType == getClickEventType() || eventType == getExposeEventType()) {
                    reportBean(bean);
                } else {
                    reportOtherEvent(eventType);
                }
            }
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
    }

    public final void reportBean(ApiAdDownData.TrackingBean bean) {
        if (bean == null) {
            Logger2.error(TAG, "上报失败-bean==null");
            return;
        }

        List<String> trackingUrls = bean.trackingUrls;
        int methodType = bean.methodType;
        String extData = bean.extData;
        if(trackingUrls!= null && trackingUrls.size()>0){
            for(int i=0; i< trackingUrls.size(); i++){
                if (methodType == 0) {
                    // GET请求
                    TrackingRequester.get(buildTrackingUrl(trackingUrls.get(i), adData));
                } else {
                    // POST请求
                    String content = buildPostBody(extData, adData);
                    TrackingRequester.request(trackingUrls.get(i),"", "POST", content, null);
                }
            }
        }
    }


    public void openOrDownload(ApiAdDownData adData) {
        String deepLink = adData.deepLink;
        reportEventType(getInstalledEventType());
        if(!TextUtils.isEmpty(deepLink) && AppInstallChecker.openDeepLink(NovelSdk.a(), deepLink)){
            Logger2.info(TAG,"已经安装了，deepLink打开应用");
            reportEventType(getOpenAppEventType());
            return;
        }

        reportEventType(getDownloadStartEventType());
        if(AppInstallChecker.launchApp(NovelSdk.a(), adData.packageName)){
            Logger2.info(TAG,"已经安装了，包名打开应用");
            reportEventType(getInstallStartEventType());
        }else {
            String downUrl = adData.clickUrl;
            if(TextUtils.isEmpty(downUrl)){
                Logger2.error(TAG,"下载链接为空");
                return;
            }
            reportEventType(getDownloadClickEventType());
            AppDownloader.getInstance().download(NovelSdk.a(), downUrl, new AdLifecycleCallback() {
                @Override
                public void onError(String info) {
                    Logger2.error(AdClickTracker.getTag(),"下载完成上报");
                    reportEventType(getDownloadDoneEventType());
                }

                @Override
                public void onShow() {
                    Logger2.error(AdClickTracker.getTag(),"安装完成上报");
                    reportEventType(getInstallDoneEventType());
                }

                @Override
                public void onClick() {
                    Logger2.error(AdClickTracker.getTag(),"开始安装上报");
                    reportEventType(getInstallingEventType());
                }

                @Override
                public void onClose() {
                    Logger2.info(AdClickTracker.getTag(),"打开应用上报");
                    reportEventType(getOpenDoneEventType());
                }
            });
        }

    }

    /**
     * 被adDownData构建广告点击上报中的点击事件绑定
     */
    public int getClickEventType() {
        return 0;
    }

    public int getExposeEventType() {
        return 1;
    }

    public int getDownloadClickEventType() {
        return 1000;
    }

    public int getDownloadDoneEventType() {
        return 1001;
    }

    public int getInstallingEventType() {
        return 1002;
    }

    public int getInstallDoneEventType() {
        return 1003;
    }

    public int getOpenDoneEventType() {
        return 1004;
    }

    public int getInstalledEventType() {
        return 10002;
    }

    public int getInstallStartEventType() {
        return 10001;
    }

    public int getDownloadStartEventType() {
        return 10003;
    }
    public int getOpenAppEventType() {
        return 10000;
    }

    public abstract String buildTrackingUrl(String trackingUrl, ApiAdDownData adData);

    public abstract String buildPostBody(String extData, ApiAdDownData adData);

    public final void reportBeans(List<ApiAdDownData.TrackingBean> beans){
        if(beans!= null && beans.size()>0){
            for(ApiAdDownData.TrackingBean bean : beans){
                int methodType = bean.methodType;
                String extData = bean.extData;
                String trackingUrl = bean.trackingUrl;
                if (methodType == 0) {
                    // GET请求
                    TrackingRequester.get(buildTrackingUrl(trackingUrl, adData));
                } else {
                    // POST请求
                    String content = buildPostBody(extData, adData);
                    TrackingRequester.request(trackingUrl,"", "POST", content, null);
                }
            }
        }else {
            Logger2.error(TAG, "上报失败-bean==null");
        }

    }

    /**
     * 广告点击事件处理
     */
    public void onClick() {
        Logger2.info(TAG, "开始点击");
        try {
            if (adData == null) {
                Logger2.error(TAG, "点击失败");
                return;
            }
            // 触发点击上报
            reportEvent(getClickEventType(),adData.clickTracking);
            int adShowType = adData.adShowType;
            if(adShowType == 1){
                openOrDownload(adData);
            }else if(adShowType == 2){
                AppInstallChecker.openUrl(NovelSdk.a(),ClickUrlResolver.getInstance().resolve(adData));
            }else {
                Logger2.error(TAG, "广告是落地页，不处理");
            }

        } catch (Exception e) {
            Logger2.error(TAG, "点击失败", e.getMessage());
        }
    }

    public final void reportOtherEvent(int eventType) {
        if(trackingBeansByEvent==null){
            initTrackingMap(adData);
        }
        if(trackingBeansByEvent !=null){
            if(eventType != -1){
                ApiAdDownData.TrackingBean bean = trackingBeansByEvent.get(eventType);
                adData.eventType = eventType;
                reportBean(bean);
            }
        }
    }

    public final void initTrackingMap(ApiAdDownData adDownData) {
        trackingBeansByEvent = new HashMap<>();
        List<ApiAdDownData.TrackingBean> otherTrackings = adDownData.otherTrackings;
        if(otherTrackings != null && otherTrackings.size()>0){
            for(int i=0;i<otherTrackings.size(); i++){
                ApiAdDownData.TrackingBean bean = otherTrackings.get(i);
                int eventType = bean.eventType;
                trackingBeansByEvent.put(eventType,bean);
            }
        }else {
            Logger2.error(TAG, "下载上报链接为空");
        }
    }

    public void onExpose() {
        try {
            Logger2.info(TAG, "开始曝光");
            if (adData == null) {
                Logger2.error(TAG, "曝光失败");
                return;
            }
            // 触发曝光上报
            reportEvent(getExposeEventType(),adData.showTracking);
        } catch (Exception e) {
            Logger2.error(TAG, "曝光失败", e.getMessage());
        }
    }
}
