/*
 * Shows money-transfer messages as cards with an amount, an optional note and a status label, and
 * opens a detail screen on tap. The status comes from a cache keyed by order number and shared by
 * every instance; when the cache has nothing usable, the status carried in the message is used.
 * When neither source is terminal, the provider loads the transfer detail from WalletRepository,
 * stores the result, and rebinds only if the row's tag still holds that order number. putStatus
 * lets other code seed the cache and records the last order, which takeLastOrderNo hands out once.
 */
package app.chat.callrecord

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import apkmanager.stringen.v1.StringDecoder

import app.net.ResultCallback
import app.res.IdRes
import app.res.ResourceIdsOne
import app.res.ResourceIdsTwo

import msgitem.ChatMessage

import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.views.BubbleLayout
import com.chat.uikit.chat.msgmodel.WKTransferContent
import com.chat.uikit.wallet.TransferDetailActivity
import com.chat.uikit.wallet.WalletTextUtils
import com.chat.uikit.wallet.entity.WalletTransfer

import wallet.WalletRepository

class TransferMessageProvider : WKChatBaseProvider() {
    companion object {
        /**
         * Holds the order number from the latest putStatus until takeLastOrderNo reads and clears
         * it.
         */
        private var lastOrderNo: String? = null
        /**
         * Order numbers with a request outstanding; both callbacks remove the entry, so a later
         * bind can request again.
         */
        private val inFlightOrders = mutableSetOf<String>()
        /**
         * Maps an order number to its status and the epoch milliseconds when it was stored;
         * entries are never evicted by age, only ignored by getFreshStatus.
         */
        private val statusCache = mutableMapOf<String, Pair<String, Long>>()

        // a cached status stays valid while it is terminal or less than a minute old
        private fun getFreshStatus(orderNo: String): String? {
            val entry = statusCache[orderNo] ?: return null
            val (status, time) = entry
            // For example, a non-terminal status stored 30000 ms ago is returned, but one stored
            // 61000 ms ago yields null, so the message's own status is used and a reload may
            // start.
            return if (isTerminalStatus(status) || System.currentTimeMillis() - time < 60_000) status else null
        }

        /**
         * Read-and-clear: a second call right after the first returns null.
         */
        fun takeLastOrderNo(): String? {
            val value = lastOrderNo
            lastOrderNo = null
            return value
        }

        /**
         * Terminal entries are kept because they never go stale; every other entry is removed
         * regardless of age, forcing a refetch.
         */
        fun removeStaleStatuses() {
            val iterator = statusCache.iterator()
            while (iterator.hasNext()) if (!isTerminalStatus(iterator.next().value.first)) iterator.remove()
        }

        /**
         * Three decoded status strings count as final; a null status never matches any of them.
         */
        fun isTerminalStatus(status: String?): Boolean =
            status == StringDecoder._se_v1("").intern() || status == StringDecoder._se_v1("").intern() || status == StringDecoder._se_v1("").intern()

        fun putStatus(orderNo: String, status: String) {
            // Empty order numbers neither enter the cache nor replace lastOrderNo.
            if (orderNo.isEmpty()) return
            statusCache[orderNo] = status to System.currentTimeMillis()
            lastOrderNo = orderNo
        }
    }

    override fun getItemViewType(): Int = 2001

    override fun createChatItemView(viewGroup: ViewGroup, fromType: WKChatIteMsgFromType): View {
        val view = LayoutInflater.from(getContext()).inflate(ResourceIdsTwo.transferMessageLayout, viewGroup, false)
        return view
    }

    override fun resetBubbleBackground(view: View, chatMessage: ChatMessage, fromType: WKChatIteMsgFromType) {
        super.resetBubbleBackground(view, chatMessage, fromType)
        val msgBgType = getMsgBgType(chatMessage.previousMsg, chatMessage.msg, chatMessage.nextMsg)
        val bubbleLayout = view.findViewById<BubbleLayout>(IdRes.bubbleLayout)
        // 2001 matches this provider's item type.
        bubbleLayout.applyStyle(msgBgType, fromType, 2001)
        // A transparent bubble with no border and no shadow lets the card background chosen in
        // bindStatusViews show through.
        bubbleLayout.setBubbleNormalColor(android.R.color.transparent)
        bubbleLayout.setBubbleSelectedColor(android.R.color.transparent)
        bubbleLayout.setBubbleBorderSize(0)
        bubbleLayout.setShadowRadius(0f)
    }

    override fun bindItemListeners(i: Int, view: View, chatMessage: ChatMessage, fromType: WKChatIteMsgFromType) {
        super.bindItemListeners(i, view, chatMessage, fromType)
        val bubbleLayout = view.findViewById<BubbleLayout>(IdRes.bubbleLayout)
        bindBubbleListener(bubbleLayout, chatMessage)
    }

    private fun resolveStatus(orderNo: String?, fallback: String?): String? {
        // Without an order number there is no cache key, so the message's status is the only
        // source.
        if (orderNo.isNullOrEmpty()) return fallback
        return getFreshStatus(orderNo) ?: fallback
    }

    private fun fetchStatus(view: View, contentLayout: LinearLayout, content: WKTransferContent, outgoing: Boolean) {
        val orderNo = content.orderNo ?: return
        if (orderNo.isEmpty()) return
        // No request is made while the cache holds a fresh value or the message already carries a
        // final status.
        if (getFreshStatus(orderNo) != null || isTerminalStatus(content.status)) return
        // add returns false when the order is already present, so at most one request per order
        // runs at a time.
        if (!inFlightOrders.add(orderNo)) return
        WalletRepository.getInstance().loadTransferDetail(
            orderNo,
            object : ResultCallback<WalletTransfer> {
                override fun onSuccess(transfer: WalletTransfer) {
                    inFlightOrders.remove(orderNo)
                    // A null server status is stored as an empty string, which hides the label and
                    // counts as non-terminal, so it is fetched again after a minute.
                    val status = transfer.status ?: ""
                    statusCache[orderNo] = status to System.currentTimeMillis()
                    // only update if the view is still bound to this order
                    if (contentLayout.tag == orderNo) bindStatusViews(view, content, status, outgoing)
                }

                override fun onError(code: Int, msg: String?) {
                    // Nothing is cached on failure, so the next bind of the row retries.
                    inFlightOrders.remove(orderNo)
                }
            }
        )
    }

    private fun bindStatusViews(view: View, content: WKTransferContent, status: String?, outgoing: Boolean) {
        val rightText = view.findViewById<TextView>(IdRes.statusTv)
        if (status.isNullOrEmpty()) {
            rightText.visibility = View.GONE
        } else {
            rightText.visibility = View.VISIBLE
            rightText.text = WalletTextUtils.formatLabel(status, outgoing)
        }

        // The safe call tolerates a layout without statusIv; cardLayout, by contrast, must exist.
        view.findViewById<ImageView>(IdRes.statusIv)?.setImageResource(
            if (isTerminalStatus(status)) ResourceIdsOne.transferDoneIcon else ResourceIdsOne.transferIcon
        )
        view.findViewById<LinearLayout>(IdRes.cardLayout).setBackgroundResource(
            if (isTerminalStatus(status)) ResourceIdsOne.transferDoneBackground else ResourceIdsOne.transferBackground
        )
    }

    override fun bindItemData(i: Int, view: View, chatMessage: ChatMessage, fromType: WKChatIteMsgFromType) {
        val contentLayout = view.findViewById<LinearLayout>(IdRes.contentLayout)
        val layoutParams = contentLayout.layoutParams
        // The card takes 85% of the width from getViewWidth; for example, 400 px gives 340.
        layoutParams.width = (getViewWidth(fromType, chatMessage) * 0.85).toInt()

        // The cast assumes the model is WKTransferContent; any other type throws.
        val content = chatMessage.msg.baseContentMsgModel as WKTransferContent
        // Cents are formatted only when amountYuan is null or empty.
        val amount = if (content.amountYuan.isNullOrEmpty()) {
            WalletTextUtils.formatAmount(content.amountCents)
        } else content.amountYuan

        // A decoded prefix string is placed before the amount.
        view.findViewById<TextView>(IdRes.amountTv).text = StringDecoder._se_v1("").intern() + amount

        val noteTextView = view.findViewById<TextView>(IdRes.noteTv)
        if (content.note.isNullOrEmpty()) {
            noteTextView.visibility = View.GONE
        } else {
            noteTextView.visibility = View.VISIBLE
            noteTextView.text = content.note
        }

        val outgoing = fromType == WKChatIteMsgFromType.SEND
        val orderNo = content.orderNo
        // The tag is set before fetchStatus so that its callback can tell whether this recycled
        // view still shows the same order.
        contentLayout.tag = orderNo
        // The cached or message status is shown at once, and only afterwards may a network load
        // begin to refresh it.
        val status = resolveStatus(orderNo, content.status)
        bindStatusViews(view, content, status, outgoing)
        fetchStatus(view, contentLayout, content, outgoing)

        resetBubbleBackground(view, chatMessage, fromType)
        val bubbleLayout = view.findViewById<BubbleLayout>(IdRes.bubbleLayout)
        // 8 dp is converted with the screen density (2.75 gives 22 px) for left and right padding;
        // the vertical padding is kept.
        val horizontalPadding = (8 * view.resources.displayMetrics.density).toInt()
        bubbleLayout.setPadding(
            horizontalPadding,
            bubbleLayout.paddingTop,
            horizontalPadding,
            bubbleLayout.paddingBottom
        )

        // Setting the listener on each bind replaces the one captured for a previous message in
        // this recycled view.
        view.findViewById<View>(IdRes.bubbleLayout).setOnClickListener {
            openTransferDetail(content, it)
        }
    }

    private fun openTransferDetail(content: WKTransferContent, view: View) {
        val orderNo = content.orderNo
        // Without an order number a tap does nothing.
        if (orderNo.isNullOrEmpty()) {
            return
        }
        val intent = Intent(getContext(), TransferDetailActivity::class.java)
        // The detail screen receives the order number under a decoded extra key.
        intent.putExtra(StringDecoder._se_v1("").intern(), content.orderNo)
        getContext().startActivity(intent)
    }

}
