package com.tencent.bugly.proguard;

import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * 用于支持调用释放资源方法的接口
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public interface Releasable extends AutoCloseable {
    /**
     * 用于释放工具占用的资源的方法
     */
    @Override
    void close();
}
