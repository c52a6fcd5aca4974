package com.tencent.bugly.crashreport;

/**
 * Stand-in for the Bugly crash-report SDK's CrashReport (an outside crash service, not rebuilt):
 * the member the program calls, as a no-op.
 */
public class CrashReport {

    public static void postCatchedException(Throwable throwable) {
    }
}
