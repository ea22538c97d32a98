/*
 * Converts a File into a Uri through a chain of fallbacks. It first tries a FileProvider content
 * Uri for the file itself. If that fails, it tries one for a copy placed in a subdirectory of the
 * cache directory. After that it tries a Uri parsed from a path built around the authority, and
 * last it falls back to file-scheme Uris. Each stage runs only when the one before it threw, and
 * every failure message is logged under one tag.
 */
package app.fileshare

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import apkmanager.stringen.v1.H61d49017
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.file.Files
import java.nio.file.Paths

object FileUriHelper {
    /**
     * The package name plus a fixed suffix. This is the provider authority used by both
     * getUriForFile calls.
     */
    fun getAuthority(context: Context): String {
        return context.packageName + H61d49017._se_v1("").intern()
    }
    fun toContentUri(context: Context, file: File): Uri {
        val tag = H61d49017._se_v1("").intern()
        val AUTHORITY = getAuthority(context)
        try {
            Log.i(tag, H61d49017._se_v1("").intern())
            // getUriForFile throws when the file lies outside the paths configured for this
            // authority. That exception is what sends control to the copy fallback.
            return FileProvider.getUriForFile(context, AUTHORITY, file)
        } catch (exFP: Exception) {
            try {
                Log.e(tag, "${exFP.message}")
                Log.w(tag, H61d49017._se_v1("").intern())
                val fileCopy = File(context.cacheDir, H61d49017._se_v1("").intern())

                // The copy keeps only the original file name. Two same-named files from different
                // folders therefore map to the same cache target.
                val fileTarget = File(fileCopy, file.name)

                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null
                try {
                    inputStream = FileInputStream(file)
                    outputStream = FileOutputStream(fileTarget)
                    inputStream.copyTo(outputStream)

                    Log.i(tag, H61d49017._se_v1("").intern())
                    // The return value is computed before the finally block closes both streams.
                    // The Uri points at the cached copy, not at the original file.
                    return FileProvider.getUriForFile(context, AUTHORITY, fileTarget)
                } catch (exCopy: Exception) {
                    Log.e(tag, "${exCopy.message}")
                    Log.i(tag, H61d49017._se_v1("").intern())
                    // копия не удалась: создаём каталог и строим uri по пути
                    val directoryPath = H61d49017._se_v1("").intern() + AUTHORITY +
                            H61d49017._se_v1("").intern()
                    // java.nio.file exists on Android only from API 26. Older releases use
                    // File.mkdirs instead.
                    if (Build.VERSION.SDK_INT >= 26) {
                        // createDirectories throws on failure, which moves control to the outer
                        // catch. mkdirs below only returns false.
                        Files.createDirectories(Paths.get(directoryPath))
                    } else {
                        val directory = File(directoryPath)
                        if (!directory.exists()) {
                            directory.mkdirs()
                        }
                    }
                    return Uri.parse(directoryPath + file.name)
                } finally {
                    inputStream?.close()
                    outputStream?.close()
                }
            } catch (exUP: Exception) {
                Log.e(tag, "${exUP.message}")
                // Only one case is handled here. From Android 10 on, control goes straight to the
                // final fallback.
                when {
                    // до Android 10 пробуем путь во внешнем кэше
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> {
                        val externalCacheDirectory = context.externalCacheDir
                        if (externalCacheDirectory != null) {
                            try {
                                Log.i(tag, H61d49017._se_v1("").intern())
                                // File(parent, child) nests the absolute path under the external
                                // cache. For example, /ext/cache with /data/a.txt gives
                                // /ext/cache/data/a.txt.
                                val getNewPath = File(externalCacheDirectory.path, file.absolutePath)
                                return Uri.fromFile(getNewPath)
                            } catch (exStorage: Exception) {
                                Log.e(tag, "${exStorage.message}")
                            }
                        }
                    }
                }
                Log.i(tag, H61d49017._se_v1("").intern())
                // This is the last resort: a file-scheme Uri for the original, unchanged file.
                return Uri.fromFile(file)
            }
        }
    }
}
