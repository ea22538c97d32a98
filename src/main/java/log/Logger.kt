package log

/** The SDK's logger under the name its Kotlin callers import. */
typealias Logger = Logger2
