// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) answer of the app's attachment upload.
package com.xinbida.wukongim.interfaces;

import com.xinbida.wukongim.msgmodel.WKMessageContent;

public interface IUploadAttacResultListener {
    /** success: the content now holds the uploaded URLs; else the message fails. */
    void onUploadResult(boolean success, WKMessageContent content);
}
