/*
 * Holds one crash record and stores it as a Parcel. The Parcel constructor reads every field back
 * in exactly the order writeToParcel writes them, so the two must change together: a field added
 * to one but not the other shifts every later value. compareTo orders records by A, the crash time
 * NativeExceptionHandler stores. The a and getExtra methods share the e0 map of extra values. The
 * JSON-format fields, tag and foregroundState are not parcelled, so they come back at their
 * defaults when a bean is rebuilt from a parcel.
 */
package com.tencent.bugly.crashreport.crash;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.bugly.crashreport.common.info.PlugInBean;
import com.tencent.bugly.proguard.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One crash as the SDK keeps it: type (c), exception name, message, top line and stack (w, x, y, z), time (A),
 * device and app state, thread stacks (I) and attachments. Kept in the database as its parcel.
 */
public class CrashDetailBean implements Parcelable, Comparable<CrashDetailBean> {
    public long b = -1;
    /**
     * NativeExceptionHandler sets c to 1 for native crashes; 0 remains when nothing sets it.
     */
    public int c = 0;
    /**
     * d receives the crash id passed to NativeExceptionHandler, and e the session id.
     */
    public String d = "";
    public String e = "";
    public boolean f = false;
    public boolean g = false;
    public boolean h = false;
    /**
     * i is the user id (the one given, or the app info's), k the ABI type and l the app version,
     * as NativeExceptionHandler fills them.
     */
    public String i = "";
    public String j = "";
    public String k = "";
    public String l = "";
    public String m = "";
    public String n = "";
    public String o = "";
    /**
     * p travels as a string list, while q and r go through the CommonUtils plug-in map helpers as
     * maps to PlugInBean values.
     */
    public List<String> p = null;
    public Map<String, PlugInBean> q = null;
    public Map<String, PlugInBean> r = null;
    /**
     * s records the restored flag passed to packageCrashDetailDatas.
     */
    public boolean s = false;
    public boolean t = false;
    public int u = 0;
    /**
     * v is the app channel; w, x, y and z receive the exception type, message, top line and full
     * stack of a native record.
     */
    public String v = "";
    public String w = "";
    public String x = "";
    public String y = "";
    public String z = "";
    /**
     * A is the crash time and compareTo's sort key. It stays -1 until set, so unset beans order
     * before any real time.
     */
    public long A = -1;
    public String B = "";
    /**
     * C receives packageCrashDetailDatas' extra value, narrowed from long to int.
     */
    public int C = 0;
    /**
     * D holds CommonUtils.digestHex of the stack bytes, E the signal and F the thread stacks text.
     */
    public String D = "";
    public String E = "";
    public String F = "";
    public String G = "";
    /**
     * H and j0 are parcelled with writeByteArray and createByteArray; j0 holds a native record's
     * user data.
     */
    public byte[] H = null;
    public Map<String, String> I = null;
    /**
     * J is the process name and K the crashing thread's name.
     */
    public String J = "";
    public String K = "";
    /**
     * L, M and N are AppStateUtil's memory sum, available data size and available external cache
     * size at packaging time. O, P and Q are the app info's total memory, ROM and SD sizes. R, S
     * and T are the record's process, kernel and Java heap figures.
     */
    public long L = -1;
    public long M = -1;
    public long N = -1;
    public long O = -1;
    public long P = -1;
    public long Q = -1;
    public long R = -1;
    public long S = -1;
    public long T = -1;
    public long U = -1;
    public long V = -1;
    public String W = "";
    public String Y = "";
    public String Z = "";
    public String a0 = "";
    /**
     * b0 is the app start time copied from the app info.
     */
    public long b0 = -1;
    public boolean c0 = false;
    /**
     * e0 holds extra key-value pairs: a puts one, getExtra reads one, and packageCrashDetailDatas
     * merges a whole map into it.
     */
    public Map<String, String> d0 = null;
    public Map<String, String> e0 = null;
    public int f0 = -1;
    public int g0 = -1;
    public Map<String, String> h0 = null;
    public Map<String, String> i0 = null;
    public byte[] j0 = null;
    public String k0 = "";
    public String m0 = "";
    public String n0 = "";
    public String q0 = "";

    /** Values of the JSON crash format that no other part sets. */
    public String sdkVersion;
    public String model;
    public String sessionState;
    public String recordTag;
    public String optionalInfo;
    public String optionalDetail;
    public int deviceState;
    public int launchMode;
    public long registerCount;
    public long registerSize;
    public long registerFlags;
    public long registerMask;
    public long registerMode;
    public long registerBase;
    public long registerLimit;
    public long stackUsed;
    public long stackSize;
    public long detailStackUsed;
    public long detailStackSize;
    public boolean cleanupRequired;
    /** Set by the typed-exception handler (CrashHandler): its tag and whether the app was in front. */
    public String tag = "";
    public boolean foregroundState;

    /**
     * Parcel readers use CREATOR to rebuild a bean through the Parcel constructor.
     */
    public static final Creator<CrashDetailBean> CREATOR = new Creator<CrashDetailBean>() {
        @Override
        public CrashDetailBean createFromParcel(Parcel parcel) {
            return new CrashDetailBean(parcel);
        }

        @Override
        public CrashDetailBean[] newArray(int size) {
            return new CrashDetailBean[size];
        }
    };

    public CrashDetailBean() {
    }

    /**
     * Must read the same types in the same order writeToParcel writes them. A readInt where a
     * writeLong was made would misread every later field.
     */
    public CrashDetailBean(Parcel parcel) {
        b = parcel.readLong();
        c = parcel.readInt();
        d = parcel.readString();
        e = parcel.readString();
        f = parcel.readByte() == 1;
        g = parcel.readByte() == 1;
        h = parcel.readByte() == 1;
        i = parcel.readString();
        j = parcel.readString();
        k = parcel.readString();
        l = parcel.readString();
        m = parcel.readString();
        n = parcel.readString();
        o = parcel.readString();
        p = parcel.createStringArrayList();
        q = CommonUtils.readPlugInBeanMap(parcel);
        r = CommonUtils.readPlugInBeanMap(parcel);
        s = parcel.readByte() == 1;
        t = parcel.readByte() == 1;
        u = parcel.readInt();
        v = parcel.readString();
        w = parcel.readString();
        x = parcel.readString();
        y = parcel.readString();
        z = parcel.readString();
        A = parcel.readLong();
        B = parcel.readString();
        C = parcel.readInt();
        D = parcel.readString();
        E = parcel.readString();
        F = parcel.readString();
        G = parcel.readString();
        H = parcel.createByteArray();
        I = CommonUtils.readStringMap(parcel);
        J = parcel.readString();
        K = parcel.readString();
        L = parcel.readLong();
        M = parcel.readLong();
        N = parcel.readLong();
        O = parcel.readLong();
        P = parcel.readLong();
        Q = parcel.readLong();
        R = parcel.readLong();
        S = parcel.readLong();
        T = parcel.readLong();
        U = parcel.readLong();
        V = parcel.readLong();
        W = parcel.readString();
        Y = parcel.readString();
        Z = parcel.readString();
        a0 = parcel.readString();
        b0 = parcel.readLong();
        c0 = parcel.readByte() == 1;
        d0 = CommonUtils.readStringMap(parcel);
        e0 = CommonUtils.readStringMap(parcel);
        f0 = parcel.readInt();
        g0 = parcel.readInt();
        h0 = CommonUtils.readStringMap(parcel);
        i0 = CommonUtils.readStringMap(parcel);
        j0 = parcel.createByteArray();
        k0 = parcel.readString();
        m0 = parcel.readString();
        n0 = parcel.readString();
        q0 = parcel.readString();
    }

    /** Puts one extra value into e0. */
    public void a(String key, String value) {
        // The map is created lazily, so a bean whose e0 came back null from a parcel still takes
        // values.
        if (e0 == null) e0 = new HashMap<>();
        e0.put(key, value);
    }

    public String getExtra(String key) {
        // Returns null both when e0 was never created and when the key is absent.
        return e0 == null ? null : e0.get(key);
    }

    @Override
    public int compareTo(CrashDetailBean other) {
        // A null other counts as smaller than this bean.
        if (other == null) return 1;
        // Long.compare avoids the overflow a subtraction of two times could give. For example,
        // A=5000 against 7000 gives -1, so earlier crashes sort first.
        return Long.compare(A, other.A);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the parcel format. The Parcel constructor mirrors it line for line,
        // so reordering here breaks reading any parcel written before.
        parcel.writeLong(b);
        parcel.writeInt(c);
        parcel.writeString(d);
        parcel.writeString(e);
        // Each boolean goes out as a single byte, 1 or 0, and is read back as == 1.
        parcel.writeByte((byte) (f ? 1 : 0));
        parcel.writeByte((byte) (g ? 1 : 0));
        parcel.writeByte((byte) (h ? 1 : 0));
        parcel.writeString(i);
        parcel.writeString(j);
        parcel.writeString(k);
        parcel.writeString(l);
        parcel.writeString(m);
        parcel.writeString(n);
        parcel.writeString(o);
        parcel.writeStringList(p);
        CommonUtils.writePlugInBeanMap(parcel, q);
        CommonUtils.writePlugInBeanMap(parcel, r);
        parcel.writeByte((byte) (s ? 1 : 0));
        parcel.writeByte((byte) (t ? 1 : 0));
        parcel.writeInt(u);
        parcel.writeString(v);
        parcel.writeString(w);
        parcel.writeString(x);
        parcel.writeString(y);
        parcel.writeString(z);
        parcel.writeLong(A);
        parcel.writeString(B);
        parcel.writeInt(C);
        parcel.writeString(D);
        parcel.writeString(E);
        parcel.writeString(F);
        parcel.writeString(G);
        parcel.writeByteArray(H);
        CommonUtils.writeStringMap(parcel, I);
        parcel.writeString(J);
        parcel.writeString(K);
        parcel.writeLong(L);
        parcel.writeLong(M);
        parcel.writeLong(N);
        parcel.writeLong(O);
        parcel.writeLong(P);
        parcel.writeLong(Q);
        parcel.writeLong(R);
        parcel.writeLong(S);
        parcel.writeLong(T);
        parcel.writeLong(U);
        parcel.writeLong(V);
        parcel.writeString(W);
        parcel.writeString(Y);
        parcel.writeString(Z);
        parcel.writeString(a0);
        parcel.writeLong(b0);
        parcel.writeByte((byte) (c0 ? 1 : 0));
        CommonUtils.writeStringMap(parcel, d0);
        CommonUtils.writeStringMap(parcel, e0);
        parcel.writeInt(f0);
        parcel.writeInt(g0);
        CommonUtils.writeStringMap(parcel, h0);
        CommonUtils.writeStringMap(parcel, i0);
        parcel.writeByteArray(j0);
        parcel.writeString(k0);
        parcel.writeString(m0);
        parcel.writeString(n0);
        parcel.writeString(q0);
    }
}
