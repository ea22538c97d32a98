/*
 * A Jce-encoded upload: writeTo puts q, r, s, the ah list t and the map u under tags 0 to 4 and
 * skips any null, while readFrom requires only tag 0.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A user-info upload: kind (q), process (r), user (s), records (t), app values (u). */
public final class ei extends JceStruct {
    public static ArrayList<ah> cache_t;
    public static Map<String, String> cache_u;

    public byte q = 0;
    public String r = "";
    public String s = "";
    public ArrayList<ah> t = null;
    public Map<String, String> u = null;

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(q, 0);
        if (r != null) out.write(r, 1);
        if (s != null) out.write(s, 2);
        if (t != null) out.write(t, 3);
        if (u != null) out.write(u, 4);
    }

    @Override
    public void readFrom(JceInputStream in) {
        q = in.read(q, 0, true);
        r = in.readString(1, false);
        s = in.readString(2, false);
        // cache_t holds one blank ah as the sample element, so the reader knows to decode each
        // list entry as an ah record.
        if (cache_t == null) {
            cache_t = new ArrayList<>();
            cache_t.add(new ah());
        }
        t = in.read(cache_t, 3, false);
        // cache_u's single empty pair gives the reader the string key and value types of tag 4.
        if (cache_u == null) {
            cache_u = new HashMap<>();
            cache_u.put("", "");
        }
        u = in.read(cache_u, 4, false);
    }
}
