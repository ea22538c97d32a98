/*
 * Wraps a map of loosely typed settings and exposes it through typed getters that never return
 * null. Most getters build their lookup key through StringDecryptor._se_v1, intern it, read the
 * map held in the inherited field c, and cast any hit to Integer or String. A missing key yields a
 * default instead. The map is assigned once in the constructor after the superclass receives the
 * parent values, and the getters only read it, so they can be called in any order.
 */
package com.tencent.android.tpush.inappmessage.a;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.Map;

public class a_2 extends b_2 {
    private final String d;

    public a_2(String value, Map<Object, Object> map, String parentValue) {
        // Passes null as parentExtra, so the superclass call in the four-argument constructor
        // receives only parentValue.
        this(value, map, parentValue, null);
    }

    public a_2(String value, Map<Object, Object> map, String parentValue, String parentExtra) {
        // Java runs the superclass constructor first, so d and c are assigned only after it
        // returns, and code in that constructor cannot yet see this map.
        super(parentValue, parentExtra);
        this.d = value;
        // Keeps the caller's map by reference, so later puts by the caller show up in every
        // getter. A null map makes each getter throw NullPointerException at its first get call.
        this.c = map;
    }

    public int A() {
        String key = StringDecryptor._se_v1("").intern();
        // The map is read twice, once for the null test and once for the value. A stored value
        // that is not an Integer throws ClassCastException, and a missing or null-valued key
        // returns 0.
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public int B() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public int C() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public String D() {
        String key = StringDecryptor._se_v1("").intern();
        // A missing or null value gives the empty string, so callers need no null check. A
        // non-String value, such as an Integer, throws ClassCastException.
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public String E() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public int F() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public int G() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public String H() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public String I() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public int J() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public int K() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public int a() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public String a(int i) {
        // The key here is the boxed int itself rather than a computed string. An entry keyed by
        // the String "3" does not match a(3); only an Integer key 3 does.
        return (String) (c.get(Integer.valueOf(i)) != null ? c.get(Integer.valueOf(i)) : "");
    }

    public int b() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public String c() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public String d() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public String e() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public int f() {
        String key = StringDecryptor._se_v1("").intern();
        // The ternary is written the other way round but behaves like the other int getters, so an
        // absent key gives 0.
        return (Integer) (this.c.get(key) == null ? Integer.valueOf(0) : this.c.get(key));
    }

    public String g() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public int h() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public int i() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public int j() {
        String key = StringDecryptor._se_v1("").intern();
        // The default here is 1 rather than 0. For an empty map, j() returns 1 while a() returns
        // 0.
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(1));
    }

    public int k() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public String l() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public String m() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public String n() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public int o() {
        String key = StringDecryptor._se_v1("").intern();
        // The pattern is the same as in A(): a stored Integer 7 returns 7, and an absent key
        // returns 0.
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public String p() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public int q() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public int r() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public int s() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public String t() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public String u() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public String v() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public int w() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public String x() {
        String key = StringDecryptor._se_v1("").intern();
        return (String) (this.c.get(key) != null ? this.c.get(key) : "");
    }

    public int y() {
        String key = StringDecryptor._se_v1("").intern();
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }

    public int z() {
        String key = StringDecryptor._se_v1("").intern();
        // Unboxing to int happens on return. The null case has already been replaced by the
        // default, so the unboxing itself never meets a null.
        return (Integer) (this.c.get(key) != null ? this.c.get(key) : Integer.valueOf(0));
    }
}
