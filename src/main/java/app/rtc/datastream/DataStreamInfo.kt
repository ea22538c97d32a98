package app.rtc.datastream

import livekit.LivekitModels.Encryption.Type

/**
 * Metadata associated with a data stream
 */
sealed class DataStreamInfo(

    /** Identifier of the stream */
    open val id: String,

    /** Topic set on the stream */
    open val topic: String,

    /** Timestamp of the stream */
    open val timestamp: Long,

    /** Total length, if known */
    open val totalLength: Long?,

    /** Extra attributes */
    open val attributes: Map<String, String>,

    /** Type of encryption used */
    open val encryptionType: Type,
)
