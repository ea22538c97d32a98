/*
 * Extension functions that copy name and alias from crypto key records into SenderKey or
 * ChannelKey values.
 */
package app.channel.keys

import app.crypto.KeyRecords.ChannelKeyRecord
import app.crypto.KeyRecords.SenderKeyRecord

fun SenderKeyRecord.toSenderKey(): SenderKey {
    return SenderKey(name = name, alias = alias)
}

fun ChannelKeyRecord.toChannelKey(): ChannelKey {
    return ChannelKey(name = name, alias = alias)
}
