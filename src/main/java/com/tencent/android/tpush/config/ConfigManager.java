package com.tencent.android.tpush.config;

import com.tencent.android.tpush.service.channel.Channel;

/** The push client's settings: the channel config (the long-connection channel in use). */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    public final ChannelConfig channelConfig = new ChannelConfig();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** The channel in use; null: the next connection picks one afresh. */
    public static class ChannelConfig {
        private volatile Channel channel;

        public void setChannel(Channel channel) {
            this.channel = channel;
        }
    }
}
