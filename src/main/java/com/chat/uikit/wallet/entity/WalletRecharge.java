/*
 * Recharge order: channel, a test flag with its notice, amount in two forms, status, paid and
 * expiry times.
 */
package com.chat.uikit.wallet.entity;

public class WalletRecharge {
    public String order_no;
    public String channel;
    public boolean is_test;
    public String test_notice;
    public long amount_cents;
    public String amount_yuan;
    public String status;
    public long paid_at;
    public long expires_at;
}
