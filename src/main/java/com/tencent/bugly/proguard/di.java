/*
 * Serializes a list of ei items as required tag 0. The static one-element list r is handed to read
 * as a template for the element type, and q receives the decoded list.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;

public final class di extends JceStruct {
    public static ArrayList<ei> r = new ArrayList<>();
    public ArrayList<ei> q = null;

    static {
        r.add(new ei());
    }

    public di() {
    }

    public di(ArrayList<ei> customItems) {
        this.q = customItems;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.q = jceInputStream.read(r, 0, true);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.q, 0);
    }
}
