/*
 * One ledger row: order number, type, direction, amount in two forms, note and creation time.
 */
package com.chat.uikit.wallet.entity;

public class WalletLedgerItem {
    public String order_no;
    public String biz_type;
    public String direction;
    public long amount_cents;
    public String amount_yuan;
    public String note;
    public String created_at;
}
