/*
 * Concrete data stream metadata that adds a MIME type and a sender identity to the shared
 * DataStreamInfo fields. Instances come either from explicit values or from a stream header plus
 * its enclosing data packet. equals, hashCode and toString cover all eight properties.
 */
package app.rtc.datastream

import apkmanager.stringen.v1.StringDecoder

import livekit.LivekitModels.DataStream.Header
import livekit.LivekitModels.Encryption.Type
import livekit.LivekitModels.DataPacket

class DataStreamInfoImpl(
    override val id: String,
    override val topic: String,
    override val timestamp: Long,
    override val totalLength: Long?,
    override val attributes: Map<String, String>,
    val mimeType: String,
    val senderId: String?,
    override val encryptionType: Type,
) : DataStreamInfo(id, topic, timestamp, totalLength, attributes, encryptionType) {
    /**
     * Builds info from a received header. The attribute map is copied with toMap, and totalLength
     * becomes null when the header does not carry one, so an absent length stays distinct from
     * zero.
     */
    constructor(
        header: Header,
        packet: DataPacket,
        encryptionType: Type,
    ) : this(
        id = header.streamId,
        topic = header.topic,
        timestamp = header.timestamp,
        attributes = header.attributesMap.toMap(),
        mimeType = header.mimeType,
        totalLength = if (header.hasTotalLength()) header.totalLength else null,
        senderId = packet.participantIdentity,
        encryptionType = encryptionType,
    )


    /**
     * Two infos are equal when every one of the eight properties matches, which is the same set
     * that hashCode mixes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataStreamInfoImpl) return false

        other as DataStreamInfoImpl

        if (id != other.id) return false
        if (topic != other.topic) return false
        if (timestamp != other.timestamp) return false
        if (totalLength != other.totalLength) return false
        if (attributes != other.attributes) return false
        if (mimeType != other.mimeType) return false
        if (senderId != other.senderId) return false
        if (encryptionType != other.encryptionType) return false

        return true
    }

    /**
     * Folds each property into the result with the usual multiplier 31, taking 0 for a null
     * totalLength or senderId.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + topic.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (totalLength?.hashCode() ?: 0)
        result = 31 * result + attributes.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + (senderId?.hashCode() ?: 0)
        result = 31 * result + encryptionType.hashCode()
        return result
    }

    /**
     * Concatenates a decoded label before each property value, in the order the primary
     * constructor declares them.
     */
    override fun toString(): String {
        return StringDecoder._se_v1("").intern() + id +
                StringDecoder._se_v1("").intern() + topic +
                StringDecoder._se_v1("").intern() + timestamp +
                StringDecoder._se_v1("").intern() + totalLength +
                StringDecoder._se_v1("").intern() + attributes +
                StringDecoder._se_v1("").intern() + mimeType +
                StringDecoder._se_v1("").intern() + senderId +
                StringDecoder._se_v1("").intern() + encryptionType + ""
    }

}
