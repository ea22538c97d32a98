/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.chat.uikit.rtc;

public abstract class CallTimer {
}
