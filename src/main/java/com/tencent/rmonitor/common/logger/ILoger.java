package com.tencent.rmonitor.common.logger;

/** A logger taking a tag followed by message parts. */
public interface ILoger {
    void d(String... strings);

    void e(String... strings);

    void i(String... strings);

    void v(String... strings);

    void w(String... strings);
}
