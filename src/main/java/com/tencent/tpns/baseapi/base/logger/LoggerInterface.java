package com.tencent.tpns.baseapi.base.logger;

/** A log sink the app hands to the push SDK (XGPushConfig.setTPushLogger); the SDK's loggers write through it. */
public interface LoggerInterface {
    void v(String tag, String msg);

    void v(String tag, String msg, Throwable t);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable t);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable t);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable t);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable t);
}
