package com.chat.uikit.chat;

import android.content.Context;
import android.text.TextUtils;

import com.chat.base.config.AppConfig;
import com.chat.base.msg.ChatAdapter;
import com.chat.uikit.chat.msgmodel.WKCallRecordContent;
import com.chat.uikit.chat.msgmodel.WKFileContent;
import com.chat.uikit.chat.msgmodel.WKRedPacketClaimTipContent;
import com.chat.uikit.chat.msgmodel.WKRedPacketContent;
import com.chat.uikit.chat.msgmodel.WKScreenshotContent;
import com.chat.uikit.chat.msgmodel.WKTransferConfirmTipContent;
import com.chat.uikit.chat.msgmodel.WKTransferContent;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.WKIMApplication;
import com.xinbida.wukongim.manager.MsgManager;

import app.chat.callrecord.CallRecordProvider;
import app.chat.callrecord.MessageManager2;
import app.chat.callrecord.PlaceholderChatProvider;
import app.chat.callrecord.RedPacketProvider;
import app.chat.callrecord.TransferConfirmTipProvider;
import app.chat.callrecord.TransferMessageProvider;
import app.chat.callrecord.VideoMessageProvider;
import app.event.EventBus;
import app.message.sender.MessageSender;

/**
 * The IM part of the start: the app's message content types and its attachment upload go to the IM SDK,
 * the chat list gets its providers, the call signals that come over IM go to the EventBus routes (RtcRouteRegistrar's:
 * every route shares the hidden key "", so all of them run, and each manager takes its own signal types), and the
 * signed-in user's IM connection is opened.
 */
public final class ImSetup {
    private static Context imContext;

    private ImSetup() {
    }

    public static void init(Context context) {
        MsgManager msgManager = WKIM.getInstance().getMsgManager();
        msgManager.registerContentMsg(WKScreenshotContent.class);
        msgManager.registerContentMsg(WKCallRecordContent.class);
        msgManager.registerContentMsg(WKRedPacketContent.class);
        msgManager.registerContentMsg(WKRedPacketClaimTipContent.class);
        msgManager.registerContentMsg(WKFileContent.class);
        msgManager.registerContentMsg(WKTransferContent.class);
        msgManager.registerContentMsg(WKTransferConfirmTipContent.class);
        msgManager.addOnUploadAttachListener(MessageSender.getInstance()::upload2);
        msgManager.addOnCmdListener("rtc", signal -> EventBus.getInstance().dispatchAll("", signal));
        ChatAdapter.registerProvider(PlaceholderChatProvider::new);
        ChatAdapter.registerProvider(VideoMessageProvider::new);
        ChatAdapter.registerProvider(MessageManager2::new);
        ChatAdapter.registerProvider(TransferConfirmTipProvider::new);
        ChatAdapter.registerProvider(RedPacketProvider::new);
        ChatAdapter.registerProvider(TransferMessageProvider::new);
        ChatAdapter.registerProvider(CallRecordProvider::new);
        connect(context);
    }

    /**
     * Signs the IM SDK in as the signed-in user (once per user) and connects it to the IM address.
     * Returns false when no user is signed in.
     */
    public static boolean connect(Context context) {
        String uid = AppConfig.getInstance().getUid();
        String token = AppConfig.getInstance().getToken();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) return false;
        if (context.getApplicationContext() != imContext || !uid.equals(WKIMApplication.getInstance().getUid())) {
            imContext = context.getApplicationContext();
            WKIM.getInstance().init(context, uid, token);
        }
        WKIM.getInstance().setServerAddress(AppConfig.getImAddress());
        WKIM.getInstance().getConnectionManager().connection();
        return true;
    }
}
