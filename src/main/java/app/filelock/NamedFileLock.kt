/*
 * Guards a named resource with a ReentrantLock that every instance of the same name shares, plus,
 * for exclusive acquires, an OS lock on a file in dir so other processes locking that file wait
 * too. acquire and release must pair on one thread. If the file lock fails, the error is logged
 * and only the in-process lock stays held.
 */
package app.filelock

import android.util.Log
import apkmanager.stringen.v1.StringDecoder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class NamedFileLock(name: String, dir: File?, private val exclusive: Boolean) {

    private companion object LockRegistry {
        private val locks: MutableMap<String, Lock> = HashMap()

        // One shared in-process lock per name
        private fun lockFor(key: String): Lock {
            // Synchronizing on the map makes concurrent first lookups for one key get the same
            // lock object.
            synchronized(locks) {
                var lock = locks[key]
                if (lock == null) {
                    lock = ReentrantLock()
                    locks[key] = lock
                }
                return lock
            }
        }
    }

    private val lockFile = if (dir != null) File(dir, name + StringDecoder._se_v1("").intern()) else null
    private val lock: Lock = lockFor(name)
    private var channel: FileChannel? = null

    fun acquire(exclusive: Boolean = this.exclusive) {
        lock.lock()
        if (exclusive) {
            try {
                val lockFile = lockFile ?: throw IOException(StringDecoder._se_v1("").intern())
                lockFile.parentFile?.mkdirs()
                val fc = FileOutputStream(lockFile).channel
                // Blocks until no other process holds a lock on this file; closing the channel in
                // release frees it.
                fc.lock()
                channel = fc
            } catch (t: IOException) {
                channel = null
                Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t)
            }
        }
    }

    fun release() {
        try {
            channel?.close()
        } catch (ignore: IOException) {}
        lock.unlock()
    }
}
