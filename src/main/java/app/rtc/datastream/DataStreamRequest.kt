/*
 * Value holder for a data stream request with title, headers, parts, content type, description and
 * an optional ttl, compared and hashed over all seven properties.
 */
package app.rtc.datastream

import apkmanager.stringen.v1.StringDecoder

import java.util.UUID

/**
 * Each instance built without a requestId gets a fresh random UUID, so two otherwise default
 * requests do not compare equal.
 */
class DataStreamRequest(
    val title: String = "",
    val headers: Map<String, String> = emptyMap(),
    val requestId: String = UUID.randomUUID().toString(),
    val parts: List<String> = emptyList(),
    val contentType: String = StringDecoder._se_v1("").intern(),
    val description: String = StringDecoder._se_v1("").intern(),
    val ttl: Long? = null
) {


    /**
     * Equality checks every property, including requestId, which is the same set that hashCode
     * mixes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataStreamRequest) return false

        other as DataStreamRequest

        if (title != other.title) return false
        if (headers != other.headers) return false
        if (requestId != other.requestId) return false
        if (parts != other.parts) return false
        if (contentType != other.contentType) return false
        if (description != other.description) return false
        if (ttl != other.ttl) return false

        return true
    }

    /**
     * Combines the property hashes with multiplier 31; a null ttl contributes 0.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + headers.hashCode()
        result = 31 * result + requestId.hashCode()
        result = 31 * result + parts.hashCode()
        result = 31 * result + contentType.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + (ttl?.hashCode() ?: 0)
        return result
    }

    /**
     * Joins a decoded label before each property value, in constructor order.
     */
    override fun toString(): String {
        return StringDecoder._se_v1("").intern() + title +
                StringDecoder._se_v1("").intern() + headers +
                StringDecoder._se_v1("").intern() + requestId +
                StringDecoder._se_v1("").intern() + parts +
                StringDecoder._se_v1("").intern() + contentType +
                StringDecoder._se_v1("").intern() + description +
                StringDecoder._se_v1("").intern() + ttl + ""
    }
}
