/*
 * Sealed parent of ChannelKey and SenderKey, so a when over them can be exhaustive.
 */
package app.channel.keys

sealed class ChannelKeyBase
