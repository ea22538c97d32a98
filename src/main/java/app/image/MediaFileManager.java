/*
 * Manages the app's media files: it writes bitmaps as JPEG files into a folder under the app's
 * external files directory, publishes files to the device gallery, checks a file's leading and
 * trailing bytes, measures file sizes and appends text to files. One shared instance is created
 * through a holder class and returned by getInstance. That instance keeps the current folder name
 * and a cached folder path; saveBitmapAsJpeg can swap the folder and clear the cache so
 * getOrCreateDir rebuilds it. saveToGallery chooses by SDK level: below Q it copies into a
 * package-named DCIM folder and asks the media scanner to index the copy, and from Q it inserts a
 * MediaStore video row, streams the bytes into it, updates the row and broadcasts its URI.
 */
package app.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;
import app.core.AppManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Objects;

public class MediaFileManager {
    /**
     * App-specific external files directory, read once at construction; requireNonNull makes
     * construction throw when getExternalFilesDir returns null, for example when external storage
     * is unavailable.
     */
    private final File baseDir;
    /**
     * Cached absolute path of the working folder; the empty string means it has not been built
     * yet, and getOrCreateDir checks for exactly that value.
     */
    private String dirPath;
    private final String placeholder = StringDecoder._se_v1("").intern();
    /**
     * Subfolder of baseDir used by getOrCreateDir; saveBitmapAsJpeg replaces it whenever it is
     * given a non-empty name.
     */
    private String folderName;
    private final String[][] table = {{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
            {"", StringDecoder._se_v1("").intern()}
    };

    /**
     * Private so only SingletonHolder constructs it; AppManager must already hold a context when
     * getInstance is first called, since the context is read here.
     */
    private MediaFileManager() {
        baseDir = Objects.requireNonNull(AppManager.getInstance().getContext().getExternalFilesDir(null));
        dirPath = "";
        folderName = StringDecoder._se_v1("").intern();
    }

    /**
     * Streams the file's bytes into the content URI, but returns without writing when the device
     * or the app's target SDK is below Q, so the row is then left without this file's data.
     */
    private void copyToUri(Context context, ContentResolver resolver, File file, Uri uri) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q) {
            return;
        }
        OutputStream os = resolver.openOutputStream(uri);
        Files.copy(file.toPath(), os);
        os.close();
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * non-empty directory. A null or missing file counts as done, and every path returns true, so
     * the result does not report whether any delete succeeded.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) return true;
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
            file.delete();
        }
        return true;
    }

    public static MediaFileManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Builds baseDir/folderName only while dirPath is empty, e.g. baseDir "/a/files" and
     * folderName "x" give "/a/files/x"; mkdir creates only that last level, and its result is
     * ignored, so the path is returned even if creation failed.
     */
    private String getOrCreateDir() {
        if (dirPath.equals("")) {
            dirPath = baseDir.getAbsolutePath() + File.separator + folderName;
            File file = new File(dirPath);
            if (!file.exists()) file.mkdir();
        }
        return dirPath;
    }

    /**
     * Inserts a video row described by buildVideoValues, copies the file into it, then updates one
     * column of the row and broadcasts the URI. Any exception, including one from a null URI after
     * a failed insert, is printed and turned into false.
     */
    private boolean saveVideoToMediaStore(Context context, String filePath) {
        try {
            ContentResolver resolver = context.getContentResolver();
            File file = new File(filePath);
            ContentValues values = buildVideoValues(context, file, System.currentTimeMillis());
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // 根据版本复制文件
            copyToUri(context, resolver, file, uri);
            // Clearing first makes the update below change only the single column set next instead
            // of resending every insert field.
            values.clear();
            values.put(StringDecoder._se_v1("").intern(), 0);
            context.getContentResolver().update(uri, values, null, null);
            context.sendBroadcast(new Intent(StringDecoder._se_v1("").intern(), uri));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean copyFileToDcim(Context context, String filePath) {
        FileInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File dcimDirFile = new File(dcimDir, context.getPackageName() + File.separator);
            if (!dcimDirFile.exists()) {
                if (!dcimDirFile.mkdirs()) {
                    String logInfo = StringDecoder._se_v1("").intern() + dcimDirFile.getAbsolutePath();
                    Log.e(StringDecoder._se_v1("").intern(), logInfo);
                    return false;
                }
            }
        }
        File fileDcim = new File(dcimDir, context.getPackageName() + File.separator + file.getName());
        try {
            inputStream = new FileInputStream(file);
            outputStream = new BufferedOutputStream(new FileOutputStream(fileDcim));
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop; each pass writes only the len
            // bytes actually read, not the whole buffer.
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }

            // 通知媒体库更新
            MediaScannerConnection.scanFile(context, new String[]{fileDcim.getAbsolutePath()}, new String[]{StringDecoder._se_v1("").intern()}, (path, uri) -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Does nothing for null or an existing file; mkdirs also creates missing parents, and its
     * boolean result is ignored.
     */
    public void createDirectory(File file) {
        if (file == null || file.exists()) return;
        try {
            file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as createDirectory but from a path string, with no null check on the argument.
     */
    public void createDirectoryPath(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a fresh stream and returns available(), the number of bytes left to read, which for an
     * unread local file is its length; since available() returns an int the result cannot exceed
     * Integer.MAX_VALUE. A missing file or an IOException is logged and yields 0, the same value
     * an empty file gives.
     */
    public long getFileSize(File file) {
        String fileSize = StringDecoder._se_v1("").intern();
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                return fis.available();
            } else {
                Log.e(StringDecoder._se_v1("").intern(), fileSize);
            }
        } catch (IOException e) {
            fileSize += e.getLocalizedMessage();
            Log.e(StringDecoder._se_v1("").intern(), fileSize);
        }
        return 0;
    }

    /**
     * Delegates to getFileSize and logs the size at error level; any exception is logged and the
     * initial 0 is returned.
     */
    public long getFileSizeByPath(String filePath) {
        long length = 0;
        File file = new File(filePath);
        try {
            length = getFileSize(file);
            Log.e(StringDecoder._se_v1("").intern(), length + "");
        } catch (Exception e) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        return length;
    }

    /**
     * Joins the external files directory path, a fixed string and subDir, creates that directory
     * if it is missing and returns the joined path; it re-reads the directory on each call rather
     * than using baseDir.
     */
    public String getAppSubDir(String subDir) {
        File externalFilesDir = Objects.requireNonNull(AppManager.getInstance().getContext().getExternalFilesDir(null));
        subDir = externalFilesDir.getAbsolutePath() + StringDecoder._se_v1("").intern() + subDir;
        createDirectoryPath(subDir);
        return subDir;
    }

    /**
     * From Q on, adds a relative location of DCIM/<package name>, matching the folder
     * copyFileToDcim uses below Q. It then stores the file name under two keys, a fixed string,
     * the same timestamp under three keys and the file length.
     */
    public ContentValues buildVideoValues(Context context, File file, long currentTimeMillis) {
        ContentValues values = new ContentValues();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativeDir = Environment.DIRECTORY_DCIM + File.separator + context.getPackageName();
            values.put(StringDecoder._se_v1("").intern(), relativeDir);
        }
        values.put(StringDecoder._se_v1("").intern(), file.getName());
        values.put(StringDecoder._se_v1("").intern(), file.getName());
        values.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        values.put(StringDecoder._se_v1("").intern(), currentTimeMillis);
        values.put(StringDecoder._se_v1("").intern(), currentTimeMillis);
        values.put(StringDecoder._se_v1("").intern(), currentTimeMillis);
        // File.length() is 0 for a missing file, so the recorded size is then 0 rather than an
        // error.
        Long size = file.length();
        values.put(StringDecoder._se_v1("").intern(), size);
        return values;
    }

    /**
     * Compares the first four bytes and the very last byte against fixed values; a file shorter
     * than five bytes makes some read return -1, so the check fails, and any exception returns
     * false.
     */
    public boolean isGifFile(String path) {
        try {
            int[] head = new int[5];
            FileInputStream fis = new FileInputStream(path);
            head[0] = fis.read();//读第一位
            head[1] = fis.read();//读第二位
            head[2] = fis.read();//读第三位
            head[3] = fis.read();//读第四位
            // After four reads, available() is the count of remaining bytes; skipping one fewer
            // leaves exactly the last byte, e.g. a 10-byte file has 6 left, skips 5, and the next
            // read returns byte index 9.
            fis.skip(fis.available() - 1);//跳到文件结尾
            head[4] = fis.read();//读第五位
            fis.close();
            return head[0] == 71 && head[1] == 73 && head[2] == 70 && head[3] == 56 && head[4] == 59;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A non-empty cacheDirName replaces the folder and clears the cached path so getOrCreateDir
     * rebuilds it; null or empty keeps the previous folder. The file is named by the current
     * millisecond with no extension, so two saves in the same millisecond write to the same path
     * and the second overwrites the first. Returns the path on success, or "" on any exception.
     */
    public String saveBitmapAsJpeg(String cacheDirName, Bitmap waterImage) {

        if (!TextUtils.isEmpty(cacheDirName)) {
            this.folderName = cacheDirName;
            this.dirPath = "";
        }
        String dirPath = getOrCreateDir();
        long currentTimeMillis = System.currentTimeMillis();
        String path = dirPath + File.separator + "" + currentTimeMillis + "";
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(path);
            bos = new BufferedOutputStream(fos);
            // Quality 100 is the top of compress's 0 to 100 scale; the boolean result of compress
            // is not checked.
            waterImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Below Q the file is copied into DCIM on disk; from Q it goes through MediaStore's video
     * collection whatever the file type.
     */
    public boolean saveToGallery(Context context, String filePath) {
        // 根据SDK版本选择不同的保存方式
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            return copyFileToDcim(context, filePath);
        } else {
            return saveVideoToMediaStore(context, filePath);
        }
    }

    /**
     * Creates the file if it is missing, reporting onFailure when createNewFile returns false. An
     * IOException is logged and reported as onFailure; other exceptions propagate with no callback
     * at all.
     */
    public void appendToFile(String content, String filePath, WriteCallback callback) {
        try {
            File file = new File(filePath);

            // 如果文件不存在则创建
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    callback.onFailure();
                    return;
                }
            }

            // Seeking to the current length places the write after the existing bytes, so content
            // is appended; getBytes uses the platform default charset.
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
            randomAccessFile.seek(file.length());
            randomAccessFile.write(content.getBytes());
            randomAccessFile.close();

            callback.onSuccess();
        } catch (IOException e) {
            ErrorLogger.log("");
            callback.onFailure();
        }
    }

    /**
     * Receives appendToFile's outcome synchronously on the calling thread.
     */
    public interface WriteCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * The instance is built when this class is first initialized, on the first get() call, and
     * class initialization runs once even with concurrent callers.
     */
    private abstract static class SingletonHolder {
        private static final MediaFileManager instance = new MediaFileManager();

        static MediaFileManager get() {
            return instance;
        }
    }

}
