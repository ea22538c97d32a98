/*
 * One claim: the claimer's uid and name, the amount and the claim time.
 */
package com.chat.uikit.wallet.entity;

public class WalletClaim {
    public String claimer_uid;
    public String claimer_name;
    public long amount_cents;
    public long claimed_at;
}
