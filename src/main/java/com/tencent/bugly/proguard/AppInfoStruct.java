/*
 * Holds five app and device strings and encodes them as a JCE struct with field tags 0 to 4. Tag 0
 * (appId) is always written and is required on read. The other four are written only when non-null
 * and are read as optional. All fields start as empty strings, and display() produces no output.
 */
package com.tencent.bugly.proguard;

public final class AppInfoStruct extends JceStruct implements Cloneable {
    public String appId = "";
    public String appVersion = "";
    public String appChannel = "";
    public String deviceId = "";
    public String deviceModel = "";

    public AppInfoStruct() {
    }

    public AppInfoStruct(String appId, String appVersion, String appChannel, String deviceId, String deviceModel) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.appChannel = appChannel;
        this.deviceId = deviceId;
        this.deviceModel = deviceModel;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.appId = jceInputStream.readString(0, true);
        this.appVersion = jceInputStream.readString(1, false);
        this.appChannel = jceInputStream.readString(2, false);
        this.deviceId = jceInputStream.readString(3, false);
        this.deviceModel = jceInputStream.readString(4, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Written without a null check, matching the required read of tag 0.
        jceOutputStream.write(this.appId, 0);
        if (this.appVersion != null) {
            jceOutputStream.write(this.appVersion, 1);
        }
        if (this.appChannel != null) {
            jceOutputStream.write(this.appChannel, 2);
        }
        if (this.deviceId != null) {
            jceOutputStream.write(this.deviceId, 3);
        }
        if (this.deviceModel != null) {
            jceOutputStream.write(this.deviceModel, 4);
        }
    }
}
