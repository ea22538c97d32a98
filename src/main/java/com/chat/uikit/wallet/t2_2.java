package com.chat.uikit.wallet;

/** WalletTextUtils under the short names the chat bubbles call: t is formatLabel, g is formatAmount. */
public abstract class t2_2 {
    public static String t(String status, boolean outgoing) {
        return WalletTextUtils.formatLabel(status, outgoing);
    }

    public static String g(long cents) {
        return WalletTextUtils.formatAmount(cents);
    }
}
