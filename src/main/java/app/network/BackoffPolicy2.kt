/*
 * A LiveKit reconnect policy. It returns the delay in the list at the current retry count, or null
 * to stop retrying once the list runs out or too much time has passed.
 */
package app.network

import io.livekit.android.room.network.ReconnectContext
import io.livekit.android.room.network.ReconnectPolicy
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

class BackoffPolicy2(
    private val delays: List<Duration> = DEFAULT_DELAYS,
    private val timeout: Duration = DEFAULT_TIMEOUT
) : ReconnectPolicy {
    override fun getNextRetryDelay(context: ReconnectContext): Duration? {
        // With the 17 default delays, retryCount 17 returns null; retryCount 0 gives 100 ms.
        if(context.retryCount >= delays.size) {
            return null
        }
        // The comparison is strict, so elapsed time exactly equal to the timeout still gets a
        // delay.
        return if(context.elapsedTime > timeout) null else delays[context.retryCount]
    }

    companion object {
        private val DEFAULT_TIMEOUT = 60.seconds

        private val DEFAULT_DELAY = 5.seconds

        /**
         * These delays add up to 50.9 s (10.9 s plus 8 × 5 s), so the 60 s timeout can only cut
         * retries short when the attempts themselves take time.
         */
        private val DEFAULT_DELAYS = listOf(
            100.milliseconds,
            300.milliseconds,
            300.milliseconds,
            500.milliseconds,
            500.milliseconds,
            500.milliseconds,
            1200.milliseconds,
            2700.milliseconds,
            4800.milliseconds,
            DEFAULT_DELAY,
            DEFAULT_DELAY,
            DEFAULT_DELAY,
            DEFAULT_DELAY,
            DEFAULT_DELAY,
            DEFAULT_DELAY,
            DEFAULT_DELAY,
            DEFAULT_DELAY
        )
    }
}
