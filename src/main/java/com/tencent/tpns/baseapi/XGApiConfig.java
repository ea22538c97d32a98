package com.tencent.tpns.baseapi;

import com.tencent.tpns.baseapi.core.PushConfigStore;

/** The SDK's access id/key, region and server URL: the same store as {@link PushConfigStore}, under the name its callers use. */
public class XGApiConfig extends PushConfigStore {
}
