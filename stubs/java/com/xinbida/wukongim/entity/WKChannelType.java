// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) channel types.
package com.xinbida.wukongim.entity;

public final class WKChannelType {
    public static final byte PERSONAL = 1;
    public static final byte GROUP = 2;

    private WKChannelType() {
    }
}
