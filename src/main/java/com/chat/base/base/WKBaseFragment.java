/*
 * Gives fragments a fixed start-up path: onCreateView returns the root of the subclass's view
 * binding, and onViewCreated then runs initView, initListener and initData in that order. It also
 * offers a toast helper that does nothing while the fragment has no context.
 */
package com.chat.base.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/** Base of the app's fragments: the view binding as the fragment's view, then initView, initListener, initData. */
public abstract class WKBaseFragment<B extends ViewBinding> extends Fragment {

    protected B wkVBinding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflater and container are unused, so getViewBinding must inflate the binding itself,
        // for example with getLayoutInflater().
        wkVBinding = getViewBinding();
        return wkVBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run only after the view exists, so they can use wkVBinding.
        initView();
        initListener();
        initData();
    }

    protected abstract B getViewBinding();

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    public void showToast(String msg) {
        // getContext is null once the fragment is detached, so a late result shows no toast
        // instead of crashing.
        if (getContext() != null && !TextUtils.isEmpty(msg)) Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
