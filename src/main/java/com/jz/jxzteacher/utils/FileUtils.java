/*
 * Provides static helpers for files under a fixed folder in the public DCIM directory. They build
 * paths in that folder and create it, copy files into it and announce them to the media scanner,
 * insert video rows into MediaStore, and save a video frame as a JPEG cover. They also delete
 * directory trees, read text assets, measure storage, and format sizes, durations and speeds as
 * text. Path builders call createAppStorePath before returning a path under ROOT_PATH, so the
 * folder exists before a caller writes there. The only state shared between calls is the set of
 * constants.
 */
package com.jz.jxzteacher.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jz.jxzteacher.model.VideoBaseBean;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description 文件操作工具
 */
public class FileUtils {
    /**
     * 默认分配大小
     */
    public final static long DEFAULT_SIZE = 250L * 1024L * 1024L;
    /**
     * Size tiers used by formatSize, each 1024 times the one before; FZ_PB is built from a long
     * literal because 1024 times FZ_GB no longer fits in an int.
     */
    private final static int FZ_KB = 1024;// KB
    private final static int FZ_MB = 1024 * FZ_KB;// MB
    private final static int FZ_GB = 1024 * FZ_MB;// GB
    private final static long FZ_PB = 1024L * FZ_GB;


    /**
     * 根路径，永久保存路径
     */
    public final static String ROOT_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "jxz_teacher";

    /**
     * 获取app 存储路径
     *
     * @return String
     */
    public static final String getAppStorePath() {
        // ROOT_PATH is computed once, when the class loads, so every path helper sees the same
        // root for the life of the process.
        return ROOT_PATH;
    }

    /**
     * 创建文件夹
     *
     * @param dir
     */
    public static void createDirIfNotExist(String dir) {
        // A null or empty dir does nothing instead of creating a directory relative to the working
        // directory.
        if (TextUtils.isEmpty(dir))
            return;
        File dirNew = new File(dir);
        if (!dirNew.exists()) {
            try {
                // mkdirs also creates missing parents; its false return is ignored, so callers
                // can't tell from here whether the folder now exists.
                dirNew.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建文件夹
     */
    public static void createAppStorePath() {
        createDirIfNotExist(getAppStorePath());
    }

    /**
     * 读取assets目录下的配置文件
     */
    public static String readConfigString(Context context, String configName) {
        // Lines are joined with no separator, because readLine strips line endings, so a
        // multi-line asset comes back as one line; any IOException, such as a missing asset,
        // leaves the result as the empty string.
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        String result = "";
        try {
            inputStreamReader = new InputStreamReader(
                    context.getResources().getAssets().open(configName),
                    StandardCharsets.UTF_8);
            reader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    // Closing the BufferedReader also closes the InputStreamReader it wraps, and
                    // through it the asset stream.
                    reader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 将InputStream转换成byte数组
     *
     * @param in InputStream
     * @return byte[]
     * @throws IOException
     */
    public static byte[] InputStreamToByte(InputStream in) throws IOException {
        // Copies one byte per read call until -1; an empty stream yields a zero-length array, and
        // the input stream is left open for the caller to close.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1) {
            bos.write(ch);
        }
        byte[] buf = bos.toByteArray();
        bos.close();
        return buf;
    }

    /**
     * 遍历文件夹，并删除文件
     *
     * @param directory
     */
    public static void deleteDirContent(File directory) {
        // Only files are removed. This directory and every subdirectory are emptied but kept.
        // A directory that can't be listed gives null and is skipped.
        File[] items = directory != null && directory.isDirectory() ? directory.listFiles() : null;
        if (items != null) {
            for (File item : items) {
                if (item.isDirectory())
                    deleteDirContent(item);
                else
                    item.delete();
            }
        }
    }

    /**
     * 在设定的目录下创建文件路径
     *
     * @param name      文件名称
     * @param extension 后缀
     * @return
     */
    public static String createAppFilePath(String name, String extension) {
        // The folder is created before the path is returned; extension is appended as given, so it
        // must carry its own dot, e.g. ("a", ".mp4") gives ROOT_PATH/a.mp4.
        createAppStorePath();
        return getAppStorePath() + File.separator + name + extension;
    }


    public static String getDateName() {
        // Gives a 14-digit stamp at one-second resolution in the default time zone, so two calls
        // within the same second return the same name.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Date now = new Date();
        return df.format(now);
    }

    /**
     * 获取带后缀待路径中的文件名
     *
     * @param path
     * @return
     */
    public static String getFileNameWithSuffix(String path) {
        // 取最后一个 '/' 之后的部分
        int index = path.lastIndexOf("/");
        // A path with no slash returns the empty string, not the input itself, e.g. "a.mp4" gives
        // ""; a path ending in a slash also gives "".
        if (index != -1) {
            return path.substring(index + 1);
        }
        return "";
    }

    public static void saveFileToAlbum(Context context, String filePath) {
        // A missing or empty path and a file that doesn't exist both return quietly without
        // copying or scanning.
        if (TextUtils.isEmpty(filePath))
            return;
        File destFile = new File(filePath);
        if (!destFile.exists())
            return;
        // The copy keeps the source file name and overwrites any file of that name in the app
        // root. The scan then makes a finished copy visible to the gallery.
        File newFile = new File(getAppStorePath() + "/" + destFile.getName());
        if (copyFile(destFile, newFile))
            MediaScannerConnection.scanFile(context, new String[]{newFile.getPath()}, null, null);
    }

    public static void scanFile(Context context, String[] paths) {
        // Fire-and-forget: no MIME types are passed and no completion callback is registered, so
        // the caller never learns the outcome.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * 外部存储中的文件拷贝到另一个路径下
     *
     * @param source
     * @param dest
     */
    public static boolean copyFile(File source, File dest) {
        // Identical paths report success without opening streams, because opening the output would
        // truncate the source before it is read.
        if (source.getAbsolutePath().equals(dest.getAbsolutePath()))
            return true;
        try (InputStream is = new FileInputStream(source); FileOutputStream os = new FileOutputStream(dest)) {
            byte[] buffer = new byte[1024];
            int length;
            // The loop ends when read returns -1; if an IOException stops it partway, dest keeps
            // whatever was already written and false is returned.
            while ((length = is.read(buffer)) >= 0) {
                os.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存封面文件
     */
    public static String saveCoverBitmap(Bitmap bmp, String path) {
        // Any existing file at path is removed first, then the bitmap is written as JPEG at
        // quality 100; the absolute path comes back on success and null on any IOException,
        // including failure to open the file.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 取出视频开头的缩略图
     *
     * @param videoPath
     * @return
     */
    public static String saveCoverBitmap(String videoPath, String path) {
        MediaMetadataRetriever rev = new MediaMetadataRetriever();
        rev.setDataSource(videoPath);
        // Time is given in microseconds, so 1 asks for the sync frame nearest the very start of
        // the video, normally its first keyframe.
        Bitmap bm = rev.getFrameAtTime(1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        try {
            // The retriever is released before saving because only the Bitmap is needed from here
            // on.
            rev.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // No decodable frame gives null, as a failed save does.
        return bm == null ? null : saveCoverBitmap(bm, path);
    }

    /**
     * 判断sdCard是否可用
     *
     * @return
     */
    public static boolean checkSDCardAvailable() {
        // Only a read-write mount counts; a read-only mount is reported as unavailable.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * @return 返回instellSD的总空间 大小：字节B
     */
    public static long getSDTotalSize(Context context) {// 以字节为单位，1024byte=1K
        // Returns the total capacity of the external storage volume (block count times block
        // size), not the space used, and 0 when it isn't mounted.
        if (!checkSDCardAvailable())
            return 0;
        return getPathSize(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    public static long getSDCardAvailableSize() {
        // Returns the space available to the app; if StatFs can't be built, DEFAULT_SIZE (250 MB)
        // is returned instead, so callers get an assumed budget rather than an error.
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat;
        try {
            stat = new StatFs(path.getPath());
        } catch (Throwable e) {
            e.printStackTrace();
            return DEFAULT_SIZE;
        }
        long blockSize;
        long availableBlocks;
        // The long getters exist only from API 18; older devices use the int getters, whose
        // product is taken as long on the return line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        return availableBlocks * blockSize;
    }

    @SuppressWarnings("deprecation")
    private static long getPathSize(String path) {
        // Returns 0 for an empty or missing path and DEFAULT_SIZE if StatFs fails; otherwise it
        // returns the total size of the file system holding the path, not the size of the path's
        // contents.
        long size;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                return 0;
            }
            StatFs statFs;
            try {
                statFs = new StatFs(path);
            } catch (Exception e) {
                e.printStackTrace();
                return DEFAULT_SIZE;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                size = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
            } else {
                // Casting before multiplying avoids int overflow, e.g. 1,000,000 blocks of 4096
                // bytes is 4,096,000,000, above the int maximum.
                size = (long) statFs.getBlockSize() * statFs.getBlockCount();
            }
            return size;
        } else
            return 0;
    }

    /**
     * 删除指定目录及文件
     *
     * @param path 要删除的目录或文件
     * @return 删除成功返回 true，否则返回 false
     */
    public static boolean delete(String path) {
        // Deletes depth first; failures on children are ignored, and the final file.delete() then
        // fails if anything remains, so the result only says whether the top path itself is gone.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {// 目录
            String[] children = file.list();
            if (children != null)
                for (String aChildren : children) delete(path + "/" + aChildren);
        }
        // 目录此时为空，可以删除
        return file.delete();
    }

    /**
     * 删除文件夹内所有文件或文件
     *
     * @param path           要删除文件或文件夹
     * @param deleteFilePath 是否删除该文件夹路径
     * @return
     */
    public static boolean deleteFile(String path, boolean deleteFilePath) {
        // b keeps only the last child's result; with deleteFilePath false, an empty directory or a
        // plain file returns false without deleting anything at the top, and a true result can
        // hide earlier child failures.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        boolean b = false;
        if (file.isDirectory()) {// 目录
            String[] children = file.list();
            if (children != null)
                for (String aChildren : children) {
                    b = delete(path + "/" + aChildren);
                }
        }
        if (deleteFilePath) {
            return file.delete();
        } else {
            return b;
        }

    }

    /**
     * 删除 path 目录下除 exceptPath 以外的目录或文件
     *
     * @param path       要删除的目录或文件，目录不能以有 / 结尾
     * @param exceptPath 排除指定路径
     * @return 最后一次删除成功返回 true，否则返回 false
     */
    public static boolean deleteFiles(String path, String exceptPath) {
        // Children are matched against exceptPath as exact strings built from path, separator and
        // name, so path "/a" with exceptPath "/a/keep" keeps that child; a plain file path deletes
        // nothing and returns false.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        boolean b = false;
        if (file.isDirectory()) {// 目录
            String[] children = file.list();
            if (children != null)
                for (String child : children) {
                    String fileChild = path + File.separator + child;
                    if (!fileChild.equals(exceptPath)) {
                        b = delete(fileChild);
                    }
                }
        }
        return b;
    }

    /**
     * 扫描本地视频文件到媒体数据库
     *
     * @param context
     * @param filePath
     * @return
     */
    public static Uri fileScanVideo(Context context, String filePath) {
        Uri uri = null;
        File saveFile = new File(filePath);
        if (saveFile.exists()) {
            // The capacity of 11 matches the most columns put below: eleven when the video
            // attributes are present.
            final ContentValues values = new ContentValues(11);
            VideoBaseBean fileAttr = VideoBaseBean.get(filePath);
            long lFileLen = saveFile.length();
            long createTime = System.currentTimeMillis();
            String fileShortName = saveFile.getName();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            values.put(MediaStore.MediaColumns.TITLE, fileShortName);
            // When VideoBaseBean.get returns null, the duration, width and height columns are left
            // out and the row is inserted without them.
            if (fileAttr != null) {
                values.put(MediaStore.Video.VideoColumns.DURATION, fileAttr.duration);
                values.put(MediaStore.MediaColumns.WIDTH, fileAttr.width);
                values.put(MediaStore.MediaColumns.HEIGHT, fileAttr.height);
            }
            values.put(MediaStore.MediaColumns.SIZE, lFileLen);
            // DATE_TAKEN is stored in milliseconds, while DATE_MODIFIED and DATE_ADDED below are
            // in seconds, hence the division by 1000.
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, createTime);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileShortName);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, createTime / 1000);
            values.put(MediaStore.MediaColumns.DATE_ADDED, createTime / 1000);
            // The MIME type is fixed to video/mp4 whatever the file's extension.
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                try {
                    // Any exception from insert is swallowed and leaves uri null, which sends the
                    // file to the media scanner below instead.
                    uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (uri == null) {
                // The scanner works asynchronously and its callback is empty, so this method still
                // returns null even when the scan later succeeds.
                MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{"video/*"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
        }
        return uri;
    }

    /**
     * 将视频文件添加到媒体库中
     */
    public static Uri addVideoToMedia(Context context, String filePath) {
        return FileUtils.fileScanVideo(context, filePath);
    }

    /**
     * 格式化文件大小
     *
     * @param fileSize
     * @return B KB MB GB
     */
    public static String formatSize(long fileSize) {
        StringBuilder attrSize = new StringBuilder();
        // Boundaries are inclusive on the upper tier, e.g. 512 gives "512.00B", 1536 gives
        // "1.50KB", and exactly 1048576 gives "1024.00KB"; the decimal separator follows the
        // default locale.
        if (fileSize < FZ_KB) {
            attrSize.append(formatDouble(fileSize, 1));
            attrSize.append("B");
        } else if (fileSize <= FZ_MB) {
            attrSize.append(formatDouble(fileSize, FZ_KB));
            attrSize.append("KB");
        } else if (fileSize <= FZ_GB) {
            attrSize.append(formatDouble(fileSize, FZ_MB));
            attrSize.append("MB");
        } else if (fileSize <= FZ_PB) {
            attrSize.append(formatDouble(fileSize, FZ_GB));
            attrSize.append("GB");
        } else {
            attrSize.append(formatDouble(fileSize, FZ_PB));
            attrSize.append("PB");
        }
        return attrSize.toString();
    }

    /**
     * Leading and middle units that are zero are left out, but milliseconds always close the
     * string with a trailing space, e.g. 3,723,004 gives "1h 2m 3s 4ms " and 3,600,500 gives "1h
     * 500ms ".
     */
    public static String formatMilliSeconds(long milliseconds) {
        StringBuilder seconds = new StringBuilder();
        long qz = milliseconds / TS_HOUR;
        if (qz > 0) {
            seconds.append(qz);
            seconds.append("h ");
            milliseconds -= qz * TS_HOUR;
        }

        long fz = milliseconds / TS_MINUTE;
        if (fz > 0) {
            seconds.append(fz);
            seconds.append("m ");
            milliseconds -= fz * TS_MINUTE;
        }

        long mz = milliseconds / TS_SECOND;
        if (mz > 0) {
            seconds.append(mz);
            seconds.append("s ");
            milliseconds -= mz * TS_SECOND;
        }
        seconds.append(milliseconds);
        seconds.append("ms ");
        return seconds.toString();
    }

    private final static int TS_HOUR = 1000 * 60 * 60;// 小时
    private final static int TS_MINUTE = 1000 * 60;// 分钟
    private final static int TS_SECOND = 1000;// 秒

    public static String formatDouble(long value, long unit) {
        // Multiplying by 1.0 forces floating-point division; with unit 1, formatSize just prints
        // the raw count to two decimals.
        return String.format(Locale.getDefault(), "%.2f", value * 1.0 / unit);
    }

    public static String formatSpeed(double fileSize, double timStamp) {
        // Treats timStamp as milliseconds, so bytes times 1000 over the time is bytes per second,
        // and dividing by 1024 gives KB/s; e.g. 2,097,152 bytes over 1000 ms is 2048 KB/s, which
        // is above 1024, so the method returns "2.00 MB/S".
        double speed = fileSize * 1000 / timStamp / 1024;
        String strSpeed = String.format(Locale.getDefault(), "%.2f KB/S", speed);
        if ((int) speed > 1024) {
            strSpeed = String.format(Locale.getDefault(), "%.2f MB/S", speed / 1024);
        }

        // Checked after formatting, so a zero or negative speed overrides either string.
        if (speed <= 0) {
            return "0B/S";
        }

        return strSpeed;
    }
}
