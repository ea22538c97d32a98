package logging

/** The SDK's logger under the name the SLA and report files import. */
typealias Logger = log.Logger2
