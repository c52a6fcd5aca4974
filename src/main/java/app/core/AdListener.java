package app.core;

public interface AdListener {

    //广告加载
    void onAdLoaded();

    //广告错误
    void onAdError(String errorCode);

    //广告展示
    void onAdShow();

    //广告点击
    void onAdClick();

    //广告关闭
    void onAdClose();

}
