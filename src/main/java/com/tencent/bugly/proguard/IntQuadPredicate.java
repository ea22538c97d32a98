package com.tencent.bugly.proguard;

/**
 * 接收四个int型参数，返回一个Boolean值。
 */
public interface IntQuadPredicate
{
    Boolean evaluate(int first, int second, int third, int fourth);
}
