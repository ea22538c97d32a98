/*
 * Turns small integer codes into names. getTypeName recognises 1 and 2, getStateName recognises 1
 * through 3, and both return a default string for any other value.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class NameMapper {
    public static String getTypeName(int type) {
        // The default is assigned first and replaced only when a known code matches.
        String name = StringDecoder._se_v1("").intern();
        if (type == 1) {
            name = StringDecoder._se_v1("").intern();
        } else if (type == 2) {
            name = StringDecoder._se_v1("").intern();
        }
        return name;
    }
    public static String getStateName(int state) {
        String stateName = StringDecoder._se_v1("").intern();
        if (state == 1) {
            stateName = StringDecoder._se_v1("").intern();
        } else if (state == 2) {
            stateName = StringDecoder._se_v1("").intern();
        } else if (state == 3) {
            stateName = StringDecoder._se_v1("").intern();
        }
        return stateName;
    }
}
