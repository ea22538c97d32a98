/*
 * Manual recharge order: payee channel details and QR image, amount in two forms, status, reject
 * reason, creation and expiry times.
 */
package com.chat.uikit.wallet.entity;

public class WalletManualRecharge {
    public String order_no;
    public String display_name;
    public String channel_type;
    public String account_mask;
    public String payee_name;
    public String qr_image;
    public long amount_cents;
    public String amount_yuan;
    public String status;
    public String reject_reason;
    public String created_at;
    public long expires_at;
}
