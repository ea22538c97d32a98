/*
 * Lists the user's own sticker packs and lets each one be removed. The list is fetched from
 * StickerRepository on every resume and again after each successful removal, so the adapter shows
 * the server's current list. If either call fails, the server's message only appears as a toast.
 * The screen reuses the blacklist layout's recycler view and empty text.
 */
package com.chat.uikit.sticker;

import android.view.View;
import android.widget.TextView;

import com.chat.base.app.res.Strings;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.R;
import com.chat.uikit.sticker.entity.StickerPackage;

import java.util.List;

import app.net.ResultCallback;
import app.sticker.net.StickerRepository;
import sticker.StickerPackageAdapter;
import ui2.BlacklistBinding;

/** The user's own sticker packs (opened from the shop); each can be removed. */
public class StickerMyActivity extends WKBaseActivity<BlacklistBinding> {

    private StickerPackageAdapter adapter;

    @Override
    protected BlacklistBinding getViewBinding() {
        return BlacklistBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(Strings.myStickers);
    }

    @Override
    protected void initView() {
        adapter = new StickerPackageAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        // Each row's action button is labelled remove. Pressing it asks the server to drop that
        // pack, and the row goes away only when the reloaded list arrives.
        adapter.setActionListener(new StickerPackageAdapter.PackageActionListener() {
            @Override
            public String getActionText(StickerPackage item) {
                return getString(R.string.workplace_remove);
            }

            @Override
            public void onAction(StickerPackage item, int position) {
                StickerRepository.getInstance().removeMyPackage(item.package_id, new ResultCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse response) {
                        loadPackages();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloading on every resume, rather than once in initView, picks up packs that changed
        // while the screen was hidden.
        super.onResume();
        loadPackages();
    }

    private void loadPackages() {
        StickerRepository.getInstance().fetchMyPackages(new ResultCallback<List<StickerPackage>>() {
            @Override
            public void onSuccess(List<StickerPackage> data) {
                adapter.setList(data);
                // The empty text shows for a null or empty list and is hidden otherwise; its
                // wording is set again on each load either way.
                wkVBinding.emptyTv.setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
                wkVBinding.emptyTv.setText(R.string.workplace_my_stickers_empty);
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }
}
