/*
 * Renders a transfer-confirmation tip in the chat list as one TextView whose whole text gets a
 * rounded, tinted background. convert takes the text from the parsed message model. When that text
 * is null or empty, it decodes the raw JSON content of the message instead. createChatItemView
 * returns null, so the row uses the layout from getLayoutId.
 */
package app.chat.callrecord

import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import apkmanager.stringen.v1.StringDecoder

import app.image.DisplayUtils
import app.res.ColorRes
import app.res.IdRes
import app.res.ResourceIdsTwo

import msgitem.ChatMessage

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.ui.components.RoundedBackgroundSpan
import com.chat.uikit.chat.msgmodel.WKTransferConfirmTipContent

import org.json.JSONObject

class TransferConfirmTipProvider : WKChatBaseProvider() {
    override fun getLayoutId(): Int = ResourceIdsTwo.transferConfirmTipLayout

    /**
     * 2004 is this provider's item type; TransferMessageProvider uses 2001 for transfer cards.
     */
    override fun getItemViewType(): Int = 2004

    override fun createChatItemView(viewGroup: ViewGroup, fromType: WKChatIteMsgFromType): View? {
        return null
    }

    override fun convert(baseViewHolder: BaseViewHolder, chatMessage: ChatMessage) {
        super.convert(baseViewHolder, chatMessage)
        val contentView = baseViewHolder.getView<TextView>(IdRes.contentTv)
        // The safe cast gives null when msg is null or its model is another type, and that null
        // sends the bind into the JSON fallback.
        var displayContent = (chatMessage.msg?.baseContentMsgModel as? WKTransferConfirmTipContent)?.displayContent
        // fall back to decoding the raw JSON content of the message
        if (displayContent.isNullOrEmpty() && !chatMessage.msg?.content.isNullOrEmpty()) {
            try {
                val rootObject = JSONObject(chatMessage.msg.content)
                // The fallback decodes only when the JSON has a nested object under the decoded
                // key; otherwise displayContent stays null or empty.
                if (rootObject.optJSONObject(StringDecoder._se_v1("").intern()) != null) {
                    val fallbackContent = WKTransferConfirmTipContent()
                    fallbackContent.decodeMsg(rootObject)
                    displayContent = fallbackContent.displayContent
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val spannableString = SpannableString(displayContent ?: "")
        // An empty string gets no span, but it is still assigned below, which clears any text left
        // over from a recycled row.
        if (spannableString.isNotEmpty()) {
            // Both dp values are converted to pixels before they reach the span, and the span
            // covers the whole string from index 0 to its length.
            spannableString.setSpan(
                RoundedBackgroundSpan(
                    ContextCompat.getColor(getContext(), ColorRes.tipBackground),
                    DisplayUtils.dp2px(5f),
                    DisplayUtils.dp2px(10f)
                ),
                0,
                spannableString.length,
                0
            )
        }
        contentView.text = spannableString
    }

    override fun bindItemData(i: Int, view: View, chatMessage: ChatMessage, fromType: WKChatIteMsgFromType) {
    }

}
