/*
 * Withdrawal account: id, channel type, holder, masked number, bank names, default flag, int
 * status and an existing flag.
 */
package com.chat.uikit.wallet.entity;

public class WalletWithdrawAccount {
    public String account_id;
    public String channel_type;
    public String holder_name;
    public String account_mask;
    public String bank_name;
    public String bank_full_name;
    public boolean is_default;
    public int status;
    public boolean existing;
}
