/*
 * Writes a transfer's new status into every stored transfer message with that order number, in all
 * conversations. For each conversation it loads the channel's messages and picks those whose
 * decoded content is a transfer with the order number. It sets the status, re-encodes the content
 * and updates the database row.
 */
package callrecord;

import com.chat.uikit.chat.msgmodel.WKTransferContent;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.db.MsgDbManager;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.entity.WKUIConversationMsg;

/** Keeps the transfer bubbles in step: a transfer's new status is written into the stored transfer messages of that order. */
public class AppInfoProvider {
    /**
     * A single holder instance, so callers reach the method as
     * AppInfoProvider.Companion.updateTransferStatus.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void updateTransferStatus(String transferId, String status) {
            for (WKUIConversationMsg conversation : WKIM.getInstance().getConversationManager().getAll()) {
                for (WKMsg msg : WKIM.getInstance().getMsgManager().searchMsgWithChannelAndContentTypes(
                        conversation.channelID, conversation.channelType, 0, Integer.MAX_VALUE, null)) {
                    // transferId.equals is called first, so a null transferId throws, while a null
                    // orderNo simply does not match.
                    if (msg.baseContentMsgModel instanceof WKTransferContent
                            && transferId.equals(((WKTransferContent) msg.baseContentMsgModel).orderNo)) {
                        ((WKTransferContent) msg.baseContentMsgModel).status = status;
                        // The stored content is re-encoded from the changed model. Without this,
                        // the database row would keep the old status.
                        msg.content = msg.baseContentMsgModel.encodeMsg().toString();
                        MsgDbManager.getInstance().update(msg);
                    }
                }
            }
        }
    }
}
