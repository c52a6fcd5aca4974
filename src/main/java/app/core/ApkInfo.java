package app.core;

import android.content.pm.PackageInfo;

import java.io.File;

/**
 * An installer file on storage, with the package it holds when it can be read.
 */
public class ApkInfo {
    public final String path;
    public final long size;
    public final PackageInfo packageInfo;

    public ApkInfo(File file, PackageInfo packageInfo) {
        this.path = file.getAbsolutePath();
        this.size = file.length();
        this.packageInfo = packageInfo;
    }

    public JunkItem toJunkItem() {
        JunkItem item = new JunkItem();
        item.category = FileCategory.APK_FILE;
        item.path = path;
        item.name = packageInfo != null ? packageInfo.packageName : new File(path).getName();
        item.size = size;
        item.fileCount = 1;
        return item;
    }
}
