package com.chat.uikit.wallet;

/** BottomInsetHelper under the name RechargeActivity uses. */
public abstract class InsetUtils extends BottomInsetHelper {
}
