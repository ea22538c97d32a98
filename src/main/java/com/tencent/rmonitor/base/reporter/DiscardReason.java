package com.tencent.rmonitor.base.reporter;

/** Why a report was dropped without being sent. */
public enum DiscardReason {
    CACHE_EXPIRE,
    RETRY_EXCEEDED
}
