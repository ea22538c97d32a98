package com.tencent.rmonitor.base.meta

/** Base of the monitor SDK's data records; [reset] clears a record for reuse. */
open class MonitorMeta {
    open fun reset() {
    }
}
