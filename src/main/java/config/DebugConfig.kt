package config

/** Whether the app runs as a debug build: the popup debug logger writes only then. The Application sets it. */
object DebugConfig {
    @JvmField
    var debug = false
}
