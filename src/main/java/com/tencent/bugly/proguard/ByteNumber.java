package com.tencent.bugly.proguard;

/**
 * Holds one mutable byte, passing the int to the NumericValue constructor, and reports the byte
 * boxed as a Byte.
 */
public final class ByteNumber
  extends NumericValue
{
  public byte value;
  
  public ByteNumber(byte paramByte, int paramInt)
  {
    super(paramInt);
    this.value = paramByte;
  }
  
  public byte byteValue2()
  {
    return this.value;
  }
  
  @Override
  public Number getNumber()
  {
    return Byte.valueOf(this.value);
  }
  
  public void setValue(byte paramByte)
  {
    this.value = paramByte;
  }
}
