/*
 * Turns a Uri into a filesystem path string. If the Uri path starts with a fixed prefix, that path
 * is returned unchanged. Otherwise the content is read through the ContentResolver into a new file
 * in the cache directory, and that file's path is returned. The copy's name is built from fixed
 * pieces, an optional timestamp, and an extension found from the MIME type or the path.
 */
package app.fileshare

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import apkmanager.stringen.v1.H61d49017
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object UriPathResolver {

    @Throws(IOException::class)
    private fun copyStream(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(8192)
        var bytesRead: Int
        // The loop stops when read returns -1 at end of stream. Because of the > 0 test, a read
        // that returns 0 also stops it.
        while (input.read(buffer).also { bytesRead = it } > 0) {
            output.write(buffer, 0, bytesRead)
        }
    }

    /**
     * Returns null when no extension can be found. For the matched scheme this happens when the
     * resolver has no MIME type or the map does not know it.
     */
    private fun resolveExtension(context: Context, uri: Uri): String? {
        return if (uri.scheme == H61d49017._se_v1("").intern()) {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
        } else {
            uri.path?.let { MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(it)).toString()) }
        }
    }

    @Throws(IOException::class)
    private fun createCacheFile(context: Context, uri: Uri, timestamp: Boolean): File {
        val extension = resolveExtension(context, uri) ?: ""
        val dateFormat = SimpleDateFormat(H61d49017._se_v1("").intern(), Locale.getDefault()).format(Date())
        // With timestamp false, every call builds the same name. createNewFile then leaves the
        // existing file in place, and FileOutputStream truncates and overwrites it.
        val prefix = if (timestamp) dateFormat else ""
        val fileName = H61d49017._se_v1("").intern() + prefix + H61d49017._se_v1("").intern() + extension

        val copyFile = File(context.cacheDir, fileName)
        copyFile.createNewFile()
        var oStream: FileOutputStream? = null
        var iStream: InputStream? = null
        try {
            oStream = FileOutputStream(copyFile)
            iStream = context.contentResolver.openInputStream(uri)
            // A null stream from the resolver leaves an empty cache file, and its path is still
            // returned.
            if (iStream != null) {
                copyStream(iStream, oStream)
            }
            oStream.flush()
        } catch (e: Exception) {
            // Copy errors are printed and swallowed. The returned file may then be empty or
            // partial.
            e.printStackTrace()
        } finally {
            iStream?.close()
            oStream?.close()
        }
        return copyFile
    }

    @Throws(IOException::class)
    fun resolvePath(context: Context, uri: Uri, timestamp: Boolean): String {
        // A null Uri path counts as not a file, so the content is copied.
        val isFile = (uri.path?.startsWith(H61d49017._se_v1("").intern())) ?: false
        return if (isFile) {
            // Safe to assert non-null here, because startsWith succeeded on this same path.
            uri.path!!
        } else {
            createCacheFile(context, uri, timestamp).path
        }
    }
}
