/*
 * A mutable double-valued NumericValue. The constructor's int goes to the superclass, and
 * getNumber boxes the current value as a Double.
 */
package com.tencent.bugly.proguard;

public class MetricValue extends NumericValue {
    public double value;

    public MetricValue(double d, int i) {
        super(i);
        this.value = d;
    }

    public void setValue(double d) {
        this.value = d;
    }

    public double doubleValue2() {
        return this.value;
    }

    @Override // com.tencent.bugly.proguard.NumericValue
    public Number getNumber() {
        return Double.valueOf(this.value);
    }
}
