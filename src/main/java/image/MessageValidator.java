package image;

import android.text.TextUtils;

import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMediaMessageContent;

import java.io.File;

/** Whether a message can be sent: it names a channel and has a content; a media content has its file (or its URL). */
public final class MessageValidator {
    private MessageValidator() {
    }

    public static boolean validate(WKMsg msg) {
        if (msg == null || TextUtils.isEmpty(msg.channelID) || msg.baseContentMsgModel == null) return false;
        if (msg.baseContentMsgModel instanceof WKMediaMessageContent) {
            WKMediaMessageContent media = (WKMediaMessageContent) msg.baseContentMsgModel;
            return !TextUtils.isEmpty(media.url) || (!TextUtils.isEmpty(media.localPath) && new File(media.localPath).isFile());
        }
        return true;
    }
}
