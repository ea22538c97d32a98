/*
 * Shows the stickers of a single package in a four-column grid. initView reads the package id from
 * the launching intent and attaches an empty adapter. onResume then fetches that package's items
 * each time the screen comes to the foreground and fills the grid or shows the empty message.
 * setTitle takes its text from another intent extra and falls back to the shop title.
 */
package com.chat.uikit.sticker;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import apkmanager.stringen.v1.StringDecoder;

import app.net.ResultCallback;
import com.chat.base.app.res.Strings;
import app.sticker.net.StickerRepository;
import com.chat.base.base.WKBaseActivity;
import sticker.StickerAdapter;
import ui2.BlacklistBinding;

import java.util.List;

public class StickerPackageDetailActivity extends WKBaseActivity<BlacklistBinding> {

    private String packageId;
    private StickerAdapter adapter;

    @Override
    protected BlacklistBinding getViewBinding() {
        return BlacklistBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // This is null when the extra is absent, and onResume then never issues a request, so the
        // grid stays empty and the empty text is not shown.
        packageId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        adapter = new StickerAdapter();
        wkVBinding.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        wkVBinding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null or empty id skips the fetch entirely instead of asking the repository for an
        // unnamed package.
        if (packageId != null && !packageId.isEmpty()) {
            StickerRepository.getInstance().fetchPackageItems(packageId, new ResultCallback<List>() {
                @Override
                public void onFail(int code, String msg) {
                    showToast(msg);
                }

                @Override
                public void onSuccess(List data) {
                    // The adapter is handed the result before the empty check, so the empty text
                    // always describes the same data the grid was just given.
                    adapter.setList(data);
                    if (data == null || data.isEmpty()) {
                        wkVBinding.emptyTv.setVisibility(View.VISIBLE);
                        wkVBinding.emptyTv.setText(Strings.stickerPackageEmpty);
                    } else {
                        wkVBinding.emptyTv.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    protected void setTitle(TextView titleTv) {
        String name = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        // A missing or empty name falls back to the generic shop title.
        titleTv.setText(name == null || name.isEmpty() ? getString(Strings.stickerShop) : name);
    }
}
