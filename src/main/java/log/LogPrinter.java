package log;

import com.tencent.rmonitor.common.logger.LogState;

/** Where Logger2 writes a line: the tag first, then the message parts. */
public interface LogPrinter {
    void println(LogState level, String... strings);
}
