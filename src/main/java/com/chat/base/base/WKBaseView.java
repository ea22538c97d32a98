package com.chat.base.base;

/** A view (screen) that a presenter talks to. */
public interface WKBaseView {
}
