/*
 * Supplies a static factory that returns a new, unconfigured Android picture-in-picture parameters
 * builder for callers to fill in.
 */
package com.chat.uikit.rtc;

import android.app.PictureInPictureParams;

/**
 * PIP（画中画）辅助类
 */
public abstract class PipHelper {
    
    /**
     * 创建PIP参数构建器
     * 
     * @return PIP参数构建器
     */
    public static PictureInPictureParams.Builder createPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
