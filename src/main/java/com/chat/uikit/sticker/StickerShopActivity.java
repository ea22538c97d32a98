/*
 * Lists the sticker packages from StickerRepository so each can be added, removed or opened.
 * loadPackages runs on every onResume, replacing the adapter data and toggling the empty message.
 * The action listener derives each row's button label from is_system and added. onAction routes a
 * tap to addSticker or removeSticker, and their success callbacks flip item.added and redraw only
 * that row. Tapping a row opens StickerPackageDetailActivity with the package id and name as
 * extras, and the right title text opens StickerMyActivity.
 */
package com.chat.uikit.sticker;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.image.ToastUtils;
import app.net.ResultCallback;
import com.chat.base.app.res.Strings;
import app.sticker.net.StickerRepository;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.sticker.entity.StickerPackage;
import sticker.StickerPackageAdapter;
import ui2.BlacklistBinding;

import java.util.List;

public class StickerShopActivity extends WKBaseActivity<BlacklistBinding> {

    private StickerPackageAdapter adapter;

    @Override
    protected BlacklistBinding getViewBinding() {
        return BlacklistBinding.inflate(getLayoutInflater());
    }

    @Override
    protected String getRightTvText(TextView textView) {
        return getString(Strings.myStickers);
    }

    @Override
    protected void initView() {
        adapter = new StickerPackageAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        adapter.setActionListener(new StickerPackageAdapter.PackageActionListener() {
            @Override
            public String getActionText(StickerPackage item) {
                // A system package shows the added label whatever its added flag says, because
                // onAction never lets it be added or removed.
                if (item.is_system == 1 || item.added) {
                    return getString(Strings.stickerAdded);
                }
                return getString(Strings.stickerAdd);
            }

            @Override
            public void onAction(StickerPackage item, int position) {
                // This check runs before the added check, so a system package never reaches
                // removeSticker even when added is true, and the user only sees a warning.
                if (item.is_system == 1) {
                    ToastUtils.getInstance().showWarning(getString(Strings.stickerSystemPackageTip));
                    return;
                }
                if (item.added) {
                    removeSticker(item, position);
                } else {
                    addSticker(item, position);
                }
            }
        });
        // Taps on the row itself, as opposed to the action button, go to onPackageClicked.
        adapter.setOnItemClickListener(this::onPackageClicked);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again on every return to the screen, so server-side changes replace
        // whatever item flags were changed locally.
        loadPackages();
    }

    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        startActivity(new Intent(this, StickerMyActivity.class));
    }

    @Override
    protected void setTitle(TextView textView) {
        textView.setTextSize(17);
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setText(Strings.stickerShop);
    }

    private void addSticker(StickerPackage item, int position) {
        StickerRepository.getInstance().addPackage(item.package_id, new ResultCallback<CommonResponse>() {
            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(CommonResponse response) {
                // The flag changes only after the server confirms. On failure the item keeps its
                // old state and only the message is toasted. The position was captured when the
                // button was tapped.
                item.added = true;
                adapter.notifyItemChanged(position);
            }
        });
    }

    private void loadPackages() {
        StickerRepository.getInstance().fetchPackages(new ResultCallback<List<StickerPackage>>() {
            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(List<StickerPackage> data) {
                adapter.setList(data);
                if (data == null || data.isEmpty()) {
                    wkVBinding.emptyTv.setVisibility(View.VISIBLE);
                    wkVBinding.emptyTv.setText(Strings.stickerShopEmpty);
                } else {
                    wkVBinding.emptyTv.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onPackageClicked(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // A null item returns without opening anything.
        StickerPackage item = (StickerPackage) adapter.getItem(position);
        if (item == null) {
            return;
        }
        Intent intent = new Intent(this, StickerPackageDetailActivity.class);
        // These two extras carry the package id and display name. The detail screen reads its
        // package id and its title from intent extras.
        intent.putExtra(StringDecoder._se_v1("").intern(), item.package_id);
        intent.putExtra(StringDecoder._se_v1("").intern(), item.name);
        startActivity(intent);
    }

    private void removeSticker(StickerPackage item, int position) {
        StickerRepository.getInstance().removeMyPackage(item.package_id, new ResultCallback<CommonResponse>() {
            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(CommonResponse response) {
                // Removal mirrors addSticker: the local flag is cleared only on success, and then
                // the row is redrawn so getActionText returns the add label.
                item.added = false;
                adapter.notifyItemChanged(position);
            }
        });
    }
}
