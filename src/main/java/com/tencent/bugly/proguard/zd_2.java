package com.tencent.bugly.proguard;

/** A running monitor's key in `hf_2`, made from the monitor's name. */
public class zd_2 {
    public final String name;

    private zd_2(String name) {
        this.name = name;
    }

    public static zd_2 a(String name) {
        return new zd_2(name);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof zd_2 && String.valueOf(name).equals(((zd_2) o).name);
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode();
    }
}
