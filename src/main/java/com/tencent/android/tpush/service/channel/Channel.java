package com.tencent.android.tpush.service.channel;

/** A long-connection channel messages arrive on: the push server's host it connects to. */
public class Channel {
    public final String host;

    public Channel(String host) {
        this.host = host;
    }
}
