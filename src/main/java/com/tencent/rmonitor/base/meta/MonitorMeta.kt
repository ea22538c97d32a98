package com.tencent.rmonitor.base.meta

/** Base of the monitor SDK's data records. */
open class MonitorMeta
