package com.qq.e.comm.managers;

/**
 * Stand-in for the GDT ad SDK's entry point (not rebuilt: an ad service). No app was downloaded
 * through an ad, so there is never an "open or install" dialog to show: it answers 0.
 */
public final class GDTAdSdk {

    private static final GDTAdSdk INSTANCE = new GDTAdSdk();

    public interface DialogListener {
        void onButtonClick(int id);
    }

    public static GDTAdSdk getGDTAdManger() {
        return INSTANCE;
    }

    /** Returns how many dialogs were shown. */
    public int showOpenOrInstallAppDialog(DialogListener listener) {
        return 0;
    }
}
