/*
 * Collects unrelated static device and app helpers: dialing, clipboard copy, gallery registration,
 * screen and build info, package version lookup, text truncation offsets, version string
 * comparison and Wi-Fi MAC lookup. getAndroidId, getImei, getVersionName() and getPackageName read
 * BaseApp.Context, so it must be set before they are called. Package lookups go through
 * getPackageInfo, which returns null on any failure. The public getMacAddress(Context) picks one
 * of three private readers by SDK level and replaces an empty or null result with a fixed fallback
 * string.
 */
package com.bravoto.lib_base.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bravoto.lib_base.BaseApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class OtherUtil {
    /**
     * 使用系统拨打电话功能
     *
     * @param activity
     * @param phone
     */
    public static void callPhone(Activity activity, String phone) {
        // An empty or null number returns without starting anything. ACTION_DIAL only opens the
        // dialer with the number filled in; it does not place the call.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + phone)));
    }

    /**
     * 获取androidID
     *
     * @return androidID
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(BaseApp.Context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取 IMEI.
     *
     * @return IMEI
     */
    public static String getImei() {
        TelephonyManager tm = (TelephonyManager) BaseApp.Context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission to be granted at call time.
        return tm.getDeviceId();
    }

    /**
     * 获取分辨率
     * @param activity
     */
    public static String getScreenResolution(Activity activity){
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Returned as width*height in pixels, for example 1080*1920.
        return dm.widthPixels+"*"+dm.heightPixels;
    }

    /**
     * 获取手机型号
     * @return
     */
    public static String getPhoneName(){
        return Build.MODEL;
    }

    /**
     * 获取手机系统版本
     * @return
     */
    public static String getPhoneSDK(){
        return Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        // Returns null when getPackageInfo fails; otherwise it reads versionName from a second
        // lookup.
        return getPackageInfo(context) == null ? null : getPackageInfo(context).versionName;
    }

    public static String getVersionName() {
        return getPackageInfo(BaseApp.Context).versionName;
    }

    public static int getVersionCode(Context context) {
        // A failed lookup yields Integer.MAX_VALUE, which compares as at least as high as any real
        // version code.
        return getPackageInfo(context) == null ? Integer.MAX_VALUE : getPackageInfo(context).versionCode;
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public static String getPackageName() {
        return getPackageInfo(BaseApp.Context).packageName;
    }

    /**
     * Any exception from the package manager is printed and swallowed, leaving null for callers to
     * check.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }


    public static int ellipsize(TextPaint paint, final CharSequence sequence, int maxLine, int width) {
        if (width <= 0) return -1;
        int ellipsizedEnd = -1;
        final StaticLayout staticLayout = new StaticLayout(sequence, paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        if (staticLayout.getLineCount() > maxLine) {
            // maxLine - 1 is the zero-based index of the last allowed line, so maxLine must be at
            // least 1 when the text overflows.
            ellipsizedEnd = staticLayout.getLineStart(maxLine - 1);
            // A one-element array lets the anonymous callback write a result back, since it can
            // only capture effectively final locals.
            final int[] size = {0};
            TextUtils.ellipsize(sequence.subSequence(ellipsizedEnd, sequence.length()),
                    paint, width, TextUtils.TruncateAt.END, false, new TextUtils.EllipsizeCallback() {
                        @Override
                        public void ellipsized(int start, int end) {
                            size[0] = start;
                        }
                    });
            // size[0] starts at 0, so if the callback never sets it, the result is the start of
            // that line.
            ellipsizedEnd += size[0];
        }
        return ellipsizedEnd;
    }

    /**
     * 当保存新图片的时候就需要调用更新一下相册
     *  @param imageFile
     * @param context
     */
    public static void updateAlbum(File imageFile, Context context){
        //最后通知图库更新
        // Asks the media scanner to index the file so it appears in the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
    }

    /**
     *  复制系统剪切板
     * @param text
     * @param context
     */
    public static void copy(String text, Context context) {
        // Empty text or a null context returns with no toast; otherwise the toast is shown after
        // the text is placed on the clipboard.
        if(TextUtils.isEmpty(text) || context == null)return;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        clipboard.setText(text);
        ToastUtil.showToast("复制成功");

    }
    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
     * content URI. If no row matches but the file exists, it inserts a row for that path and
     * returns the new URI. It returns null when the file is missing.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Compares dot-separated versions segment by segment, first by segment length and then by
     * string order, so "10" ranks above "9" without parsing numbers. Returns negative, zero or
     * positive. For "1.10.2" against "1.9", the second segments differ in length by 1, giving 1.
     * For "1.2" against "1.2.0", all shared segments match and the segment counts give -1. A null
     * argument throws.
     */
    public static int compareAppVersion(String v1, String v2) {
        if (v1 == null || v2 == null) {
            throw new RuntimeException("版本号不能为空");
        }
        String[] v1Arr = v1.split("\\.");
        String[] v2Arr = v2.split("\\.");
        int minLen, diff = 0;
        minLen = Math.min(v1Arr.length, v2Arr.length);
        for (int i = 0; i < minLen; i++) {
            diff = v1Arr[i].length() - v2Arr[i].length();
            if (diff != 0) {
                break;
            }
            diff = v1Arr[i].compareTo(v2Arr[i]);
            if (diff != 0) {
                break;
            }
        }
        diff = diff != 0 ? diff : v1Arr.length - v2Arr.length;
        return diff;
    }

    /**
     * Returns the fallback string for a null context or a missing WifiManager, null when the
     * connection info can't be read, and otherwise the WifiInfo MAC in upper case.
     */
    private static String getMacDefault(Context context) {
        if (context == null) {
            return "02:00:00:00:00:00";
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "02:00:00:00:00:00";
        }
        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }
        if (info == null) {
            return null;
        }
        String mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    private static String getMacAddress() {
        String macSerial;
        BufferedReader reader = null;
        try {
            // Only the first line of the file is read; an empty file gives null, which
            // getMacAddress(Context) replaces with the fallback.
            reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            macSerial = reader.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
            macSerial = "02:00:00:00:00:00";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return macSerial;
    }

    /**
     * 从网络接口wlan0获取MAC地址
     *
     * @return
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface nif : all) {
                // Only the interface named wlan0, matched ignoring case, is used; if there is
                // none, the loop ends and the fallback string is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;


                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 interface with no hardware address returns an empty string, which the
                // caller turns into the fallback.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits and a colon, and the last colon
                    // is then removed, so bytes 0x0A and 0xFF give 0A:FF.
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * 获取Mac地址
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        String mac = "02:00:00:00:00:00";
        if (context == null) {
            context = BaseApp.Context;
        }
        // Below API 23 the MAC comes from WifiInfo, from API 23 up to but not including 24 it
        // comes from the wlan0 sysfs file, and from API 24 on it comes from NetworkInterface.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = getMacDefault(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = getMacAddress();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mac = getMacFromHardware();
        } else {
            mac = "02:00:00:00:00:00";
        }
        // Any null or empty result becomes the fallback string, so this method never returns null
        // or empty.
        mac = TextUtils.isEmpty(mac) ? "02:00:00:00:00:00" : mac;
        return mac;
    }
}
