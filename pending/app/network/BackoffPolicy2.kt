package app.network

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

class BackoffPolicy2(
    private val delays: List<Duration> = DEFAULT_DELAYS,
    private val timeout: Duration = DEFAULT_TIMEOUT
) : BackoffPolicy {
    override fun getDelay(attempt: Attempt): Duration? {
        if(attempt.attempt >= delays.size) {
            return null
        }
        return if(attempt.delay > timeout) null else delays[attempt.attempt]
    }

    companion object {
        private val DEFAULT_TIMEOUT = 60.seconds

        private val DEFAULT_DELAY = 5.seconds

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
