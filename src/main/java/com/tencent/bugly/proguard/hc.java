package com.tencent.bugly.proguard;

/**
 * The leak check's settings (bc_2.e()): how many checks an object gets before it counts as leaked ({@code d}),
 * whether the dump is zipped for upload ({@code e}) and stripped ({@code g}), whether an object the listener lets
 * go keeps its id ({@code h}), and how many dumps are kept ({@code n}).
 */
public class hc {
    public int maxChecks = 3;
    public boolean zip = true;
    public boolean strip = false;
    public boolean keepUuid = false;
    public int n = 3;

    public long d() {
        return maxChecks;
    }

    public boolean e() {
        return zip;
    }

    public boolean g() {
        return strip;
    }

    public boolean h() {
        return keepUuid;
    }
}
