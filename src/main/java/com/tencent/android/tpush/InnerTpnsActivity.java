package com.tencent.android.tpush;

/** The in-process variant of {@link TpnsActivity}: a start from it counts as a notification click too. */
public class InnerTpnsActivity extends TpnsActivity {
}
