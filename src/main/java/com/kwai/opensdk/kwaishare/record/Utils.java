/*
 * Static Android helpers used when saving and sharing videos. They cover free-space and
 * runtime-permission checks, a file copy followed by a media-scanner broadcast, version-name and
 * installed-package lookups, and resource-id lookup by name. Each method stands alone and keeps no
 * state. Most failures come back as false, null or a default value instead of an exception.
 */
package com.kwai.opensdk.kwaishare.record;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * 获取磁盘可用空间大小
     *
     * @return long
     */
    public static long getFreeSpaceBytes(String file) {
        // StatFs reads the file system that holds the given path.
        StatFs stat = new StatFs(file);
        long availableBytes = 0;
        // getAvailableBytes exists from API 18; older releases multiply block count by block size
        // after casting both to long, so 1,000,000 blocks of 4096 bytes give 4,096,000,000 instead
        // of overflowing int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availableBytes = stat.getAvailableBytes();
        } else {
            availableBytes = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
        }
        return availableBytes;
    }

    /**
     * 判断6.0权限
     *
     * @return boolean
     */
    public static boolean checkPermission(Context context, String permission) {
        // Defaults to granted: releases before API 23 grant permissions at install time, and a
        // null context or an exception from the check also leaves the result true.
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            try {
                result = (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            } catch (Exception localException) {

            }
        }
        return result;
    }

    public static boolean copyFile(String srcFile, String dstFile) {
        // Identical paths return false, because opening the destination for writing would truncate
        // the source before it is read.
        if (srcFile.equals(dstFile)) {
            return false;
        }

        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteread;// 读取的字节数
            inStream = new FileInputStream(srcFile);
            fs = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 1024 bytes is written with its actual length.
            while ((byteread = inStream.read(buffer)) >= 0) {
                fs.write(buffer, 0, byteread);// 文件写入
            }
            return true;
        } catch (IOException e) {
            Log.e("copyFile", e.getMessage());// 打印异常信息
            return false;
        } finally {
            // Both streams are closed in finally even when the copy fails, each close guarded so a
            // failure on one does not skip the other.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ex) {
                    Log.e("copyFile", ex.getMessage());// 打印异常信息
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException ex) {
                    Log.e("copyFile", ex.getMessage());// 打印异常信息
                }
            }
        }
    }

    /**
     * 发送系统广播扫描媒体文件
     */
    public static void notifyscanMediaFile(Context context, File file) {
        if (file == null) {
            return;
        }
        // Broadcasts a scan request for the file's URI so the media store picks up the new copy.
        Uri localUri = Uri.fromFile(file);
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
        context.sendBroadcast(localIntent);
    }

    /**
     * 获取 PackageInfo 信息
     *
     * @return PackageInfo
     */
    private static PackageInfo getPackageInfo(Context context) {
        // Returns null when the package manager cannot find this app's own package;
        // getAppVersionName then keeps its default version name.
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "获取PackageInfo 信息错误" + e.getMessage());
        }

        return pi;
    }

    /**
     * 获取版本名称如：1.0.0
     *
     * @return String
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        PackageInfo pi = getPackageInfo(context);
        if (pi != null) {
            versionName = pi.versionName;
        }
        return versionName;
    }

    /**
     * True only when the package com.smile.gifmaker is present; a lookup failure counts as not
     * installed.
     */
    public static boolean isKwaiAppInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo("com.smile.gifmaker", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取 string.xml中编译后资源id
     *
     * @param name    资源在R文件中的名字
     * @return 资源ID
     */
    public static int getString(Context context, String name) {
        // Resolves a string resource id by name in the app's own package; Resources.getIdentifier
        // yields 0 when no such resource exists.
        return getIdentifier(context, name, "string");
    }
    /**
     * 获取 资源ID
     *
     * @param name    资源在R文件中的名字
     * @param type    资源在R文件中的类别
     * @return 资源ID
     */
    private static int getIdentifier(Context context, String name, String type) {
        int tempResult = context.getResources().getIdentifier(name, type, context.getPackageName());
        return filterIdentifier(name, type, tempResult);
    }

    /**
     * Passes the looked-up id through unchanged.
     */
    private static int filterIdentifier(String name, String type, int result) {
        return result;
    }
}
