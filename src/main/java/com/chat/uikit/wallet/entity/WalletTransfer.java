/*
 * Transfer order: sender and receiver uids and names, amount in two forms, note, status and a
 * card-pushed flag.
 */
package com.chat.uikit.wallet.entity;

public class WalletTransfer {
    public String order_no;
    public String from_uid;
    public String to_uid;
    public String claim_from_name;
    public String claim_to_name;
    public long amount_cents;
    public String amount_yuan;
    public String note;
    public String status;
    public boolean card_pushed;
}
