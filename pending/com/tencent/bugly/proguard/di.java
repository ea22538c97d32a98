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
    public void a(oa_2 jceInputStream) {
        this.q = (ArrayList) jceInputStream.a((Object) r, 0, true);
    }

    @Override
    public void a(pa_2 jceOutputStream) {
        jceOutputStream.a(this.q, 0);
    }
}
