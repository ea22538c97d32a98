// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) send options.
package com.xinbida.wukongim.entity;

public class WKSendOptions {
    public String robotID;
}
