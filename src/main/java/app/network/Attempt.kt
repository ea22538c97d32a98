/*
 * Holds a retry number and its delay as a value. Equality and hashing use both fields, and
 * toString joins them with decoded labels.
 */
package app.network

import apkmanager.stringen.v1.StringDecoder
import kotlin.time.Duration

class Attempt(val attempt: Int, val delay: Duration) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Attempt) return false

        if (attempt != other.attempt) return false
        if (delay != other.delay) return false

        return true
    }

    override fun hashCode(): Int {
        var result = attempt
        // Mixes both fields in the standard 31-multiplier way, so equal attempts hash equally.
        result = 31 * result + delay.hashCode()
        return result
    }

    override fun toString(): String {
        return StringDecoder._se_v1("").intern() + attempt +
            StringDecoder._se_v1("").intern() + delay + ""
    }
}
