/*
 * List adapter that binds each GlobalMessage to a conversation row. BaseQuickAdapter calls convert
 * for each item, and convert fills in four things: the avatar, the HTML-rendered channel name, a
 * content line chosen by content type, and a relative date.
 */
package app.conversation

import android.text.Html
import android.widget.TextView

import apkmanager.stringen.v1.StringDecoder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chat.base.entity.GlobalMessage
import com.chat.base.ui.components.AvatarView

import app.res.LayoutIds
import app.res.ViewIds

import app.image.DateUtils2

class ConversationAdapter : BaseQuickAdapter<GlobalMessage, BaseViewHolder>(LayoutIds.conversation_listitem) {
    override fun convert(holder: BaseViewHolder, model: GlobalMessage) {
        bindConversation(holder, model)
    }

    protected fun bindConversation(holder: BaseViewHolder, global: GlobalMessage) {
        val avatarView = holder.getView<AvatarView>(ViewIds.avatar)
        avatarView.setSize(40f)
        avatarView.showAvatar(global.channel.channel_id, global.channel.channel_type)
        holder.setText(ViewIds.tv_name, Html.fromHtml(global.channel.htmlName, 0))
        val contentTv = holder.getView<TextView>(ViewIds.tv_content)
        // Only content types 1 and 8 set the content text here; any other value leaves the view as
        // it is.
        when (global.contentType) {
            1 -> contentTv.setText(Html.fromHtml(global.getHtmlText(), 0))
            8 -> contentTv.setText(Html.fromHtml(global.getHtmlWithField(StringDecoder._se_v1("").intern()), 0))
        }
        // Widening to Long before multiplying by 1000 keeps large timestamps from wrapping; for
        // example, 1700 becomes 1700000.
        holder.setText(ViewIds.tv_date, DateUtils2.getInstance().formatRelativeDay(global.timestamp.toLong() * 1000))
    }
}
