package com.tencent.rmonitor.base.db

/** Upload state of a stored monitor row. */
enum class DBDataStatus(val value: Int) {
    TO_SEND(1),
    SENT(2),
    SENT_FAIL(3)
}
