package com.alrovo.fanjiaolive.utils;

import android.text.TextUtils;

import com.bravoto.lib_base.utils.LogUtil;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.IOException;

/**
 * Extracts the app's resource packs (gifts, levels, medals...), which are password-protected zips.
 */
public class ZipUtil {
    private static final String TAG = "ZipUtil";

    /**
     * Extracts every entry of zip into destDir, creating it when missing.
     *
     * @param password used only when the archive is encrypted
     * @return true when the whole archive was extracted; false when the file is missing or not a
     * zip, the password is wrong, or writing failed
     */
    public static boolean unZip(File zip, String password, String destDir) {
        if (zip == null || !zip.exists() || TextUtils.isEmpty(destDir)) {
            return false;
        }
        ZipFile zipFile = new ZipFile(zip);
        try {
            if (!zipFile.isValidZipFile()) {
                LogUtil.errorInfo(TAG, "not a zip: " + zip.getAbsolutePath());
                return false;
            }
            if (zipFile.isEncrypted()) {
                if (TextUtils.isEmpty(password)) {
                    return false;
                }
                zipFile.setPassword(password.toCharArray());
            }
            File dir = new File(destDir);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            zipFile.extractAll(destDir);
            return true;
        } catch (ZipException e) {
            LogUtil.errorInfo(TAG, "unzip failed: " + zip.getAbsolutePath() + " " + e.getMessage());
            return false;
        } finally {
            try {
                zipFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
