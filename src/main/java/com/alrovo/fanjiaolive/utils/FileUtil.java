/*
 * Decides where resource packages and web cache live, and offers size, delete, formatting and
 * download-to-disk helpers. The path builders prefer the app's external files or cache area when
 * external storage is mounted and otherwise fall back to internal storage. They only build File
 * objects and create no folders, so parent directories must exist before writeFile2Disk opens a
 * stream. The fallback differs by kind: grade and gesture files go under the files dir, while
 * generic, goods and web cache paths go under the cache dir.
 */
package com.alrovo.fanjiaolive.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.bravoto.lib_base.utils.LogUtil;
import com.alrovo.fanjiaolive.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class FileUtil {

    /**
     * 创建资源文件,SD卡挂载时放在 getExternalFilesDir 下,否则放在缓存目录下
     */
    public static File createResourceFile(String dirName, String fileName) {


        File file;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (TextUtils.isEmpty(dirName)) {
                file = new File(App.Context.getExternalFilesDir(Constant.FILE_PATH_RESOURCE), fileName);
            } else {
                // dirName and fileName are joined with "/": "goodsResource" and "gift.zip" give
                // goodsResource/gift.zip inside the external resource folder; an empty or null
                // dirName puts the file directly in that folder.
                file = new File(App.Context.getExternalFilesDir(Constant.FILE_PATH_RESOURCE), dirName + "/" + fileName);
            }
        } else {
            if (TextUtils.isEmpty(dirName)) {
                // The fallback uses the cache dir plus a "/resource/" literal, not
                // FILE_PATH_RESOURCE.
                file = new File(App.Context.getCacheDir().getAbsolutePath()+"/resource/" + fileName);
            } else {
                file = new File(App.Context.getCacheDir().getAbsolutePath()+"/resource/" +dirName + "/" + fileName);
            }
        }

        LogUtil.debugInfo("FileUtils", "file " +  file.getAbsolutePath());


        return file;
    }
    /**
     * Same path as createResourceFile with dirName "gradeResource" while storage is mounted, but
     * it falls back to the files dir instead of the cache dir.
     */
    public static File createGradeResourceFile(String fileName) {


        File file;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(App.Context.getExternalFilesDir(Constant.FILE_PATH_RESOURCE), "gradeResource" + "/" + fileName);


        } else {
            file = new File(App.Context.getFilesDir().getAbsolutePath()+"/resource/" +"gradeResource" + "/" + fileName);

        }

        LogUtil.debugInfo("FileUtils", "file " +  file.getAbsolutePath());


        return file;
    }
    /**
     * Gives exactly the path createResourceFile returns for dirName "goodsResource" in both
     * branches.
     */
    public static File createGoodsResourceFile(String fileName) {


        File file;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(App.Context.getExternalFilesDir(Constant.FILE_PATH_RESOURCE), "goodsResource" + "/" + fileName);


        } else {
            file = new File(App.Context.getCacheDir().getAbsolutePath()+"/resource/" +"goodsResource" + "/" + fileName);

        }
        LogUtil.debugInfo("FileUtils", "file " +  file.getAbsolutePath());


        return file;
    }
    /**
     * Like the grade variant, falls back to the files dir rather than the cache dir.
     */
    public static File createGestureResourceFile(String fileName) {


        File file;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(App.Context.getExternalFilesDir(Constant.FILE_PATH_RESOURCE), "gestureResource" + "/" + fileName);


        } else {
            file = new File(App.Context.getFilesDir().getAbsolutePath()+"/resource/" +"gestureResource" + "/" + fileName);

        }

        LogUtil.debugInfo("FileUtils", "file " +  file.getAbsolutePath());


        return file;
    }

    /**
     * Returns the "web" folder itself, not a file inside it.
     */
    public static File createWebCacheFile() {
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(App.Context.getExternalCacheDir(), Constant.WEB_CACHE_PATH_RESOURCE);
        } else {
            file = new File(App.Context.getCacheDir().getAbsolutePath()+"/"+Constant.WEB_CACHE_PATH_RESOURCE);
        }

        LogUtil.debugInfo("FileUtils", "file " +  file.getAbsolutePath());

        return file;
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(String filePath) {
        return getFileSize(new File(filePath));
    }

    /**
     * Missing paths count as 0 and a folder sums its children recursively: files of 100 and 200
     * bytes plus a subfolder holding 50 give 350.
     */
    public static long getFileSize(File file) {
        if (!file.exists())
            return 0;
        if (file.isDirectory()) {
            long size = 0;
            File[] files = file.listFiles();
            for (File childFile : files) {
                size += getFileSize(childFile);
            }
            return size;
        }
        return file.length();
    }

    /**
     * 删除文件或者目录
     */
    public static boolean deleteFileAndDir(String filePath) {

        return deleteFileAndDir(new File(filePath));

    }

    /**
     * A null or missing path counts as already deleted and returns true. Children go first because
     * File.delete fails on a non-empty folder; their results are ignored, but any child left
     * behind makes the final delete return false.
     */
    public static boolean deleteFileAndDir(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFileAndDir(f);
            }
        }
        return file.delete();
    }

    /**
     * Divides by 1048576 and keeps two decimals: 1572864 bytes give "1.50M". String.format uses
     * the default locale, so the decimal mark can be a comma.
     */
    public static String getMBSize(long size) {
        String filesize = String.format("%.2f", ((float) size / (1024 * 1024))) + "M";
        return filesize;
    }

    /**
     * Copies the response body in 1 KB chunks. IO errors are printed and swallowed; a partly
     * written file is deleted so that no incomplete file remains at the target path.
     */
    public static void writeFile2Disk(Response<ResponseBody> response, File file) {
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len;
        long currentLength = 0;
        OutputStream os = null;
        long totalLength = 0;
        boolean completed = false;
        try {
            is = response.body().byteStream(); // 获取下载输入流
            // May be -1 when the length is unknown; it is used only in the progress log.
            totalLength = response.body().contentLength();
            os = new FileOutputStream(file); // 输出流
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                currentLength += len;
                LogUtil.debugInfo("FileUtils","当前进度:" + currentLength+",总进度："+totalLength);
            }
            // Set only after read returns -1, so any exception during the copy leaves it false and
            // triggers the delete below.
            completed = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The os check limits deletion to cases where FileOutputStream opened the target; both
            // streams are already closed at this point.
            if (!completed && os != null) {
                file.delete();
            }
        }
    }

}
