/*
 * Sender key of a name and alias; toString concatenates them without a separator.
 */
package app.channel.keys

data class SenderKey(
    val name: String,
    val alias: String
) : ChannelKeyBase() {
    override fun toString() = "$name$alias"
}
