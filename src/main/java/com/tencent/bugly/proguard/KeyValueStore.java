/*
 * A store of string key-value maps grouped by namespace, supporting load, single and bulk puts,
 * namespace removal, and full clearing.
 */
package com.tencent.bugly.proguard;

import java.util.List;
import java.util.Map;

public interface KeyValueStore {
   Map<String, String> load(String namespace);

   void put(String namespace, String key, String value);

   void putAll(String namespace, Map<String, String> values);

   void remove(String namespace);

   void removeAll(List<String> namespaces);

   void clear();
}
