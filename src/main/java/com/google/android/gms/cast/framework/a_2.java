package com.google.android.gms.cast.framework;

/** The cast context under the short names cast.media calls; each forwards to CastContext. */
public final class a_2 {
    private final CastContext context;

    private a_2(CastContext context) {
        this.context = context;
    }

    /** The shared cast context, or null before the framework is set up. */
    public static a_2 c() {
        CastContext context = CastContext.getSharedInstance();
        return context != null ? new a_2(context) : null;
    }

    public CastOptions a() {
        return context.getCastOptions();
    }

    public q_2 b() {
        return new q_2(context.getSessionManager());
    }
}
