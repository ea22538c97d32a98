/*
 * A Jce-encoded record: writeTo writes each field under its tag and skips any null string or map,
 * while readFrom reads the fields back and fails only when tag 0 or tag 1 is absent.
 */
package com.tencent.bugly.proguard;

import java.util.HashMap;
import java.util.Map;

/** One user-info record on the wire: time (q), type (r), user (s), process (t), device (u), values (v), start flag (x). */
public final class ah extends JceStruct {
    public static Map<String, String> cache_v;

    public long q = 0;
    public byte r = 0;
    public String s = "";
    public String t = "";
    public String u = "";
    public Map<String, String> v = null;
    public boolean x = true;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(q, 0);
        out.write(r, 1);
        if (s != null) out.write(s, 2);
        if (t != null) out.write(t, 3);
        if (u != null) out.write(u, 4);
        if (v != null) out.write(v, 5);
        // Tag 6 is never written or read; x goes under tag 7 on both sides.
        out.write(x, 7);
    }

    @Override
    public void readFrom(JceInputStream in) {
        q = in.read(q, 0, true);
        r = in.read(r, 1, true);
        s = in.readString(2, false);
        t = in.readString(3, false);
        u = in.readString(4, false);
        // cache_v is built once and shared by every instance; its single empty pair serves as the
        // sample the Jce reader uses to learn field 5's key and value types.
        if (cache_v == null) {
            cache_v = new HashMap<>();
            cache_v.put("", "");
        }
        v = in.read(cache_v, 5, false);
        x = in.read(x, 7, false);
    }
}
