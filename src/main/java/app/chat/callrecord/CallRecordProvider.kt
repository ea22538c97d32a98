/*
 * Shows a chat message that records a call as a bubble with an icon and a line of text, and starts
 * a new call to the same peer when the bubble is tapped. View type 21 selects this provider, and
 * the same number is passed to the bubble style, so the two must stay in step. Binding reads the
 * message's call-record content and tints the icon and text by whether the message was sent or
 * received. The bubble gets its base background first and is then restyled from the neighbouring
 * messages.
 */
package app.chat.callrecord

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import msgitem.ChatMessage
import app.res.ColorRes
import app.res.DrawableRes
import app.res.IdRes
import app.res.ResourceIdsTwo
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.views.BubbleLayout
import com.chat.uikit.chat.msgmodel.WKCallRecordContent
import com.chat.uikit.rtc.RtcSignalManager

class CallRecordProvider : WKChatBaseProvider() {
    override fun getItemViewType(): Int = 21

    override fun createChatItemView(
        parentView: ViewGroup,
        type: WKChatIteMsgFromType
    ): View =
        LayoutInflater.from(context).inflate(ResourceIdsTwo.callRecordLayout, parentView, false)

    override fun resetBubbleBackground(itemView: View, msg: ChatMessage, fromType: WKChatIteMsgFromType) {
        super.resetBubbleBackground(itemView, msg, fromType)
        val bubble = itemView.findViewById<BubbleLayout>(IdRes.bubbleLayout) ?: return
        // The style is worked out from the previous, current and next messages, so the same
        // message can look different depending on its neighbours.
        val previousVisible = getMsgBgType(msg.previousMsg, msg.msg, msg.nextMsg)
        bubble.applyStyle(previousVisible, fromType, 21)
    }

    override fun bindItemData(
        position: Int,
        baseView: View,
        msg: ChatMessage,
        fromType: WKChatIteMsgFromType
    ) {
        val content = msg.msg?.baseContentMsgModel as? WKCallRecordContent
        val icon = baseView.findViewById<ImageView>(IdRes.callIcon)
        val text = baseView.findViewById<TextView>(IdRes.callText)
        // If the content is not a call record, or the layout lacks either view, nothing is bound
        // and no click handler is attached.
        if (content == null || icon == null || text == null) return

        // Only callType 1 gets its own icon; any other value falls back to the default icon.
        icon.setImageResource(
            if (content.callType == 1) DrawableRes.callTypeOneIcon else DrawableRes.defaultCallIcon
        )
        val color = ContextCompat.getColor(
            context,
            if (fromType == WKChatIteMsgFromType.SEND) ColorRes.sentMessageColor
            else ColorRes.receivedMessageColor
        )
        icon.imageTintList = ColorStateList.valueOf(color)
        text.setTextColor(color)
        text.text = content.getDisplayContent()
        // The listener is set again on every bind and replaces the old one, so a recycled bubble
        // always acts on the message it now shows.
        baseView.findViewById<BubbleLayout>(IdRes.bubbleLayout)?.setOnClickListener {
            startCallFromRecord(msg, this, content, it)
        }
    }

    companion object {
        private fun startCallFromRecord(
            msg: ChatMessage,
            provider: CallRecordProvider,
            content: WKCallRecordContent,
            view: View
        ) {
            val wkMsg = msg.msg ?: return
            // Only channel type 1 can start a call from the record; taps on records in any other
            // channel type do nothing.
            if (wkMsg.channelType.toInt() != 1) return
            val peerId = wkMsg.channelID ?: return
            if (peerId.isEmpty()) return
            // The recorded callType is passed on, so the new call is of the same type as the one
            // recorded.
            RtcSignalManager.getInstance().startCall(provider.context, peerId, content.callType)
        }
    }
}
