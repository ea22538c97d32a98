/*
 * Turns a byte array into text, two characters per byte taken from a digit table, high nibble
 * first, so the output is twice the input length.
 */
package com.tencent.tpns.baseapi.core.hex;

import apkmanager.stringen.v1.H61d49017;

public class HexEncoder {
   private static final char[] HEX_DIGITS;

   static {
      HEX_DIGITS = H61d49017._se_v1("").intern().toCharArray();
   }

   public static String toHex(byte[] bytes) {
      StringBuilder hex = new StringBuilder(bytes.length * 2);
      byte[] input = bytes;
      int count = bytes.length;

      for(int i = 0; i < count; ++i) {
         byte b = input[i];
         // Masking with 15 keeps each index in 0..15 even for negative bytes; byte -85 (0xAB), for
         // example, gives indices 10 then 11. The table therefore needs at least 16 characters.
         hex.append(HEX_DIGITS[b >> 4 & 15]);
         hex.append(HEX_DIGITS[b & 15]);
      }

      return hex.toString();
   }
}
