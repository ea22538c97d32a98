/*
 * Implements the ILoger interface as a level-filtered logger that sends each call to a replaceable
 * LogPrinter. Setting logState also updates the numeric level and the debug and verbose flags.
 * Every d/i/w/e/v call is dropped unless logState compares at or above its level. The default
 * FileLogPrinter writes each line to logcat and also puts a timestamped copy into one of two
 * bounded queues. When a queue fills, the printer swaps the queues and a handler on the SDK's log
 * thread appends the full queue to a log file that is replaced every 30 minutes.
 */
package log

import android.os.Environment
import android.os.Handler
import android.util.Log
import apkmanager.stringen.v1.H61d49017
import com.tencent.bugly.common.thread.ThreadManager
import com.tencent.bugly.common.utils.FileUtil
import com.tencent.rmonitor.common.logger.ILoger
import com.tencent.rmonitor.common.logger.LogState
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

object Logger2 : ILoger {

    /**
     * SimpleDateFormat is not thread-safe, so each thread that logs gets its own formatter.
     */
    @JvmStatic
    val dateFormat: ThreadLocal<SimpleDateFormat> = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat(H61d49017._se_v1("").intern(), Locale.US)
        }
    }

    @JvmField
    var debugEnabled = false
    @JvmField
    var verboseEnabled = false

    var level = LogState.WARN.value
        private set

    /**
     * The level and both flags are derived from the new state's numeric value. Only this setter
     * keeps them in step, although the two flags are also public fields that can be written
     * directly.
     */
    var logState = LogState.WARN
        set(value) {
            field = value
            level = field.value
            debugEnabled = level >= LogState.DEBUG.value
            verboseEnabled = level >= LogState.VERBOS.value
        }

    /**
     * A null throwable gives an empty string. Otherwise the result is the full printStackTrace
     * text, including any causes.
     */
    fun stackTraceToString(throwable: Throwable?): String {
        if (throwable == null) {
            return ""
        }
        val stringWriter = StringWriter()
        val printWriter = PrintWriter(stringWriter)
        throwable.printStackTrace(printWriter)
        return stringWriter.toString()
    }

    /**
     * Nothing is logged unless both tag and throwable are non-null. A null message becomes empty.
     * The message and the trace are passed as separate parts, which the printer joins after the
     * tag.
     */
    fun logWithThrowable(tag: String?, message: String?, tr: Throwable?) {
        if (tag != null && tr != null) {
            e(tag, message ?: "", stackTraceToString(tr))
        }
    }

    fun logThrowable(tag: String?, tr: Throwable?) {
        if (tag != null && tr != null) {
            val desc = stackTraceToString(tr)
            e(tag, desc)
        }
    }

    /**
     * The printer getter falls back to defaultPrinter, so a printer is still used after it is set
     * to null.
     */
    private fun log(level: LogState, vararg strings: String) {
        if (logState >= level) {
            val logger = printer
            logger?.println(level, *strings)
        }
    }

    override fun d(vararg strings: String) {
        log(LogState.DEBUG, *strings)
    }

    override fun e(vararg strings: String) {
        log(LogState.ERROR, *strings)
    }

    override fun i(vararg strings: String) {
        log(LogState.INFO, *strings)
    }

    /**
     * When LogState.a returns null for the given value, logging is switched off rather than left
     * unchanged.
     */
    fun setLevelValue(newLevel: Int) {
        val state = LogState.a(newLevel)
        logState = state ?: LogState.OFF
    }

    override fun v(vararg strings: String) {
        log(LogState.VERBOS, *strings)
    }

    override fun w(vararg strings: String) {
        log(LogState.WARN, *strings)
    }

    // The SDK's callers use these longer names for the same levels.
    fun exception(tag: String?, tr: Throwable?) = logThrowable(tag, tr)

    fun exception(tag: String?, message: String?, tr: Throwable?) = logWithThrowable(tag, message, tr)

    fun debug(vararg strings: String) = d(*strings)

    fun error(vararg strings: String) = e(*strings)

    fun info(vararg strings: String) = i(*strings)

    fun verbose(vararg strings: String) = v(*strings)

    fun warn(vararg strings: String) = w(*strings)

    /**
     * Assigning null restores the default file printer. The setter locks on the Logger2 class
     * object, but the getter does not.
     */
    var printer: LogPrinter? = null
        get() = field ?: defaultPrinter
        set(value) {
            synchronized(this@Logger2::class.java) {
                field = value
            }
        }

    private val defaultPrinter: LogPrinter = FileLogPrinter()

    /**
     * 日志输出到 Logcat 并异步写入文件的实现类
     * 当前队列满 1024 条时交换队列，并在日志线程中把已满的队列写入文件
     */
    class FileLogPrinter : LogPrinter {
        // Starting at zero makes the first flush always open a new file, because the current time
        // minus 0 exceeds 30 minutes.
        private var lastRollTime: Long = 0
        private var currentFile: File? = null
        // This is true while flushToFile is appending, and isStorageReady refuses to start another
        // write while it is set.
        @Volatile
        private var writing = false
        private val bufferSize = 1024
        // The buffer collects one drained queue as text before a single file write, and it is
        // emptied after every flush.
        private val buffer = StringBuffer(bufferSize * 2)
        private val queue1: BlockingQueue<String>
        private val queue2: BlockingQueue<String>
        // New lines go into currentQueue. pendingQueue holds the queue that is waiting to be
        // flushed, and swapQueues exchanges the two roles.
        private var currentQueue: BlockingQueue<String>
        private var pendingQueue: BlockingQueue<String>

        // The first part is the tag, and at least one more part is needed. For example,
        // println(INFO, "Net", "a", "b") logs message "ab" to logcat and queues the time, the INFO
        // marker, "Net" and "ab" as one line.
        override fun println(level: LogState, vararg strings: String) {
            if (logState >= level) {
                val length = strings.size
                if (length != 0) {
                    val tag = strings[0] ?: return
                    if (length <= 1) {
                        return
                    }
                    val builder = StringBuilder(256)
                    for (i in 1 until length) {
                        builder.append(strings[i])
                    }
                    val msg = builder.toString()
                    val format = dateFormat.get()
                    var time: String? = null
                    if (format != null) {
                        time = format.format(System.currentTimeMillis())
                    }
                    // This writes to logcat at the matching priority and returns a per-level
                    // marker for the file line. Levels without a branch are not sent to logcat and
                    // get an empty marker.
                    val l = logToAndroid(level, tag, msg)
                    builder.delete(0, builder.length)
                    builder.append(time ?: "").append(l).append(tag).append("").append(msg)
                    // Any failure while queueing is printed instead of being thrown back to the
                    // code that logged.
                    try {
                        enqueue(builder.toString())
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                }
            }
        }

        private fun logToAndroid(level: LogState, tag: String, msg: String): String {
            return when (level) {
                LogState.VERBOS -> {
                    Log.v(tag, msg)
                    H61d49017._se_v1("").intern()
                }
                LogState.DEBUG -> {
                    Log.d(tag, msg)
                    H61d49017._se_v1("").intern()
                }
                LogState.INFO -> {
                    Log.i(tag, msg)
                    H61d49017._se_v1("").intern()
                }
                LogState.WARN -> {
                    Log.w(tag, msg)
                    H61d49017._se_v1("").intern()
                }
                LogState.ERROR -> {
                    Log.e(tag, msg)
                    H61d49017._se_v1("").intern()
                }
                else -> {
                    ""
                }
            }
        }

        // offer fails only when currentQueue already holds 1024 lines. In that case the queues are
        // swapped, the line goes into the other queue, and the full queue is scheduled for
        // writing.
        fun enqueue(log: String) {
            if (!currentQueue.offer(log)) {
                swapQueues()
                currentQueue.offer(log)
                synchronized(this) {
                    scheduleFlush()
                }
            }
        }

        // A new Handler is built for each flush on the SDK's log-and-error looper, so file I/O
        // runs on that thread and not on the caller's.
        private fun scheduleFlush() {
            val handler = Handler(
                ThreadManager.getLogAndErrorThreadLooper()
            )
            handler.post { flushToFile(this) }
        }

        // This locks the same object that flushToFile holds while draining, so a swap waits until
        // the current drain finishes.
        private fun swapQueues() {
            synchronized(this) {
                if (currentQueue === queue1) {
                    currentQueue = queue2
                    pendingQueue = queue1
                } else {
                    currentQueue = queue1
                    pendingQueue = queue2
                }
            }
        }

        // This returns true only when the external storage state equals the first expected value.
        // In every other case, and on an exception, the pending lines are discarded and an error
        // is logged.
        private fun isStorageReady(): Boolean {
            if (writing) {
                return false
            }
            val tag = H61d49017._se_v1("").intern()
            try {
                val state = Environment.getExternalStorageState()
                if (state == H61d49017._se_v1("").intern()) {
                    return true
                } else if (state == H61d49017._se_v1("").intern()) {
                }
            } catch (t: Exception) {
                Log.e(tag, t.message ?: "")
            }
            pendingQueue.clear()
            Log.e(tag, H61d49017._se_v1("").intern())
            return false
        }

        // This drains pendingQueue into buffer, adding a separator after each line. It opens a new
        // dated file if more than 30 minutes have passed since the last roll, appends the buffer,
        // and then clears it.
        private fun flushToFile(printer: FileLogPrinter) {
            synchronized(printer) {
                if (!printer.isStorageReady()) {
                    return
                } else {
                    val parent = File(FileUtil.rootPath + H61d49017._se_v1("").intern())
                    if (!parent.exists()) {
                        parent.mkdirs()
                    }
                    printer.writing = true
                    var item: String?
                    do {
                        item = printer.pendingQueue.poll()
                        if (item != null) {
                            printer.buffer.append(item + H61d49017._se_v1("").intern())
                        }
                    } while (item != null)
                    if (printer.buffer.isNotEmpty()) {
                        // 每隔 30 分钟换一个新的日志文件
                        val tick = System.currentTimeMillis()
                        // 30 * 60 * 1000 is 1,800,000 ms. A flush 10 minutes (600,000 ms) after
                        // the last roll keeps writing to the same file.
                        if (tick - printer.lastRollTime > 30 * 60 * 1000) {
                            val format = SimpleDateFormat(H61d49017._se_v1("").intern(), Locale.US)
                            printer.currentFile = File(parent, H61d49017._se_v1("").intern() + format.format(tick) + H61d49017._se_v1("").intern())
                            printer.lastRollTime = tick
                        }
                        if (printer.currentFile != null) {
                            try {
                                val current = printer.currentFile!!
                                if (!current.exists()) {
                                    current.createNewFile()
                                }
                                // FileWriter is opened in append mode, so each flush adds to the
                                // file, and use closes the writer even if the write throws.
                                BufferedWriter(FileWriter(current, true)).use { stream ->
                                    stream.write(printer.buffer.toString())
                                    stream.flush()
                                }
                            } catch (ex: Throwable) {
                                // If the write fails, the error is logged to logcat, but the
                                // buffer is still cleared below, so those lines are lost.
                                Log.e(H61d49017._se_v1("").intern(), stackTraceToString(ex))
                            }

                        }
                    }
                    // The buffer and the writing flag are reset even when nothing was written, so
                    // the next flush can start.
                    printer.buffer.delete(0, printer.buffer.length)
                    printer.writing = false
                }
            }
        }

        // Both queues hold at most 1024 lines, and logging starts into queue1.
        init {
            val capacity = bufferSize
            queue1 = LinkedBlockingQueue(capacity)
            queue2 = LinkedBlockingQueue(capacity)
            currentQueue = queue1
            pendingQueue = queue2
        }
    }
}
