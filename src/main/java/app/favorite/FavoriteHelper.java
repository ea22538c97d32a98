/*
 * Builds a favorite request from either a loosely typed map or an IM message and submits it
 * through FavoriteApi, then shows a toast with the outcome. Both public entry points turn their
 * inputs into plain strings, ints and a long, using empty strings or defaults for gaps, and then
 * call submitFavorite. The map path fills missing channel data from the local message store, and
 * failing that from the currently open chat. The message path takes the display text, media URLs
 * and file details from the message content type.
 */
package app.favorite;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import app.image.ToastUtils;
import app.net.ResultCallback;
import app.res.StringRes;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.ud.MediaDownloadManager;
import com.chat.uikit.AppContext;
import com.chat.base.config.AvatarUrls;
import com.chat.uikit.chat.msgmodel.WKFileContent;
import com.chat.uikit.favorite.entity.FavoriteAddResult;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKImageContent;
import com.xinbida.wukongim.msgmodel.WKMessageContent;
import com.xinbida.wukongim.msgmodel.WKTextContent;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import app.favoriteapi.FavoriteApi;

import java.util.HashMap;

public abstract class FavoriteHelper {
    /**
     * Anything other than a HashMap is silently ignored, so callers get no error for a wrong
     * payload type.
     */
    public static void addFavoriteFromMap(Object map) {
        if (!(map instanceof HashMap)) {
            return;
        }

        HashMap<?, ?> raw = (HashMap<?, ?>) map;
        // An empty or absent message id aborts the whole request, because every later lookup and
        // the request itself are keyed on it.
        String messageId = toStringOrEmpty(raw.get(StringDecoder.decrypt("").intern()));
        if (TextUtils.isEmpty(messageId)) {
            return;
        }

        // A missing or unparsable type falls back to 2, and a missing channel type falls back to
        // 0, which triggers the fallback lookup below.
        int msgType = toIntOrDefault(raw.get(StringDecoder.decrypt("").intern()), 2);
        String fromUid = toStringOrEmpty(raw.get(StringDecoder.decrypt("").intern()));
        String fromName = toStringOrEmpty(raw.get(StringDecoder.decrypt("").intern()));
        String channelId = toStringOrEmpty(raw.get(StringDecoder.decrypt("").intern()));
        int channelType = toIntOrDefault(raw.get(StringDecoder.decrypt("").intern()), 0);
        String content = "";

        // Content is read only when the value is a JSONObject; any other shape leaves content as
        // an empty string.
        Object contentObj = raw.get(StringDecoder.decrypt("").intern());
        if (contentObj instanceof JSONObject) {
            content = ((JSONObject) contentObj).getString(StringDecoder.decrypt("").intern());
        }

        // 频道ID为空或频道类型为0时，兜底从消息表或当前会话取值
        if (TextUtils.isEmpty(channelId) || channelType == 0) {
            WKMsg msg = null;
            try {
                // The same id is tried first as a server message id and then as a client message
                // number, since the map may carry either one; lookup exceptions are treated as not
                // found.
                msg = WKIM.getInstance().getMsgManager().getWithMessageID(messageId);
                if (msg == null) {
                    msg = WKIM.getInstance().getMsgManager().getWithClientMsgNO(messageId);
                }
            } catch (Exception ignored) {
            }
            // A stored message replaces both channel id and channel type, even when only the type
            // was 0. Sender uid and name are replaced together, and only if no uid came from the
            // map.
            if (msg != null) {
                channelId = emptyIfNull(msg.channelID);
                channelType = msg.channelType;
                if (TextUtils.isEmpty(fromUid) && msg.getFrom() != null) {
                    fromUid = emptyIfNull(msg.getFrom().channelID);
                    fromName = emptyIfNull(msg.getFrom().channelName);
                }
            } else if (TextUtils.isEmpty(channelId)) {
                String curChatUid = AppContext.getInstance().chatChannelId;
                if (!TextUtils.isEmpty(curChatUid)) {
                    channelId = curChatUid;
                }
            }
        }

        // Map-sourced favorites carry no media, so extra, file URL and file name are empty and the
        // size is 0.
        submitFavorite(messageId, channelId, channelType, msgType, fromUid, fromName, content, "", "", "", 0L);
    }

    /**
     * @param msg             消息.
     * @param fallbackContent 不为空时替代消息内容.
     */
    public static void addFavoriteFromMessage(WKMsg msg, String fallbackContent) {
        if (msg == null) {
            return;
        }
        // Unsent messages may lack a server id, so the client message number stands in; if both
        // are empty nothing is submitted.
        String messageId = TextUtils.isEmpty(msg.messageID) ? msg.clientMsgNO : msg.messageID;
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        WKChannel from = msg.getFrom();
        String fromUid = from != null ? emptyIfNull(from.channelID) : "";
        String fromName = from != null ? emptyIfNull(from.channelName) : "";
        // The sender channel is preferred for the uid, with the message's own fromUID as fallback;
        // fromName has no such fallback.
        if (TextUtils.isEmpty(fromUid)) {
            fromUid = emptyIfNull(msg.fromUID);
        }

        String extra = "";
        String fileUrl = "";
        String fileName = "";
        long fileSize = 0L;
        // 由于展示的内容不一样，对其进行初始化，增加收藏列表的边角料处理.
        String content = "";
        // An exception during extraction keeps whatever values were assigned before it, and the
        // favorite is still submitted.
        try {
            WKMessageContent messageContent = msg.baseContentMsgModel;
            if (messageContent instanceof WKTextContent) {
                content = emptyIfNull(((WKTextContent) messageContent).content);
            } else if (messageContent instanceof WKImageContent) {
                WKImageContent imageContent = (WKImageContent) messageContent;
                // For images, the full image URL travels in extra and content stays empty.
                extra = AvatarUrls.getFullUrl(emptyIfNull(imageContent.url));
                content = "";
            } else if (messageContent instanceof WKFileContent) {
                WKFileContent fileContent = (WKFileContent) messageContent;
                fileUrl = AvatarUrls.getFullUrl(emptyIfNull(fileContent.url));
                fileName = emptyIfNull(fileContent.name);
                fileSize = fileContent.size;
                // For files, the file name doubles as the displayed content.
                content = fileName;
            } else if (messageContent instanceof WKVideoContent) {
                WKVideoContent videoContent = (WKVideoContent) messageContent;
                fileUrl = AvatarUrls.getFullUrl(emptyIfNull(videoContent.url));
                // For videos, the name comes from the client message number, the cover URL goes
                // into extra and the video URL into fileUrl.
                fileName = MediaDownloadManager.videoFileName(emptyIfNull(msg.clientMsgNO));
                fileSize = MediaDownloadManager.messageVideoSize(msg);
                extra = AvatarUrls.getFullUrl(emptyIfNull(videoContent.cover));
                content = emptyIfNull(videoContent.getDisplayContent());
            } else if (messageContent != null) {
                content = emptyIfNull(messageContent.getDisplayContent());
            }
        } catch (Exception ignored) {
        }

        // A non-empty fallback only replaces the text; any media fields already derived are still
        // sent.
        if (!TextUtils.isEmpty(fallbackContent)) {
            content = fallbackContent;
        }

        submitFavorite(messageId, emptyIfNull(msg.channelID), msg.channelType, msg.type, fromUid, fromName,
                content, extra, fileUrl, fileName, fileSize);
    }

    private static String toStringOrEmpty(Object obj) {
        if (obj == null) {
            return "";
        }
        return String.valueOf(obj);
    }

    /**
     * Numbers are truncated through intValue, for example 3.9 becomes 3, and other values are
     * parsed from their string form. For example "7" becomes 7, while "abc" returns def.
     */
    private static int toIntOrDefault(Object obj, int def) {
        if (obj == null) {
            return def;
        }
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(obj));
        } catch (Exception e) {
            return def;
        }
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    private static void submitFavorite(String messageId,
                                       String channelId,
                                       int channelType,
                                       int msgType,
                                       String fromUid,
                                       String fromName,
                                       String content,
                                       String extra,
                                       String fileUrl,
                                       String fileName,
                                       long fileSize) {
        // The callback only shows toasts: success shows the saved text through the warning-style
        // toast.
        FavoriteApi.getInstance().addFavorite(messageId, channelId, channelType, msgType, fromUid, fromName, content,
                extra, fileUrl, fileName, fileSize, new ResultCallback<FavoriteAddResult>() {
                    @Override
                    public void onSuccess(FavoriteAddResult data) {
                        ToastUtils.getInstance().showWarning(AppContext.getInstance().getContext().getString(StringRes.uikit_favorite_saved));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A non-empty server message is shown as is; otherwise the localized
                        // save-failed text is used.
                        String errorMsg = TextUtils.isEmpty(msg) ? AppContext.getInstance().getContext().getString(StringRes.uikit_favorite_save_failed) : msg;
                        ToastUtils.getInstance().showError(errorMsg);
                    }
                });
    }
}
