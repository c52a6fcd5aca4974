package app.core;

public class AppInfo {

    public String appId;
    public String channel;
    public String appName;
    public String appVersion;

}
