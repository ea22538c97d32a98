/*
 * Declares an empty abstract base class with no members or behavior.
 */
package com.tencent.bugly.common.replay;

public abstract class ReplayBase {}
