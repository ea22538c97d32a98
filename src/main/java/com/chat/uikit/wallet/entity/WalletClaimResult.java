/*
 * Claim outcome: amount as a long and as text, and a best-luck flag.
 */
package com.chat.uikit.wallet.entity;

public class WalletClaimResult {
    public long amount_cents;
    public String amount_yuan;
    public boolean is_best_luck;
}
