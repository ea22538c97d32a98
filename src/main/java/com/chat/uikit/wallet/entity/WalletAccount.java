/*
 * Wallet account: balance, frozen amount, password flag and real-name status.
 */
package com.chat.uikit.wallet.entity;

public class WalletAccount {
    public long balance_cents;
    public String balance_yuan;
    public long frozen_cents;
    public boolean has_tx_password;
    public String realname_status;
}
