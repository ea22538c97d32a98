package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.plugin.monitor.PluginController;

public class i1_2 extends com.tencent.rmonitor.base.plugin.monitor.a_2 {
    public static final String c = "";

    public final j1_2 b;

    public i1_2() {
        b = (j1_2) com.tencent.rmonitor.base.config.a_2.a.a().p(StringDecoder._se_v1("").intern());
    }

    @Override
    public void start() {
        if (b.g && a()) {
            rc.c_2.a.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            o1_2 monitor = o1_2.f_2.a;
            monitor.a(true);
            monitor.b();
            hf_2.a().b(zd_2.a(StringDecoder._se_v1("").intern()));
        }
    }

    @Override
    public void stop() {
        rc.c_2.a.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        o1_2 monitor = o1_2.f_2.a;
        monitor.a(false);
        monitor.c();
        hf_2.a().a(zd_2.a(StringDecoder._se_v1("").intern()));
    }

    public final boolean a() {
        if (PluginController.a.b(StringDecoder._se_v1("").intern())) {
            return true;
        } else {
            rc.c_2.a.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
    }
}
