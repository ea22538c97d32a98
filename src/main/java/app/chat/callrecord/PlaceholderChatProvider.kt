/*
 * Handles chat messages of item view type -12: it supplies a layout id but returns no content view
 * and binds no data, so such messages get an item with nothing in it.
 */
package app.chat.callrecord

import android.view.View
import android.view.ViewGroup
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import msgitem.ChatMessage
import app.res.ResourceIdsTwo

/**
 * 消息类型 -12 的 provider，不创建内容视图，也不绑定数据。
 */
class PlaceholderChatProvider : WKChatBaseProvider() {
    override fun getItemViewType(): Int = -12

    override fun getLayoutId(): Int = ResourceIdsTwo.placeholderItemLayout

    /**
     * Returning null means no content view is inflated for this message type.
     */
    override fun createChatItemView(parentView: ViewGroup, iteMsgFromType: WKChatIteMsgFromType): View? = null

    override fun bindItemData(position: Int, convertView: View, chatMessage: ChatMessage, iteMsgFromType: WKChatIteMsgFromType) {
        // no-op
    }
}
