package com.tencent.bugly.proguard;

/** A list of values read under its tag. */
public final class ExpressionArray extends Expression {
    public final Expression[] items;

    public ExpressionArray(Expression[] items, int tag) {
        super(tag);
        this.items = items;
    }
}
