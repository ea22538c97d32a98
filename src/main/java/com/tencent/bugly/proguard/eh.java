package com.tencent.bugly.proguard;

/** One sample of a quick stack trace, as `bf_2` takes a list of them with the trace's duration; no caller reads it. */
public class eh {
}
