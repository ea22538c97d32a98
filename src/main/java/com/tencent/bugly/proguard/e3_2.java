/*
 * Holds only public static final constants: bytes, ints and Strings, including numeric codes
 * written as text, two date patterns and several camel-case words. Because they are compile-time
 * constants, javac copies each value into the code that reads it, so a change here takes effect
 * only after every caller is recompiled. Several values recur under different names, which matters
 * wherever such fields are used together, for example as switch labels.
 */
package com.tencent.bugly.proguard;

/**
 * Constants
 */
public class e3_2{

    /**
     * A and F both hold 3, so they cannot both be case labels in one switch. The same holds for B,
     * C, x and p at -1, and for D, v and y at 1.
     */
    public static final byte A = 3;
    public static final String A0 = "";
    public static final String A1 = "";
    public static final String A2 = "";

    public static final byte B = -1;
    public static final String B0 = "";
    public static final String B1 = "";
    public static final String B2 = "";

    public static final byte C = -1;
    public static final String C0 = "";
    public static final String C1 = "";
    public static final String C2 = "";

    public static final byte D = 1;
    public static final String D0 = "";
    public static final String D1 = "";
    public static final String D2 = "";

    /**
     * E shares 2 with w and z, so code reading any of them cannot tell which field it came from.
     */
    public static final byte E = 2;
    public static final String E0 = "";
    public static final String E1 = "";
    public static final String E2 = "";

    public static final byte F = 3;
    public static final String F0 = "";
    public static final String F1 = "";
    public static final String F2 = "";

    public static final byte G = 4;
    public static final String G0 = "";
    public static final String G1 = "";
    public static final String G2 = "";

    public static final byte H = 5;
    public static final String H0 = "";
    public static final String H1 = "";
    public static final String H2 = "";

    public static final byte I = 7;
    public static final String I0 = "";
    public static final String I1 = "";
    public static final String I2 = "";

    /**
     * J, K and L are literals, so == matches them against other literals but not against strings
     * built at run time. Compare them with equals.
     */
    public static final String J = "detail";
    public static final String J0 = "";
    public static final String J1 = "";
    public static final String J2 = "";

    public static final String K = "sync";
    public static final String K0 = "";
    public static final String K1 = "";
    public static final String K2 = "";

    public static final String L = "RqdServer";
    public static final String L0 = "";
    public static final String L1 = "";
    public static final String L2 = "";

    /**
     * M is an int rather than a byte like A through I. It still assigns to a byte without a cast
     * because it is a constant within byte range.
     */
    public static final int M = 1;
    public static final String M0 = "";
    public static final String M1 = "";
    public static final String M2 = "";

    public static final String N = "";
    public static final String N0 = "";
    public static final String N1 = "";
    public static final String N2 = "";

    public static final int O = 600;
    public static final String O0 = "";
    public static final String O1 = "";

    /**
     * P follows SimpleDateFormat and DateTimeFormatter syntax, where MM is the month, mm the
     * minute and HH the 24-hour clock, so changing the case changes the meaning. A formatted value
     * is 19 characters long.
     */
    public static final String P = "yyyy-MM-dd HH:mm:ss";
    public static final String P0 = "";
    public static final String P1 = "";

    /**
     * Q is the first ten characters of P, so a value formatted with Q equals the date part of the
     * same instant formatted with P.
     */
    public static final String Q = "yyyy-MM-dd";
    public static final String Q0 = "";
    public static final String Q1 = "";

    public static final int R = 51200;
    public static final String R0 = "";
    public static final String R1 = "";

    /**
     * S through Z hold numeric text in pairs one hundred apart: 100/200, 101/201, 102/202 and
     * 103/203. As Strings, they must be compared with equals, and Integer.parseInt is needed to
     * treat them as numbers.
     */
    public static final String S = "100";
    public static final String S0 = "";
    public static final String S1 = "";

    public static final String T = "200";
    public static final String T0 = "";
    public static final String T1 = "";

    public static final String U = "101";
    public static final String U0 = "";
    public static final String U1 = "";

    public static final String V = "201";
    public static final String V0 = "";
    public static final String V1 = "";

    public static final String W = "102";
    public static final String W0 = "";
    public static final String W1 = "";

    public static final String X = "202";
    public static final String X0 = "";
    public static final String X1 = "";

    public static final String Y = "103";
    public static final String Y0 = "";
    public static final String Y1 = "";

    public static final String Z = "203";
    public static final String Z0 = "";
    public static final String Z1 = "";

    /**
     * The single-letter ints from a to m never decrease (510, 510, 520, 530 and on up to 840), and
     * then n drops to 0. Note that a and b share 510.
     */
    public static final int a = 510;
    /**
     * a0 through h0 continue the numeric-text codes but are no longer strictly paired: 104, 204,
     * 206, 106, 207, 107, 208, 108.
     */
    public static final String a0 = "104";
    public static final String a1 = "";
    public static final String a2 = "";

    public static final int b = 510;
    public static final String b0 = "204"; // 204
    public static final String b1 = "";
    /**
     * From b2 on, the 2-suffixed fields hold camel-case words. Any change to their text reaches
     * every caller only after recompiling.
     */
    public static final String b2 = "attachDatas"; // attachDatas

    public static final int c = 520;
    public static final String c0 = "206"; // 206
    public static final String c1 = "";
    public static final String c2 = "isMerge"; // isMerge

    public static final int d = 530;
    public static final String d0 = "106";
    public static final String d1 = "";
    public static final String d2 = "queryInterval"; // queryInterval

    public static final int e = 540;
    public static final String e0 = "207";
    public static final String e1 = "";
    public static final String e2 = "pid"; // pid

    public static final int f = 550;
    public static final String f0 = "107";
    public static final String f1 = "";
    public static final String f2 = "pver"; // pver

    public static final int g = 620;
    public static final String g0 = "208";
    public static final String g1 = "";
    public static final String g2 = "";

    public static final int h = 630;
    public static final String h0 = "108";
    public static final String h1 = "";
    public static final String h2 = "platformId"; // platformId

    public static final int i = 640;
    /**
     * The 0-suffixed fields switch from String to int here. i0 through o0 count 1 to 7, and p0
     * through r0 restart at 1 to 3.
     */
    public static final int i0 = 1;
    public static final String i1 = "";
    public static final String i2 = "prodId"; // prodId

    public static final int j = 730;
    public static final int j0 = 2;
    public static final String j1 = "";
    public static final String j2 = "cmd"; // cmd

    public static final int k = 731;
    public static final int k0 = 3;
    public static final String k1 = "";
    public static final String k2 = "";

    public static final int l = 830;
    public static final int l0 = 4;
    public static final String l1 = "";
    public static final String l2 = "bundleId"; // bundleId

    public static final int m = 840;
    public static final int m0 = 5;
    public static final String m1 = "";
    public static final String m2 = "";

    public static final int n = 0;
    public static final int n0 = 6;
    public static final String n1 = "";
    public static final String n2 = "model"; // model

    /**
     * o through s are bytes counting down from 0 to -4. Each literal already lies in byte range,
     * so the (byte) casts leave the values unchanged.
     */
    public static final byte o = (byte) 0;
    public static final int o0 = 7;
    public static final String o1 = "";
    public static final String o2 = "";

    public static final byte p = (byte) -1;
    public static final int p0 = 1;
    public static final String p1 = "";
    public static final String p2 = "strategylastUpdateTime"; // strategylastUpdateTime

    public static final byte q = (byte) -2;
    public static final int q0 = 2;
    public static final String q1 = "";
    public static final String q2 = "raKey"; // raKey

    public static final byte r = (byte) -3;
    public static final int r0 = 3;
    public static final String r1 = "";
    public static final String r2 = "secureSessionId"; // secureSessionId

    public static final byte s = (byte) -4;
    /**
     * s0 and t0, at 60 and 50, break the counting run of the 0-suffixed ints before them.
     */
    public static final int s0 = 60;
    public static final String s1 = "";
    public static final String s2 = "status"; // status

    /**
     * t and u are ints 1 and 2, while v, w, y and z are bytes with those same values. After
     * widening, an int field compares equal to the matching byte one.
     */
    public static final int t = 1;
    public static final int t0 = 50;
    public static final String t1 = "";
    /**
     * The 2-suffixed fields turn into ints here, with t2 through y2 running 0 to 5 in order.
     */
    public static final int t2 = 0;

    public static final int u = 2;
    public static final String u0 = "";
    public static final String u1 = "";
    public static final int u2 = 1;

    public static final byte v = 1;
    public static final String v0 = "";
    public static final String v1 = "";
    public static final int v2 = 2;

    public static final byte w = 2;
    public static final String w0 = "";
    public static final String w1 = "";
    public static final int w2 = 3;

    public static final byte x = -1;
    public static final String x0 = "";
    public static final String x1 = "";
    public static final int x2 = 4;

    public static final byte y = 1;
    public static final String y0 = "";
    public static final String y1 = "";
    public static final int y2 = 5;

    public static final byte z = 2;
    public static final String z0 = "";
    public static final String z1 = "";

    /**
     * z2 sits outside the four-field letter groups and is the last String declared in the class.
     */
    public static final String z2 = "productIdentify"; // productIdentify

}
