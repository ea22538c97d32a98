/*
 * Decides per kind whether something is sampled. Five configured rates are compared with five
 * random thresholds that are fixed when the instance is created. populate loads the rates from
 * JSON, b() maps a kind string to one rate/threshold pair, and the static a() fetches the shared
 * instance from a registry before calling b().
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

public class g8_2 extends ConfigItem2 {

        public static final String A = "";
        public static final String B = "";
        public static final String C = "";
        public static final String D = "";
        public static final String x = "";
        public static final String y = "";
        public static final String z = "";
        /**
         * s, t, u, v and w are rates (s and w start at 0, the rest at 1). n, o, p, q and r are
         * thresholds drawn from Math.random() in [0, 1), paired in b() as s/n, t/o, u/p, v/r and
         * w/q.
         */
        public float s = 0.0f;
        public float n = ((float) Math.random());
        public float w = 0.0f;
        public float q = ((float) Math.random());
        public float r = ((float) Math.random());
        public float v = 1.0f;
        public float t = 1.0f;
        public float o = ((float) Math.random());
        public float u = 1.0f;
        public float p = ((float) Math.random());

        /**
         * A missing registry item, or one of another type, counts as not sampled; a rejection is
         * logged together with the kind.
         */
        public static boolean a(String str) {
            ConfigItem2 item = x2_2.b_2.a().a(StringDecoder._se_v1("").intern());
            if (!(item instanceof g8_2)) {
                return false;
            }
            if (((g8_2) item).b(str)) {
                return true;
            }
            log.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), str + StringDecoder._se_v1("").intern());
            return false;
        }

        /**
         * Each rate is overwritten only when its key is present. A non-numeric value throws inside
         * the try, so the rates after it keep their old values. For example, if the t entry is not
         * a number, s may already be updated while t, u, w and v stay unchanged.
         */
        @Override
        public void populate(JSONObject json) {
            String vKey = StringDecoder._se_v1("").intern();
            String wKey = StringDecoder._se_v1("").intern();
            String uKey = StringDecoder._se_v1("").intern();
            String tKey = StringDecoder._se_v1("").intern();
            String sKey = StringDecoder._se_v1("").intern();
            String tag = StringDecoder._se_v1("").intern();
            try {
                // A null object is logged and leaves every rate unchanged.
                if (json == null) {
                    log.Logger2.INSTANCE.i(tag, StringDecoder._se_v1("").intern());
                    return;
                }
                if (json.has(sKey)) {
                    this.s = (float) json.getDouble(sKey);
                }
                if (json.has(tKey)) {
                    this.t = (float) json.getDouble(tKey);
                }
                if (json.has(uKey)) {
                    this.u = (float) json.getDouble(uKey);
                }
                if (json.has(wKey)) {
                    this.w = (float) json.getDouble(wKey);
                }
                if (json.has(vKey)) {
                    this.v = (float) json.getDouble(vKey);
                    return;
                }
                return;
            } catch (Throwable th) {
                log.Logger2.INSTANCE.logWithThrowable(tag, StringDecoder._se_v1("").intern(), th);
            }
        }

        public g8_2(String str) {
            super(str);
        }

        // Sampling check: the configured rate for the given kind must reach its random threshold
        public boolean b(String str) {
            // 65535 means no match. equals confirms each hash match because distinct strings can
            // share a hash code.
            char c = 65535;
            switch (str.hashCode()) {
                case -1714796731:
                    if (str.equals(StringDecoder._se_v1("").intern())) {
                        c = 0;
                        break;
                    }
                    break;
                case -558327676:
                    if (str.equals(StringDecoder._se_v1("").intern())) {
                        c = 1;
                        break;
                    }
                    break;
                case 877289295:
                    if (str.equals(StringDecoder._se_v1("").intern())) {
                        c = 2;
                        break;
                    }
                    break;
                case 1161472016:
                    if (str.equals(StringDecoder._se_v1("").intern())) {
                        c = 3;
                        break;
                    }
                    break;
                case 2144791589:
                    if (str.equals(StringDecoder._se_v1("").intern())) {
                        c = 4;
                        break;
                    }
                    break;
            }
            // Example: with v = 0.3 and r drawn as 0.42 the result is false. Because r is fixed
            // for the instance, this kind gets the same answer until populate changes v. A rate of
            // 1.0 or more always passes, since thresholds stay below 1.
            if (c == 0) {
                return this.v >= this.r;
            }
            if (c == 1) {
                return this.s >= this.n;
            }
            if (c == 2) {
                return this.u >= this.p;
            }
            if (c == 3) {
                return this.t >= this.o;
            }
            if (c == 4) {
                return this.w >= this.q;
            }
            // An unknown kind is logged and never sampled.
            log.Logger2 logger = log.Logger2.INSTANCE;
            logger.w(StringDecoder._se_v1("").intern(), str + StringDecoder._se_v1("").intern());
            return false;
        }
}
