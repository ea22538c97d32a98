package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;

public class FdLeakConfig
{
    public static final int DEFAULT_FD_LIMIT = 400;
    public static final String MODULE_NAME = "fd_leak";
    public static final String LOG_TAG = "RMonitor_FdLeak_ConfigHelper";
    public static File dumpFile;

    /**
     * Cached in a static field once built. While the root directory is empty, nothing is cached
     * and the next call tries again.
     */
    public static File getDumpFile() {
        final String rootDir = FileUtil.getRootDir();
        if (com.tencent.bugly.proguard.FdLeakConfig.dumpFile == null && !TextUtils.isEmpty(rootDir)) {
            com.tencent.bugly.proguard.FdLeakConfig.dumpFile = new File(rootDir, StringDecoder._se_v1("").intern());
        }
        return com.tencent.bugly.proguard.FdLeakConfig.dumpFile;
    }

    public static boolean isFdLeakEnabled() {
        return ToastNotifier.getEnabled() || getConfig().enabled;
    }

    public static PluginConfig getConfigBean() {
        return ConfigManager.getConfigCenter().getPluginConfig(StringDecoder._se_v1("").intern());
    }

    /**
     * When the plugin config is missing or of another type, a new default SamplingConfig is built
     * on every call rather than cached.
     */
    public static SamplingConfig getConfig() {
        final PluginConfig configBean = getConfigBean();
        if (configBean != null) {
            final ConfigItem2 item = configBean.config;
            if (item instanceof SamplingConfig) {
                return (SamplingConfig)item;
            }
        }
        return new SamplingConfig();
    }

    public static int getFdLimit() {
        return ToastNotifier.getEnabled() ? 400 : getConfig().level;
    }

    public static boolean isStackDumpEnabled() {
        // Bit 0 of eventLimit turns stack dumps on, and only on Android O or later.
        return ToastNotifier.getEnabled() || (AndroidVersion.isOverO() && (getConfig().eventLimit & 0x1) != 0x0);
    }

    public static boolean shouldSample() {
        // Math.random is in [0,1), so a rate of 0.25 passes about a quarter of calls. A rate of 0
        // or less never passes, and 1 or more always passes.
        return Math.random() < getConfig().sampleRate;
    }

    public static boolean isUploadEnabled() {
        return (getConfig().batchSize & 0x1) != 0x0;
    }

    public static boolean isAndroidRDumpEnabled() {
        return ToastNotifier.getEnabled() || (AndroidVersion.isOverR() && getConfig().compressEnabled);
    }

}
