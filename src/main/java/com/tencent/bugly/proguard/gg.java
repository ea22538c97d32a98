package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

/**
 * The strategy the server answers with: crash (q), user-info (r) and session (s) switches, the upload (t)
 * and strategy (u) addresses, an extra value (v), server parameters (w), its version (x) and the session
 * flush interval (B).
 */
public final class gg extends JceStruct {
    public static Extra cache_v;
    public static Map<String, String> cache_w;

    /** The extra value of a strategy: one string (q). */
    public static final class Extra extends JceStruct {
        public String q = "";

        @Override
        public void writeTo(JceOutputStream out) {
            if (q != null) out.write(q, 0);
        }

        @Override
        public void readFrom(JceInputStream in) {
            q = in.readString(0, false);
        }
    }

    public boolean q = true;
    public boolean r = true;
    public boolean s = true;
    public String t = "";
    public String u = "";
    public Extra v = null;
    public Map<String, String> w = null;
    public long x = 0;
    public long B = 0;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(q, 0);
        out.write(r, 1);
        out.write(s, 2);
        if (t != null) out.write(t, 3);
        if (u != null) out.write(u, 4);
        if (v != null) out.write(v, 5);
        if (w != null) out.write(w, 6);
        out.write(x, 7);
        out.write(B, 11);
    }

    @Override
    public void readFrom(JceInputStream in) {
        q = in.read(q, 0, true);
        r = in.read(r, 1, true);
        s = in.read(s, 2, true);
        t = in.readString(3, false);
        u = in.readString(4, false);
        if (cache_v == null) cache_v = new Extra();
        v = (Extra) in.read(cache_v, 5, false);
        if (cache_w == null) {
            cache_w = new HashMap<>();
            cache_w.put("", "");
        }
        w = in.read(cache_w, 6, false);
        x = in.read(x, 7, false);
        B = in.read(B, 11, false);
    }
}
