/*
 * Static file helpers: a per-process storage root, file creation and deletion, buffered writing,
 * line-based reading, age-based cleanup and zip or gzip packing. The storage root is looked up
 * once from the Application stored through setApplication, then cached. That lookup tries the
 * app's external files directory first and falls back to a private app directory, and the result
 * gets a per-process last segment. Writers go through openOutputStream, which creates missing
 * parent directories and the file before opening it, and both openOutputStream and writeBytes are
 * synchronized on the same companion object. Most failures are logged and reported as false, null
 * or an empty result rather than thrown.
 */
package com.tencent.rmonitor.common.util

import android.annotation.SuppressLint
import android.app.Application
import apkmanager.stringen.v1.StringDecoder
import com.tencent.bugly.common.utils.ProcessUtil
import com.tencent.bugly.proguard.ne_2
import com.tencent.bugly.proguard.pb_2
import com.tencent.bugly.proguard.qf_2
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.zip.GZIPOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.random.Random
import log.Logger

abstract class FileUtil {

    interface LineListener

    companion object {

        /**
         * 文件根目录
         */
        private var rootPath = ""

        @SuppressLint("StaticFieldLeak")
        private var application: Application? = null

        /**
         * Cached result of initBaseDir; once non-empty it is returned without another lookup.
         */
        private var baseDir: String? = null

        @JvmStatic
        val rootDir: String
            get() {
                // Resolved lazily on first read and then cached, so setApplication has to run
                // first: with no application, neither directory lookup in initBaseDir can yield a
                // path.
                if (rootPath.isEmpty()) {
                    rootPath = initBaseDir()
                }
                return rootPath
            }

        fun getApplication(): Application? {
            return application
        }

        fun setApplication(application: Application?) {
            this.application = application
        }

        /**
         * 初始化baseDir
         */
        private fun initBaseDir(): String {
            val TAG = StringDecoder._se_v1("").intern()
            // Returning the cached value here keeps the process segment from being appended a
            // second time.
            if (!baseDir.isNullOrEmpty()) {
                return baseDir!!
            }

            try {
                // Any throwable from the external lookup is logged and leaves baseDir null, so the
                // fallback below runs.
                baseDir = getApplication()?.applicationContext
                    ?.getExternalFilesDir(StringDecoder._se_v1("").intern())?.absolutePath
            } catch (e: Throwable) {
                Logger.logThrowable(TAG, e)
            }

            try {
                if (baseDir == null) {
                    // The fallback uses getDir, where mode 0 is Context.MODE_PRIVATE.
                    baseDir = getApplication()?.applicationContext?.getDir(StringDecoder._se_v1("").intern(), 0)?.absolutePath
                }
            } catch (e: Throwable) {
                Logger.logThrowable(TAG, e)
            }

            // The name from getProcessName is appended as the last path segment.
            baseDir = baseDir + File.separator + getProcessName()

            Logger.info(
                TAG, StringBuilder(StringDecoder._se_v1("")
                    .intern()).append(a_2.c(getApplication()))
                    .append(StringDecoder._se_v1("").intern()).append(baseDir).toString()
            )

            return baseDir ?: ""
        }

        /**
         * 非主进程使用的子目录名
         */
        private fun getProcessName(): String {
            val defaultName = StringDecoder._se_v1("").intern()
            try {
                // The main process, a missing application or any throwable all yield defaultName;
                // only other processes derive a name here.
                getApplication()?.apply {
                    if (!ProcessUtil.isMainProcess(this)) {
                        a_2.c(this).run {
                            // A non-null result of pb_2.a on the string's bytes wins. Otherwise
                            // the text after the first occurrence of the marker is used, and a
                            // string without the marker falls through to defaultName.
                            pb_2.a(this.toByteArray())?.let { return it }
                            if (this.contains(StringDecoder._se_v1("").intern())) {
                                return this.substring(this.indexOf(StringDecoder._se_v1("").intern()) + 1)
                            }
                        }
                    }
                }
            } catch (exception: Throwable) {
                Logger.logThrowable(StringDecoder._se_v1("").intern(), exception)
            }
            return defaultName
        }

        /**
         * 文件根目录
         */
        val rootDirWithSeparator: String
            get() = if (rootDir.endsWith(File.separator)) rootDir +
                StringDecoder._se_v1("").intern() + File.separator else rootDir +
                File.separator + StringDecoder._se_v1("").intern() + File.separator

        @JvmStatic
        fun createFile(path: String?): Boolean {
            // An existing path returns true whether it is a file or a directory. Otherwise missing
            // parent directories are created, then the file, and a path with no parent yields
            // false.
            if (path == null) {
                return false
            }

            val file = File(path)
            if (file.exists()) {
                return true
            }

            return try {
                val parentFile = file.parentFile
                (parentFile != null
                        && (parentFile.exists() || parentFile.mkdirs())
                        && file.createNewFile())
            } catch (ioe: IOException) {
                Logger.logThrowable(StringDecoder._se_v1("").intern(), ioe)
                false
            }
        }

        @Synchronized
        fun openOutputStream(path: String?, append: Boolean): BufferedOutputStream? {
            if (path == null) {
                return null
            }

            // Returns an 8 KB buffered stream that appends or truncates according to append, after
            // making sure the parents and the file exist. The caller owns the stream and must
            // close it.
            try {
                val file = File(path)
                file.parentFile?.run {
                    if (this.exists() || this.mkdirs()) {
                        return if (file.exists() || file.createNewFile()) {
                            BufferedOutputStream(FileOutputStream(path, append), 8 * 1024)
                        } else {
                            null
                        }
                    }
                }

                // Reached when the path has no parent, or when its parent could neither be found
                // nor created. Here a stream is returned only if createNewFile makes a new file.
                return if (file.createNewFile()) {
                    BufferedOutputStream(FileOutputStream(path, append), 8 * 1024)
                } else {
                    null
                }
            } catch (e: IOException) {
                Logger.logWithThrowable(
                    StringDecoder._se_v1("").intern(),
                    qf_2.a(StringDecoder._se_v1("").intern(), path, StringDecoder._se_v1("").intern()),
                    e
                )
                return null
            }
        }

        @JvmStatic
        fun deleteFile(file: File?) {
            // Deletes depth-first: children go before their directory, because File.delete fails
            // on a non-empty directory. Every error is swallowed and nothing is reported, so a
            // partial deletion goes unnoticed.
            if (null == file || !file.exists()) {
                return
            }

            if (file.isFile) {
                try {
                    file.delete()
                } catch (ignore: Throwable) {
                }
                return
            }

            // listFiles returns null on an I/O error, and then only the final delete is tried.
            var fs: Array<File>? = null
            try {
                fs = file.listFiles()
            } catch (ignore: Throwable) {
            }
            if (null != fs) {
                for (f in fs) {
                    deleteFile(f)
                }
            }
            try {
                file.delete()
            } catch (ignore: Throwable) {
            }
        }

        @JvmStatic
        fun loadLibrary(libraryName: String): Boolean {
            if (ne_2.k().i()) {
                return false
            }

            try {
                // A missing or incompatible library throws an Error such as UnsatisfiedLinkError,
                // which is caught as Throwable and mapped to false.
                System.loadLibrary(libraryName)
                return true
            } catch (throwable: Throwable) {
                Logger.logThrowable(StringDecoder._se_v1("").intern(), throwable)
                return false
            }
        }


        /**
         * 拷贝文件
         */
        @JvmStatic
        fun copyFile(srcFile: File, destFile: File): File? {
            return try {
                // Kotlin's copyTo overwrites destFile, creates its missing parent directories and
                // throws if srcFile does not exist; any such exception becomes null.
                srcFile.copyTo(destFile, true)
            } catch (e: Exception) {
                Logger.logThrowable(StringDecoder._se_v1("").intern(), e)
                return null
            }
        }

        /**
         * 删除超过时间的文件
         */
        fun deleteOvertimeFiles(rootPath: String, overtime: Int) {
            try {
                // Walks the whole tree, subdirectories included, and deletes only regular files,
                // so directories stay even when emptied. The age is measured in milliseconds: with
                // overtime 60000, a file last modified 90 seconds ago is deleted and one from 30
                // seconds ago is kept. As an Int, overtime tops out near 24.8 days.
                if (rootPath.isNotEmpty() && File(rootPath).exists()) {
                    val now = System.currentTimeMillis()
                    File(rootPath).walkTopDown().filter { it.isFile }.forEach {
                        if (now - it.lastModified() > overtime) {
                            it.delete()
                        }
                    }
                }
            } catch (e: Throwable) {
                Logger.logThrowable(StringDecoder._se_v1("").intern(), e)
            }
        }


        /**
         * 生成随机文件名
         */
        fun generateFileName(fileNamePrefix: String,
                             fileNameSuffix: String): String {
            // The random part lies in 0..999 and is not padded. For example, prefix log_, time
            // 1000, random 7 and suffix .txt give log_10007.txt.
            return fileNamePrefix +
                System.currentTimeMillis() +
                Random.nextInt(0, 1000) + fileNameSuffix
        }

        /**
         * 按行读取流
         *
         * @param inputStream inputStream
         */
        fun readStream(inputStream: InputStream, bufferReaderSize: Int): String {
            // Neither the reader nor inputStream is closed here; the caller keeps ownership.
            return readReader(InputStreamReader(inputStream), bufferReaderSize)
        }


        /**
         * 按行读取reader
         *
         * @param reader reader
         */
        fun readReader(reader: InputStreamReader, bufferReaderSize: Int): String {
            val fullLine = StringBuffer(1024)
            val br = BufferedReader(reader, bufferReaderSize)

            try {
                // lineSequence strips line terminators, so the marker string is appended after
                // every line, the last one included. A read error is logged, and the lines read so
                // far are returned.
                br.lineSequence()
                    .forEach { line ->
                        fullLine.append(line)
                        fullLine.append(StringDecoder._se_v1("").intern())
                    }
            } catch (e: Throwable) {
                Logger.logThrowable(StringDecoder._se_v1("").intern(), e)
            }

            return fullLine.toString()
        }

        private class ReadStreamByLine1(listener: LineListener) : (String) -> Unit {
            override fun invoke(line: String) {
                throw NullPointerException()
            }
        }

        private class ReadStreamByLine2(listener: LineListener) : (String) -> Unit {
            override fun invoke(line: String) {
                throw NullPointerException()
            }
        }

        fun writeString(filePath: String?, content: String?, append: Boolean): Boolean {
            // Null content returns false without touching the file. Otherwise the text's bytes, in
            // Kotlin's UTF-8 default, go through writeBytes.
            return content?.run {
                writeBytes(filePath, this.toByteArray(), append)
            } ?: false
        }

        @Synchronized
        fun writeBytes(filePath: String?, bytes: ByteArray?, append: Boolean): Boolean {
            try {
                // This re-enters the same companion monitor that openOutputStream holds. A null
                // stream returns false. Null bytes still open the file, truncating it when append
                // is false, and return true. use closes the stream even on failure.
                openOutputStream(filePath, append)?.use { os ->
                    bytes?.let {
                        os.write(it)
                    }
                } ?: return false
            } catch (e: IOException) {
                Logger.logWithThrowable(
                    StringDecoder._se_v1("").intern(),
                    qf_2.a(StringDecoder._se_v1("").intern(), filePath, StringDecoder._se_v1("").intern()),
                    e
                )
                return false
            }
            return true
        }

        fun listFilesInDir(dir: String): List<String>? {
            // Lists only the regular files directly inside dir, with no recursion. Null comes back
            // when dir is missing or is not a directory.
            return File(dir)
                .listFiles()
                ?.asSequence()
                ?.filter { it.exists() }
                ?.filter { it.isFile }
                ?.map { it.absolutePath }
                ?.toList()
        }

        /**
         * 压缩文件夹
         */
        @JvmStatic
        fun zipDir(inputDir: String, outputFileName: String, useGZip: Boolean): Boolean {
            // Only top-level files are packed, and an unlistable inputDir makes zipFiles return
            // false.
            return zipFiles(listFilesInDir(inputDir), outputFileName, useGZip)
        }


        /**
         * 压缩文件列表
         */
        @JvmStatic
        fun zipFiles(pathList: List<String>?, outZipFileName: String, useGZip: Boolean): Boolean {
            // Only IOException is caught and turned into false. A null pathList also returns
            // false, but only after the output file has been created and the stream closed.
            try {
                val outputFile = File(outZipFileName)

                // createFile makes any missing parent directories; FileOutputStream then truncates
                // an existing output.
                createFile(outputFile.absolutePath)
                val out = FileOutputStream(outputFile)
                (if (useGZip) GZIPOutputStream(BufferedOutputStream(out)) else ZipOutputStream(BufferedOutputStream(out))).use { zout ->
                    pathList?.let {
                        // Paths that do not exist are skipped. Two inputs with the same file name
                        // produce a repeated entry name, which ZipOutputStream rejects with a
                        // ZipException, an IOException, so the call returns false.
                        it.filter { path -> File(path).exists() }
                            .forEach { path ->
                                val srcFile = File(path)
                                if (!useGZip) {
                                    (zout as? ZipOutputStream)?.putNextEntry(ZipEntry(srcFile.name))
                                }
                                srcFile.inputStream().use { input ->
                                    var numReadByte: Int
                                    val BLOCK_SIZE = 20 * 1024
                                    val data = ByteArray(BLOCK_SIZE)
                                    // Copies in 20 KB blocks until read returns -1.
                                    while (input.read(data, 0, BLOCK_SIZE).also {
                                            numReadByte = it
                                        } != -1) {
                                        zout.write(data, 0, numReadByte)
                                    }
                                }
                                zout.flush()
                                if (!useGZip) {
                                    (zout as? ZipOutputStream)?.closeEntry()
                                }
                            }
                    } ?: return false
                }
            } catch (ioe: IOException) {
                Logger.logWithThrowable(
                    StringDecoder._se_v1("").intern(),
                    StringBuilder(StringDecoder._se_v1("").intern()).append(outZipFileName).toString(),
                    ioe
                )
                return false
            }
            return true
        }

    }

}
