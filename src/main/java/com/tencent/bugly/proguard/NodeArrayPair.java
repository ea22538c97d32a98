/*
 * An Expression node holding two parallel arrays of sub-expressions, with indexed get and set on
 * each, and passing its int argument to Expression. size reports only the first array's length, so
 * any index taken from it is valid for the second array only when both arrays have the same
 * length.
 */
package com.tencent.bugly.proguard;

public final class NodeArrayPair extends Expression {
    public Expression[] first;
    public Expression[] second;

    public NodeArrayPair(Expression[] first, Expression[] second, int i) {
        super(i);
        this.first = first;
        this.second = second;
    }

    public void setFirst(int i, Expression expression) {
        this.first[i] = expression;
    }

    public Expression getFirst(int i) {
        return this.first[i];
    }

    public void setSecond(int i, Expression expression) {
        this.second[i] = expression;
    }

    public Expression[] getFirstArray() {
        return this.first;
    }

    public Expression getSecond(int i) {
        return this.second[i];
    }

    public Expression[] getSecondArray() {
        return this.second;
    }

    public int size() {
        return this.first.length;
    }
}
