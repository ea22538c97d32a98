package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;

import com.tencent.android.tpush.service.util.IntentIds;

/** The SDK's screen a notification click goes through; launch statistics count a start from it as a click. */
public class TpnsActivity extends Activity {

    /** The id of the message whose notification was clicked (0: none). */
    public static long getMsgIdWithIntent(Intent intent) {
        if (intent == null) return 0L;
        long id = IntentIds.idOf(intent);
        return id < 0 ? 0L : id;
    }
}
