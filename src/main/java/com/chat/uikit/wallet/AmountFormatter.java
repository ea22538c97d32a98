package com.chat.uikit.wallet;

/** The wallet's text helper under the name its callers use: WalletTextUtils. */
public abstract class AmountFormatter extends WalletTextUtils {
}
