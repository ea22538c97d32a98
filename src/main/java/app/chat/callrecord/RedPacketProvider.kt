/*
 * Draws red-packet chat messages (view type 2002) and handles taps on them, showing a claim dialog
 * or opening a detail screen. Each bind first paints the status from a cache in the companion
 * object, which every provider instance shares. If the cache has no usable entry, it asks
 * WalletRepository for the packet, at most one request per id at a time, and repaints only if the
 * row's content tag still holds that id. Each tap loads the packet again. Only a user who is not
 * the sender and has not claimed it sees the open dialog. Everyone else, and any failed load, goes
 * to the detail activity. A claim marks the cache, inserts a tip message and repaints the row.
 */
package app.chat.callrecord

import android.content.Intent
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import apkmanager.stringen.v1.StringDecoder
import app.net.ResultCallback
import com.chat.base.config.AppConfig
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.views.BubbleLayout
import com.chat.uikit.chat.msgmodel.WKRedPacketClaimTipContent
import com.chat.uikit.chat.msgmodel.WKRedPacketContent
import com.chat.uikit.wallet.RedPacketDetailActivity
import com.chat.uikit.wallet.RedPacketOpenDialog
import com.chat.uikit.wallet.WalletAnimations
import com.chat.uikit.wallet.entity.WalletRedPacket
import function.Action
import msgitem.ChatMessage
import app.res.ColorRes
import app.res.IdRes
import app.res.ResourceIdsOne
import app.res.ResourceIdsTwo
import app.res.StringRes
import wallet.WalletRepository

class RedPacketProvider : WKChatBaseProvider() {

    companion object {
        /**
         * Unclaimed entries in neither terminal status are trusted for 60 seconds. For example, an
         * entry stored at t=0 hits at t=59,999 ms and misses at t=60,000 ms.
         */
        private const val CACHE_TTL_MS = 60_000L

        /** 缓存：packetId → 状态 + 是否已领取 */
        private val cacheEntries = mutableMapOf<String, CacheEntry>()

        /** 正在加载中的 packetId，避免重复请求 */
        private val pendingPackets = mutableSetOf<String>()

        private data class CacheEntry(
            val status: String,
            val claimed: Boolean,
            val timestamp: Long,
        )

        /**
         * Claimed entries, and entries in either terminal status, are returned no matter how old
         * they are. Other entries are returned only while younger than CACHE_TTL_MS. A null or
         * empty id, a missing id or an expired entry gives null, and an expired entry stays in the
         * map.
         */
        private fun getCachedEntry(packetId: String?): CacheEntry? {
            if (packetId.isNullOrEmpty()) return null
            val entry = cacheEntries[packetId] ?: return null
            if (entry.claimed ||
                entry.status == StringDecoder._se_v1("").intern() ||
                entry.status == StringDecoder._se_v1("").intern()) {
                return entry
            }
            if (System.currentTimeMillis() - entry.timestamp < CACHE_TTL_MS) {
                return entry
            }
            return null
        }

        /**
         * Marks the packet as claimed by the current user and restarts the timestamp. It keeps any
         * known status, or an empty one if there was none. Claimed entries never expire, so later
         * binds of this id skip the network load.
         */
        fun markClaimed(packetId: String?) {
            if (packetId.isNullOrEmpty()) return
            val existing = cacheEntries[packetId]
            val status = existing?.status ?: ""
            cacheEntries[packetId] = CacheEntry(status, true, System.currentTimeMillis())
        }
    }

    /**
     * Repaints the background and status text using newStatus, or the content's own status when
     * newStatus is null. Claimed takes priority: it shows the claimed text. Otherwise each
     * terminal status shows its own text. Otherwise the sender name is shown at 10sp in the sender
     * colour, falling back to the uid.
     */
    private fun bindStatus(
        parentView: View,
        content: WKRedPacketContent,
        claimed: Boolean,
        newStatus: String?,
    ) {
        val liveContent = content
        val status = newStatus ?: liveContent.status
        val terminalStatus = StringDecoder._se_v1("").intern()
        val otherTerminalStatus = StringDecoder._se_v1("").intern()
        val isExhausted = status == otherTerminalStatus ||
                status == terminalStatus
        // A claim by this user or either terminal status switches the body to the ended
        // background.
        val isEnd = claimed || isExhausted

        // 背景
        val bgDrawable = if (!isEnd) ResourceIdsOne.redPacketBackground
        else ResourceIdsOne.redPacketEndedBackground
        parentView.findViewById<LinearLayout>(IdRes.redPacketBody).setBackgroundResource(bgDrawable)

        // 状态文字
        val tvClaimed = parentView.findViewById<TextView>(IdRes.statusText)
        when {
            claimed -> {
                tvClaimed.text = getContext().getString(StringRes.redPacketClaimed)
                tvClaimed.setTextColor(Color.WHITE)
                tvClaimed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            }
            status == otherTerminalStatus -> {
                tvClaimed.text = getContext().getString(StringRes.otherTerminalStatusText)
                tvClaimed.setTextColor(Color.WHITE)
                tvClaimed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            }
            status == terminalStatus -> {
                tvClaimed.text = getContext().getString(StringRes.terminalStatusText)
                tvClaimed.setTextColor(Color.WHITE)
                tvClaimed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            }
            else -> {
                // A null or empty sender name falls back to senderUid.
                tvClaimed.text = liveContent.senderName.takeIf { !it.isNullOrEmpty() }
                    ?: liveContent.senderUid
                tvClaimed.setTextColor(ContextCompat.getColor(getContext(), ColorRes.senderNameColor))
                tvClaimed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            }
        }
    }

    /**
     * The same number 2002 is passed to applyStyle in resetBubbleBackground.
     */
    override fun getItemViewType(): Int = 2002

    override fun createChatItemView(parentView: ViewGroup, iteMsgFromType: WKChatIteMsgFromType): View {
        return LayoutInflater.from(getContext()).inflate(ResourceIdsTwo.redPacketItemLayout, parentView, false)
    }

    /**
     * After the base styling, the bubble is made transparent with no border or shadow, so the
     * red-packet body's own background is what shows.
     */
    override fun resetBubbleBackground(convertView: View, data: ChatMessage, isChatFragment: WKChatIteMsgFromType) {
        super.resetBubbleBackground(convertView, data, isChatFragment)
        val messageContent = data.previousMsg
        val wkMsg = data.msg
        val position = getMsgBgType(messageContent, wkMsg, data.nextMsg)
        val chatBubbleLayout = convertView.findViewById<BubbleLayout>(IdRes.bubbleLayout)
        chatBubbleLayout.applyStyle(position, isChatFragment, 2002)
        // 气泡背景透明，去掉边框与阴影
        chatBubbleLayout.setBubbleNormalColor(android.R.color.transparent)
        chatBubbleLayout.setBubbleSelectedColor(android.R.color.transparent)
        chatBubbleLayout.setBubbleBorderSize(0)
        chatBubbleLayout.setShadowRadius(0f)
    }

    /**
     * bindItemData later sets its own click listener on this same bubble view.
     */
    override fun bindItemListeners(position: Int, convertView: View, chatMessage: ChatMessage, iteMsgFromType: WKChatIteMsgFromType) {
        super.bindItemListeners(position, convertView, chatMessage, iteMsgFromType)
        val bubbleLayout = convertView.findViewById<BubbleLayout>(IdRes.bubbleLayout)
        bindBubbleListener(bubbleLayout, chatMessage)
    }

    override fun bindItemData(position: Int, convertView: View, chatMessage: ChatMessage, iteMsgFromType: WKChatIteMsgFromType) {
        val llContent = convertView.findViewById<LinearLayout>(IdRes.contentLayout)
        // 红包消息宽度取可用宽度的 85%
        val maxBubbleWidth = (getViewWidth(iteMsgFromType, chatMessage) * 0.85).toInt()
        llContent.layoutParams.width = maxBubbleWidth

        // 最小高度 76dp
        val llParent = convertView.findViewById<LinearLayout>(IdRes.redPacketBody)
        val minHeightDp = 76
        // For example, at a density of 2.75, 76 dp becomes 209 px.
        val minHeightPx = (minHeightDp * convertView.resources.displayMetrics.density).toInt()
        llParent.minimumHeight = minHeightPx

        // 红包按压反馈
        WalletAnimations.addPressFeedback(convertView.findViewById<View>(IdRes.bubbleLayout))

        // Assumes every message sent to this provider carries WKRedPacketContent; any other model
        // throws ClassCastException here.
        val redPacketContent = chatMessage.msg.baseContentMsgModel as WKRedPacketContent

        val tvGreeting = convertView.findViewById<TextView>(IdRes.greetingText)
        tvGreeting.text = redPacketContent.greeting.takeIf { !it.isNullOrEmpty() }
            ?: getContext().getString(StringRes.defaultGreeting)

        // 绑定 packetId，用于异步加载状态后判断 ViewHolder 是否已复用
        llContent.tag = redPacketContent.packetId

        // 优先从缓存获取，保证首次渲染即正确
        val cached = getCachedEntry(redPacketContent.packetId)
        // Without a cache hit, the row is drawn as unclaimed using the status embedded in the
        // message, and fetchClaimStatus may correct it once the load returns.
        bindStatus(convertView, redPacketContent, cached?.claimed ?: false, cached?.status)

        // 缓存为空或过期时，后台加载一次确认状态
        fetchClaimStatus(convertView, llContent, redPacketContent)

        // 刷新气泡样式
        resetBubbleBackground(convertView, chatMessage, iteMsgFromType)

        val chatBubbleLayout = convertView.findViewById<BubbleLayout>(IdRes.bubbleLayout)
        // 左右 padding 8dp
        val padding = (8 * convertView.resources.displayMetrics.density).toInt()
        // For example, a density of 3 gives 24 px on the left and right, while the top and bottom
        // padding stay as they were.
        chatBubbleLayout.setPadding(padding, chatBubbleLayout.paddingTop,
                                    padding, chatBubbleLayout.paddingBottom)

        // Each bind replaces the click listener, so a recycled view always taps through to the
        // packet that is currently bound to it.
        convertView.findViewById<View>(IdRes.bubbleLayout).setOnClickListener {
            onPacketClicked(redPacketContent, this, chatMessage, llContent, convertView, it)
        }
    }

    /** 后台加载红包状态，回调中如果 ViewHolder 没被复用则刷新 UI */
    private fun fetchClaimStatus(
        parentView: View,
        llContent: LinearLayout,
        redPacketContent: WKRedPacketContent,
    ) {
        val packetId = redPacketContent.packetId
        // A message with no packet id is never loaded and keeps whatever bindStatus drew from the
        // cache or the content.
        if (packetId.isNullOrEmpty()) return

        // 缓存命中且未过期，直接信任
        if (getCachedEntry(packetId) != null) return

        // 这两种状态不查 API
        if (redPacketContent.status == StringDecoder._se_v1("").intern() ||
            redPacketContent.status == StringDecoder._se_v1("").intern()) return

        // 防止重复加载
        if (!pendingPackets.add(packetId)) return

        // pendingPackets.add returns false while the id is already in flight, so rows bound at the
        // same time share one request. Only the row that started it is repainted, and the others
        // read the result from the cache on their next bind. The callback carries the row's views
        // and content so it can check the tag when the response arrives.
        WalletRepository.getInstance().loadRedPacket(packetId, ClaimLoadCallback(packetId, llContent, this, parentView, redPacketContent))
    }

    /**
     * Updates the cache from the loaded packet and repaints the starting row if it still shows
     * this packet. Both outcomes clear the pending mark so a later bind can retry.
     */
    private class ClaimLoadCallback(
        val packetId: String,
        val llContent: LinearLayout,
        val provider: RedPacketProvider,
        val parentView: View,
        val redPacketContent: WKRedPacketContent,
    ) : ResultCallback<WalletRedPacket> {
        override fun onSuccess(data: WalletRedPacket) {
            pendingPackets.remove(packetId)
            // 用真实 API 数据更新缓存
            val myUid = AppConfig.getInstance().getUid()
            // Claimed only if some claim's claimer_uid equals the current uid; null claims count
            // as not claimed.
            val claimed = data.claims?.any { it.claimer_uid == myUid } ?: false
            // A null status is cached as an empty string, but bindStatus receives the raw value,
            // so for a null status it falls back to the content's status.
            cacheEntries[packetId] = CacheEntry(data.status ?: "", claimed, System.currentTimeMillis())
            // ViewHolder 未被复用才刷新
            if (llContent.tag == packetId) {
                provider.bindStatus(parentView, redPacketContent, claimed, data.status)
            }
        }

        override fun onFailure(code: Int, errorMessage: String?) {
            // Nothing is cached on failure, so the next bind of this id requests the packet again.
            pendingPackets.remove(packetId)
            // 加载失败不做其他处理
        }
    }

    /**
     * Each tap loads the packet fresh rather than reading the cache, so the choice between dialog
     * and detail uses the current claims. The row's views go to OpenPacketCallback for the repaint
     * after a claim.
     */
    private fun onPacketClicked(content: WKRedPacketContent, provider: RedPacketProvider,
                                message: ChatMessage, llContent: LinearLayout,
                                parentView: View, v: View) {
        val displayName = content.senderName.takeIf { !it.isNullOrEmpty() }
            ?: content.senderUid
        val onSuccess = Action {
            openPacketDetail(provider, content)
        }

        WalletRepository.getInstance().loadRedPacket(
            content.packetId,
            OpenPacketCallback(onSuccess, provider, content, displayName, message, llContent, parentView)
        )
    }

    private fun openPacketDetail(provider: RedPacketProvider, content: WKRedPacketContent) {
        // Starts the detail activity from the provider's context, passing the packet id as an
        // extra.
        val intent = Intent(provider.getContext(), RedPacketDetailActivity::class.java)
        intent.putExtra(StringDecoder._se_v1("").intern(), content.packetId)
        provider.getContext().startActivity(intent)
    }

    private class OpenPacketCallback(
        private val onSuccess: Action,
        private val provider: RedPacketProvider,
        private val content: WKRedPacketContent,
        private val displayName: String?,
        private val message: ChatMessage,
        private val llContent: LinearLayout,
        private val parentView: View,
    ) : ResultCallback<WalletRedPacket> {

        override fun onSuccess(data: WalletRedPacket) {
            showClaimDialog(data)
        }

        override fun onFailure(code: Int, errorMessage: String?) {
            // When the load fails, the tap still opens the detail screen.
            onSuccess.invoke()
        }

        private fun showClaimDialog(packet: WalletRedPacket) {
            val myUid = AppConfig.getInstance().getUid()
            val claimed = packet.claims?.any { it.claimer_uid == myUid } ?: false
            val isSender = packet.sender_uid == myUid

            // A user who has already claimed and the sender both go straight to the detail screen.
            if (claimed || isSender) {
                onSuccess.invoke()
                return
            }

            // The amount falls back to an empty string when total_yuan is null, and the sender uid
            // falls back to the content's senderUid.
            val dialog = RedPacketOpenDialog(
                provider.getContext(),
                content.packetId,
                displayName,
                content.greeting,
                packet.total_yuan ?: "",
                packet.count,
                packet.sender_uid ?: content.senderUid
            )

            // The cache is marked first, so any later bind of this id shows claimed without a
            // network request. claimResult itself is not read.
            dialog.setListener { claimResult ->
                markClaimed(content.packetId)

                val platformConversation = message.msg
                val userInfo = AppConfig.getInstance().getUserInfo()
                // The claimer's name falls back to their uid when the user info or its name is
                // missing or empty.
                val toName = if (userInfo != null && userInfo.name != null && userInfo.name.length > 0)
                    userInfo.name else AppConfig.getInstance().getUid()
                // Adds a claim tip to the message's own channel, naming the claimer and the sender
                // by uid and display name.
                WKRedPacketClaimTipContent.insertTip(
                    content.packetId,
                    platformConversation.channelID,
                    platformConversation.channelType,
                    AppConfig.getInstance().getUid(),
                    toName,
                    content.senderUid,
                    displayName
                )

                // Repaints only if the row still shows this packet. The status comes from the
                // entry markClaimed just wrote, which kept any previously cached status.
                if (llContent.tag == content.packetId) {
                    val cachedEntry = getCachedEntry(content.packetId)
                    provider.bindStatus(parentView, content, true, cachedEntry?.status)
                }
            }
            // The dialog shows only on this path; every other path opens the detail activity
            // instead.
            dialog.show()
        }
    }
}
