/*
 * Withdrawal order: the target account's id, type, holder, mask and bank names, amount in two
 * forms, status, failure reason and creation time.
 */
package com.chat.uikit.wallet.entity;

public class WalletWithdraw {
    public String order_no;
    public String account_id;
    public String channel_type;
    public String holder_name;
    public String account_mask;
    public String bank_name;
    public String bank_full_name;
    public long amount_cents;
    public String amount_yuan;
    public String status;
    public String fail_reason;
    public long created_at;
}
