package com.tencent.bugly.crashreport.biz;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.bugly.proguard.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One user-info record (a start, a foreground or background change): row id (b), type (c), process (d),
 * user (e), time (f), upload time (g, -1 until sent), session times (h, i, j, l, n), device (k),
 * foreground (m), version (o), session start flag (p), monitor state (q), app state (r), extras (s, t)
 * and other values (u). Kept in the database as its parcel.
 */
public class UserInfoBean implements Parcelable {
    public long b;
    public int c;
    public String d;
    public String e;
    public long f;
    public long g = -1;
    public long h;
    public long i;
    public long j;
    public String k;
    public long l;
    public boolean m;
    public long n;
    public String o;
    public int p;
    public int q = -1;
    public int r = -1;
    public Map<String, String> s;
    public Map<String, String> t;
    public Map<String, String> u;

    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel parcel) {
            return new UserInfoBean(parcel);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    public UserInfoBean() {
    }

    public UserInfoBean(Parcel parcel) {
        c = parcel.readInt();
        d = parcel.readString();
        e = parcel.readString();
        f = parcel.readLong();
        g = parcel.readLong();
        h = parcel.readLong();
        i = parcel.readLong();
        j = parcel.readLong();
        k = parcel.readString();
        l = parcel.readLong();
        m = parcel.readByte() == 1;
        n = parcel.readLong();
        o = parcel.readString();
        p = parcel.readInt();
        q = parcel.readInt();
        r = parcel.readInt();
        s = CommonUtils.readStringMap(parcel);
        t = CommonUtils.readStringMap(parcel);
        u = CommonUtils.readStringMap(parcel);
    }

    /** Puts one other value into u. */
    public void a(String key, String value) {
        if (u == null) u = new HashMap<>();
        u.put(key, value);
    }

    /** One other value from u, or null. */
    public String a(String key) {
        return u == null ? null : u.get(key);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(c);
        parcel.writeString(d);
        parcel.writeString(e);
        parcel.writeLong(f);
        parcel.writeLong(g);
        parcel.writeLong(h);
        parcel.writeLong(i);
        parcel.writeLong(j);
        parcel.writeString(k);
        parcel.writeLong(l);
        parcel.writeByte((byte) (m ? 1 : 0));
        parcel.writeLong(n);
        parcel.writeString(o);
        parcel.writeInt(p);
        parcel.writeInt(q);
        parcel.writeInt(r);
        CommonUtils.writeStringMap(parcel, s);
        CommonUtils.writeStringMap(parcel, t);
        CommonUtils.writeStringMap(parcel, u);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
