/*
 * Key value of a name and alias, printed as their plain concatenation.
 */
package app.channel.keys

data class ChannelKey(
    val name: String,
    val alias: String
) : ChannelKeyBase() {
    override fun toString() = "$name$alias"
}
