package com.tencent.bugly.crashreport.common.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A plug-in of the app as reported with a crash: its id (b), version (c) and config (d); a Parcelable, as the
 * plug-in scanner keeps the ones it found in the crash database.
 */
public class PlugInBean implements Parcelable {
    public static final Creator<PlugInBean> CREATOR = new Creator<PlugInBean>() {
        @Override
        public PlugInBean createFromParcel(Parcel in) {
            return new PlugInBean(in.readString(), in.readString(), in.readString());
        }

        @Override
        public PlugInBean[] newArray(int size) {
            return new PlugInBean[size];
        }
    };

    public final String b;
    public final String c;
    public final String d;

    public PlugInBean(String id, String version, String config) {
        this.b = id;
        this.c = version;
        this.d = config;
    }

    @Override
    public String toString() {
        return b + " " + c + " " + d;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(b);
        out.writeString(c);
        out.writeString(d);
    }
}
