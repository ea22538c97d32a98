package com.tencent.android.tpush.logging;

import com.tencent.tpns.baseapi.base.logger.TBaseLogger;

/** The push client's logger: the base SDK logger under the client's name. */
public class TLogger extends TBaseLogger {
}
