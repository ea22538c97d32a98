// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) hook by which the app uploads a message's attachment before it is sent.
package com.xinbida.wukongim.interfaces;

import com.xinbida.wukongim.entity.WKMsg;

public interface IUploadAttachListener {
    void onUploadAttach(WKMsg msg, IUploadAttacResultListener listener);
}
