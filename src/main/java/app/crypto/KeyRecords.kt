package app.crypto

/** Stored forms of the channel keys; app.channel.keys.KeyMapper turns them into SenderKey/ChannelKey. */
object KeyRecords {
    data class SenderKeyRecord(val name: String, val alias: String)

    data class ChannelKeyRecord(val name: String, val alias: String)
}
