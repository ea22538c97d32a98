/*
 * Builds a two-level JSON object. Each of the five string fields that is neither null nor empty
 * becomes an entry of an inner object, and that inner object is then placed as the single entry of
 * an outer object.
 */
package com.tencent.tpns.baseapi.core.guid;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.tpns.baseapi.base.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPayload {
   public String firstValue;
   public String secondValue;
   public String thirdValue;
   public String fourthValue;
   public String fifthValue;
   private JSONObject jsonEntries;

   public JSONObject toJson() throws JSONException {
      // A new inner object is made on each call and kept in jsonEntries, so a field cleared
      // between calls leaves no entry from earlier output.
      this.jsonEntries = new JSONObject();
      if (!Util.isNullOrEmptyString(this.firstValue)) {
         this.jsonEntries.put(H61d49017._se_v1("").intern(), this.firstValue);
      }

      if (!Util.isNullOrEmptyString(this.secondValue)) {
         this.jsonEntries.put(H61d49017._se_v1("").intern(), this.secondValue);
      }

      if (!Util.isNullOrEmptyString(this.thirdValue)) {
         this.jsonEntries.put(H61d49017._se_v1("").intern(), this.thirdValue);
      }

      if (!Util.isNullOrEmptyString(this.fourthValue)) {
         this.jsonEntries.put(H61d49017._se_v1("").intern(), this.fourthValue);
      }

      if (!Util.isNullOrEmptyString(this.fifthValue)) {
         this.jsonEntries.put(H61d49017._se_v1("").intern(), this.fifthValue);
      }

      // The outer object always holds the inner one, even when every field was skipped and the
      // inner object is empty.
      JSONObject result = new JSONObject();
      result.put(H61d49017._se_v1("").intern(), this.jsonEntries);
      return result;
   }
}
