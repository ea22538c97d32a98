/*
 * Lazily built singleton holding the long-connection service, fetched with the service's context
 * when getInstance is first called.
 */
package com.tencent.android.tpush.core;

import com.tencent.android.tpush.service.ServiceContext;
import com.tencent.tpns.mqttchannel.core.services.IMqttServiceImpl;

/** The push service's running parts: its long connection. */
public class ConfigManager {
    private static volatile ConfigManager instance;
    public final IMqttServiceImpl mqtt;

    private ConfigManager() {
        // ServiceContext is read only here, once, so whatever it holds at the first getInstance
        // call is what mqtt is built with.
        mqtt = IMqttServiceImpl.getInstance(ServiceContext.getContext());
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) instance = new ConfigManager();
            }
        }
        return instance;
    }
}
