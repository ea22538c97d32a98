package com.tencent.android.tpush.message;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.store.MessageStore;

/** Message intents the service could not hand over yet, kept in {@link MessageStore} until the app takes them. */
public class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void addCachedMsgIntentByPkgName(Context context, String packageName, Intent intent) {
        intent.setPackage(packageName);
        MessageStore.saveIntent(context, intent);
    }

    /** The app is gone (unregistered): its kept intents are dropped. The store holds this one app's only. */
    public void deleteAllCachedMsgIntentByPkgName(Context context, String packageName) {
        if (packageName != null && packageName.equals(context.getPackageName())) MessageStore.clearAll(context);
    }
}
