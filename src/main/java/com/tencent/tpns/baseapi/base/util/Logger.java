package com.tencent.tpns.baseapi.base.util;

import com.tencent.tpns.baseapi.base.logger.TBaseLogger;

/** The base SDK's utility logger: the base logger under the name the core classes use. */
public class Logger extends TBaseLogger {
}
