/*
 * Abstract Expression whose value is a Number supplied by subclasses. Each typed getter uses
 * Number's own conversion, so getInt on 3.9 gives 3 and getByte on 300 gives 44.
 */
package com.tencent.bugly.proguard;

public abstract class NumericValue extends Expression {

  public NumericValue(int numericValueType) {
   super(numericValueType);
  }

  public abstract Number getNumber();

  public byte getByte() {
    return getNumber().byteValue();
  }

  public double getDouble() {
    return getNumber().doubleValue();
  }

  public float getFloat() {
    return getNumber().floatValue();
  }

  public int getInt() {
    return getNumber().intValue();
  }

  public long getLong() {
    return getNumber().longValue();
  }

  public short getShort() {
    return getNumber().shortValue();
  }
}
