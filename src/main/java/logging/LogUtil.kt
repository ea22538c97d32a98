package logging

/** The SDK's logger under the name the report dispatcher imports. */
typealias LogUtil = log.Logger2
