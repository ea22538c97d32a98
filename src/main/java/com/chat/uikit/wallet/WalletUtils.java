/*
 * Declares an empty abstract utility class with no members.
 */
package com.chat.uikit.wallet;

public abstract class WalletUtils {}
