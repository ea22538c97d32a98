/*
 * Chooses a heap dumper from a fixed priority list: the fork-based dumper first, then the
 * fallback. getDumper returns the first available dumper, or a new FallbackHeapDumper when none
 * is.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.common.heapdump.FallbackHeapDumper;
import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;

public class HeapDumperSelector {
   public static final HeapDumper[] dumpers = new HeapDumper[]{new ForkJvmHeapDumper(), new FallbackHeapDumper()};

   public static HeapDumper getDumper() {
      HeapDumper[] candidates = dumpers;
      int count = candidates.length;

      for(int index = 0; index < count; ++index) {
         HeapDumper dumper = candidates[index];
         if (dumper.isAvailable()) {
            return dumper;
         }
      }

      return new FallbackHeapDumper();
   }

   public static boolean isDumpSupported() {
      // When the MonitorState flag is set, support depends only on the first, fork-based dumper.
      if (MonitorState.getFlag()) {
         return dumpers[0].isAvailable();
      } else {
         HeapDumper[] candidates = dumpers;
         int count = candidates.length;

         for(int index = 0; index < count; ++index) {
            if (candidates[index].isAvailable()) {
               return true;
            }
         }

         return false;
      }
   }
}
