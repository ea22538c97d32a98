/*
 * Mutable float holder on NumericValue; getNumber boxes the current value, and the int constructor
 * argument goes straight to the superclass.
 */
package com.tencent.bugly.proguard;

public class FloatField extends NumericValue {
    public float value;

    public FloatField(float f, int i) {
        super(i);
        this.value = f;
    }

    public void setValue(float f) {
        this.value = f;
    }

    @Override
    public Number getNumber() {
        return Float.valueOf(this.value);
    }

    public float getValue() {
        return this.value;
    }
}
