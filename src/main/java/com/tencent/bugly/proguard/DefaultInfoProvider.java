package com.tencent.bugly.proguard;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.tencent.bugly.common.utils.ProcessUtil;

/**
 * The device's own values, read each time they are asked for; CachedInfoProvider keeps them. Its callers read the
 * device id as the path (which a set id overrides) and the OS release as the version; the name is the model, the
 * label the brand, the description the manufacturer, the url the build fingerprint, the type the API level, the tags
 * the supported ABIs, and enabled says whether the device is rooted.
 */
public class DefaultInfoProvider implements ReportConfig4 {

    @Override
    public int getType() {
        return AppStateUtil.getSdkVersion();
    }

    @Override
    public String getName() {
        return AppStateUtil.getDeviceModel();
    }

    @Override
    public String getLabel() {
        return Build.BRAND;
    }

    @Override
    public String getDescription() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getPath() {
        Context context = ContextHolder.getContext();
        return context == null ? null : AppStateUtil.getDeviceId(context);
    }

    @Override
    public String getProcessName() {
        return ProcessUtil.getCurrentProcessName(ContextHolder.getContext());
    }

    @Override
    public String getVersion() {
        return AppStateUtil.getOsVersion();
    }

    @Override
    public String getUrl() {
        return Build.FINGERPRINT;
    }

    @Override
    @RequiresApi(api = 21)
    public String[] getTags() {
        return Build.SUPPORTED_ABIS;
    }

    @Override
    public boolean isEnabled() {
        return AppStateUtil.isRooted();
    }
}
