// Stand-in for the SDK's native memory guard (com.tencent.bugly.matrix.memguard, its library libs are not in
// this repository and no registry serves it): the options are kept, the guard is never installed.
package com.tencent.bugly.matrix.memguard;

import android.content.Context;

public class MemGuard {
    public static Options installed;

    public static class Options {
        public final a_2 builder;

        Options(a_2 builder) {
            this.builder = builder;
        }

        /** Builds the options: sizes and counts, switches and the included/excluded library patterns. */
        public static class a_2 {
            public final Context context;
            public int b;
            public int c;
            public int d;
            public int e;
            public boolean f;
            public boolean g;
            public String[] included = new String[0];
            public String[] excluded = new String[0];

            public a_2(Context context) {
                this.context = context;
            }

            public a_2 b(String first, String[] others) {
                included = join(first, others);
                return this;
            }

            public a_2 a(String first, String[] others) {
                excluded = join(first, others);
                return this;
            }

            public Options a() {
                return new Options(this);
            }

            private static String[] join(String first, String[] others) {
                String[] all = new String[others.length + 1];
                all[0] = first;
                System.arraycopy(others, 0, all, 1, others.length);
                return all;
            }
        }
    }

    public static boolean a(Options options, Object callback) {
        installed = options;
        return false;
    }

    public static void stopDumpIssue() {
        installed = null;
    }
}
