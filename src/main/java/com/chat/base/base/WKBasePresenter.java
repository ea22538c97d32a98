package com.chat.base.base;

/** A presenter between a model and its view. */
public interface WKBasePresenter {
    void showLoading();
}
