package com.tencent.rmonitor.base.config;

/** Loading of the remote config: who waits for it, and where it came from. */
public class ConfigLoader {

    /** Waits for the config to be loaded. */
    public interface Listener {
        default void onConfigLoaded(ConfigCenter center) {
        }
    }

    /** Where a loaded config came from; DEFAULT is the built-in one. */
    public enum ConfigSourceType implements Listener {
        DEFAULT
    }
}
