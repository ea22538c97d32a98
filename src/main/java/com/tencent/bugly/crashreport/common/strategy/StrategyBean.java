package com.tencent.bugly.crashreport.common.strategy;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.bugly.proguard.CommonUtils;

import java.util.Map;

/**
 * The reporting strategy the server hands out: switches (d crash reports, e user info, f sessions, k caught
 * errors, l extra errors), the upload and strategy addresses (o, p; defaults w, x), its version (m), server
 * parameters (r) and the timing of session reports (s flush count, t flush interval, u scene interval).
 * Kept in the database as its parcel.
 */
public class StrategyBean implements Parcelable {
    public static String w = "";
    public static String x = "";

    public long b = -1;
    public long c = -1;
    public boolean d = true;
    public boolean e = true;
    public boolean f = true;
    public boolean g = false;
    public boolean h = true;
    public boolean i = false;
    public boolean k = true;
    public boolean l = true;
    public long m = 0;
    public long n = 0;
    public String o = w;
    public String p = x;
    public String q = "";
    public Map<String, String> r = null;
    public int s = 10;
    public long t = 0;
    public long u = 0;

    public static final Creator<StrategyBean> CREATOR = new Creator<StrategyBean>() {
        @Override
        public StrategyBean createFromParcel(Parcel parcel) {
            return new StrategyBean(parcel);
        }

        @Override
        public StrategyBean[] newArray(int size) {
            return new StrategyBean[size];
        }
    };

    public StrategyBean() {
        c = System.currentTimeMillis();
    }

    public StrategyBean(Parcel parcel) {
        c = parcel.readLong();
        d = parcel.readByte() == 1;
        e = parcel.readByte() == 1;
        f = parcel.readByte() == 1;
        g = parcel.readByte() == 1;
        h = parcel.readByte() == 1;
        i = parcel.readByte() == 1;
        k = parcel.readByte() == 1;
        l = parcel.readByte() == 1;
        m = parcel.readLong();
        n = parcel.readLong();
        o = parcel.readString();
        p = parcel.readString();
        q = parcel.readString();
        r = CommonUtils.readStringMap(parcel);
        s = parcel.readInt();
        t = parcel.readLong();
        u = parcel.readLong();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(c);
        for (boolean flag : new boolean[]{d, e, f, g, h, i, k, l}) {
            parcel.writeByte((byte) (flag ? 1 : 0));
        }
        parcel.writeLong(m);
        parcel.writeLong(n);
        parcel.writeString(o);
        parcel.writeString(p);
        parcel.writeString(q);
        CommonUtils.writeStringMap(parcel, r);
        parcel.writeInt(s);
        parcel.writeLong(t);
        parcel.writeLong(u);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
