/*
 * Entry screen of the moments feature, showing a paged timeline in a RecyclerView whose header
 * holds the cover photo, the user's avatar and nickname, a notification entry and a search entry.
 * loadMoments fetches pages of 20 through ApiModel and is guarded by the loading flag. onResume
 * reloads page 1 and the header data every time the screen returns. Changing the cover runs a
 * chain of steps: pickImage (request 9001), copying the picked image to cache, WKCropImageActivity
 * (request 9003), then uploadCover, which uploads the file and saves its URL. Like and delete call
 * ApiModel first and then find the row again by moment_id to refresh or remove it.
 */
package com.chat.uikit.moments;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.act.WKCropImageActivity;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.base.config.AvatarUrls;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.moments.entity.Moment;

import app.net.ResultCallback;

import app.res.DrawableRes;
import res.ImageRes;
import app.res.StringRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import widget.DialogHelper;
import app.image.ToastUtils;

import app.moment.util.FileUtils;
import app.moment.util.MomentVideoOpener;

import app.moments.ui.MomentAdapter;

import app.moments.api.ApiModel;

import databinding.ActivityMomentsBinding;
import databinding.MomentsHeaderBinding;

import image.AvatarModel;

// ==================== 朋友圈主Activity（入口页） ====================
// 功能：
//   - 展示时间线列表，支持刷新和分页加载
//   - 顶部展示封面照、用户头像/昵称、通知入口、搜索入口
//   - 支持通过系统图片选择器更换封面照
//   - 支持点赞/删除/点击进入详情等条目级交互
//   - 通过 ApiModel 调用各种接口
public class MomentsActivity extends WKBaseActivity<ActivityMomentsBinding> {

    /**
     * Holds the timeline rows plus one header view, so adapter positions are data indexes shifted
     * by getHeaderLayoutCount.
     */
    private MomentAdapter adapter;
    /**
     * Inflated in initView before setupHeader runs; the async callbacks in loadHeaderInfo and
     * uploadCover write into its views.
     */
    private MomentsHeaderBinding headerBinding;

    // 当前页码，初始为第 1 页，每次 loadMoments 成功后更新
    private int page = 1;
    // 是否正在加载中，用于防重复请求
    private boolean loading = false;
    // 是否还有更多数据，根据每页返回条数是否达到 20 条来判断
    private boolean hasMore = true;

    // 打开指定 uid 用户的朋友圈主页
    private void openProfile(String uid, String userName) {
        // Passes the uid and name under keys from StringDecoder; a null name is sent as an empty
        // string, so the profile screen never receives null.
        Intent intent = new Intent(this, MomentProfileActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), uid);
        intent.putExtra(StringDecoder._se_v1("").intern(), userName == null ? "" : userName);
        startActivity(intent);
    }

    // 切换点赞状态：已点赞则取消，未点赞则新增
    private void toggleLike(Moment item) {
        // liked == 1 means the user already liked the item. Local state changes only inside
        // onSuccess, so a failed request leaves the row as it was and shows the server message.
        if (item.liked == 1) {
            // 已点赞 -> 取消点赞
            ApiModel.getInstance().unlikeMoment(item.moment_id, new ResultCallback<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse data) {
                    item.liked = 0;
                    // Math.max keeps the count from going below zero if the local count was
                    // already 0.
                    item.like_count = Math.max(0, item.like_count - 1);
                    // The row is looked up again by moment_id after the reply, because the list
                    // may have been refreshed while the request was running; -1 means the item is
                    // gone and nothing is redrawn.
                    int index = indexOfMoment(item.moment_id);
                    if (index >= 0) {
                        // notifyItemChanged takes an adapter position, so the header count is
                        // added; e.g. data index 0 with one header is position 1.
                        adapter.notifyItemChanged(index + adapter.getHeaderLayoutCount());
                    }
                }
                @Override
                public void onError(int code, String message) {
                    showToast(message);
                }
            });
        } else {
            // 未点赞 -> 新增点赞
            ApiModel.getInstance().likeMoment(item.moment_id, new ResultCallback<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse data) {
                    item.liked = 1;
                    // The new count is computed locally instead of being fetched again from the
                    // server.
                    item.like_count += 1;
                    int index = indexOfMoment(item.moment_id);
                    if (index >= 0) {
                        adapter.notifyItemChanged(index + adapter.getHeaderLayoutCount());
                    }
                }
                @Override
                public void onError(int code, String message) {
                    showToast(message);
                }
            });
        }
    }

    // 上传封面照片：先上传文件，再调用接口保存封面，成功后更新封面图
    private void uploadCover(File file) {
        // The second request, updateCover, only starts after uploadFile returns a URL. A failure
        // at either step shows a toast, and the cover view changes only after both steps succeed.
        ApiModel.getInstance().uploadFile(file.getAbsolutePath(), file.getName(), new ApiModel.TextCallback() {
            @Override
            public void onSuccess(String url) {
                // 上传成功后更新封面
                ApiModel.getInstance().updateCover(url, new ResultCallback<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> data) {
                        // 使用 Glide 加载上传的封面图片到顶部封面 ImageView
                        Glide.with(MomentsActivity.this)
                                .load(FileUtils.resolveSource(url))
                                .centerCrop()
                                .into(headerBinding.coverView);
                        ToastUtils.getInstance().showWarning(getString(StringRes.cover_updated));
                    }
                    @Override
                    public void onError(int code, String message) {
                        showToast(message);
                    }
                });
            }
            @Override
            public void onError() {
                showToast(getString(StringRes.upload_failed));
            }
        });
    }

    // 删除动态，成功后从列表中移除
    private void deleteMoment(Moment item) {
        // The row is removed only after the server confirms the delete; on error the list is left
        // unchanged.
        ApiModel.getInstance().deleteMoment(item.moment_id, new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse data) {
                int index = indexOfMoment(item.moment_id);
                if (index >= 0) {
                    // Removes by the data-list index that indexOfMoment returns.
                    adapter.remove(index);
                }
                ToastUtils.getInstance().showWarning(getString(StringRes.moment_deleted));
            }
            @Override
            public void onError(int code, String message) {
                showToast(message);
            }
        });
    }

    // 根据 momentId 在当前列表中查找对应索引，用于局部刷新
    private int indexOfMoment(String momentId) {
        // Linear scan that returns the data-list index of the first matching moment_id, not an
        // adapter position. TextUtils.equals also matches two null ids.
        if (adapter.getData() == null) {
            return -1;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (TextUtils.equals(adapter.getData().get(i).moment_id, momentId)) {
                return i;
            }
        }
        return -1;
    }

    // 初始化头部视图：加载用户头像、昵称、封面照、通知数量，绑定点击事件
    private void setupHeader() {
        // 使用圆角变换加载用户头像 URL
        String userId = AppConfig.getInstance().getUid();
        // The 6dp corner radius is converted to pixels for the current screen; e.g. at density 3
        // it becomes 18px.
        Glide.with(this)
                .load(new AvatarModel(AvatarUrls.getAvatarUrl(userId), ""))
                // 头像圆角裁剪
                .transform(new RoundedCorners((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 6f, getResources().getDisplayMetrics())))
                .placeholder(ImageRes.avatar_placeholder)
                .error(ImageRes.avatar_placeholder)
                .into(headerBinding.avatarView);
        // 设置用户昵称
        headerBinding.nameText.setText(AppConfig.getInstance().getNickname());
        // 点击头像或昵称跳转到用户主页
        headerBinding.avatarView.setOnClickListener(v -> onAvatarClick(userId, v));
        // The avatar, name and content area all lead to the same profile, which is opened by the
        // handlers below.
        headerBinding.nameText.setOnClickListener(v -> onNameClick(userId, v));
        // 点击内容区域跳转到用户主页
        headerBinding.contentView.setOnClickListener(v -> onContentClick(userId, v));
        // 点击通知入口
        headerBinding.notifyCount.setOnClickListener(v -> openNotifications(v));
        // 点击搜索入口
        headerBinding.searchView.setOnClickListener(v -> openSearch(v));
        // 点击封面区域触发选择图片
        headerBinding.coverView.setOnClickListener(v -> pickImage(v));
        // onResume also calls loadHeaderInfo, so the cover and notification count are fetched
        // again each time the screen returns.
        loadHeaderInfo(userId);
    }

    // 头像点击：打开用户朋友圈主页
    private void onAvatarClick(String userId, View view) {
        // The nickname is read from AppConfig at click time, not captured when the header was set
        // up.
        openProfile(userId, AppConfig.getInstance().getNickname());
    }

    // 昵称点击：打开用户朋友圈主页
    private void onNameClick(String userId, View view) {
        openProfile(userId, AppConfig.getInstance().getNickname());
    }

    // 内容区域点击：打开用户朋友圈主页
    private void onContentClick(String userId, View view) {
        openProfile(userId, AppConfig.getInstance().getNickname());
    }

    // 通知点击：打开通知列表页
    private void openNotifications(View view) {
        startActivity(new Intent(this, MomentNotificationsActivity.class));
    }

    // 搜索点击：打开搜索页
    private void openSearch(View view) {
        startActivity(new Intent(this, MomentSearchActivity.class));
    }

    // 打开系统图片选择器，用于更换封面照
    private void pickImage(View view) {
        // The intent action and MIME type come from StringDecoder; request code 9001 is matched in
        // onActivityResult to continue with cropping.
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setType(StringDecoder._se_v1("").intern());
        startActivityForResult(Intent.createChooser(
                intent, getString(StringRes.select_image)), 9001);
    }

    // 打开发布朋友圈页面
    private void openPublish(View view) {
        startActivity(new Intent(this, MomentPublishActivity.class));
    }

    // 重新加载：从第 1 页开始加载
    private void onRefresh(View view) {
        // Refresh mode replaces the whole list. If a load is already running, the loading guard in
        // loadMoments silently drops this call.
        loadMoments(1, true);
    }

    // 列表项点击：根据 position 获取数据，跳转到详情页
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position comes from the click listener and the item is checked for null before its
        // id is used.
        Moment item = (Moment) adapter.getItem(position);
        if (item == null) {
            return;
        }
        Intent intent = new Intent(this, MomentDetailActivity.class);
        // Only the moment id is sent here; onCommentMoment sends the same id plus an extra
        // boolean.
        intent.putExtra(StringDecoder._se_v1("").intern(), item.moment_id);
        startActivity(intent);
    }

    /**
     * Sends two independent requests whose replies may arrive in either order; each one updates a
     * different header view, so order does not matter.
     */
    private void loadHeaderInfo(String userId) {
        // 获取用户信息，读取封面照片路径
        ApiModel.getInstance().fetchById(userId, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                // A null map, a missing key or an empty path leaves the current cover image
                // unchanged.
                String path = data == null ? "" : (String) data.get(StringDecoder._se_v1("").intern());
                if (!TextUtils.isEmpty(path)) {
                    // 将封面 URL 解析为完整路径后加载
                    Glide.with(MomentsActivity.this)
                            .load(FileUtils.resolveSource(path))
                            .centerCrop()
                            .into(headerBinding.coverView);
                }
            }
            @Override
            public void onError(int code, String message) {
                // 失败时不提示
            }
        });
        // 读取通知数量
        ApiModel.getInstance().fetchSettings(new ResultCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                // 读取通知数量，data 为 null 时数量也为 null
                Integer count = data == null ? null : (Integer) data.get(StringDecoder._se_v1("").intern());
                // 有通知时显示数量，无则显示默认文案
                headerBinding.notifyCount.setText(count != null && count > 0
                        ? getString(StringRes.notification_count, count)
                        : getString(StringRes.notifications));
            }
            @Override
            public void onError(int code, String message) {
                // 失败时不提示，保留默认文案
            }
        });
    }

    // 核心数据加载方法：分页加载时间线数据，支持刷新和追加两种模式
    private void loadMoments(int targetPage, boolean refresh) {
        // 防止重复请求
        if (loading) {
            // The onResume reload, the refresh button and the bottom-of-list scroll all come
            // through here, so only one request is in flight at a time.
            return;
        }
        loading = true;
        // 刷新且列表为空时显示加载视图
        boolean emptyMode = refresh && (adapter.getData() == null || adapter.getData().isEmpty());
        if (emptyMode) {
            wkVBinding.loadingView.setVisibility(View.VISIBLE);
            wkVBinding.emptyState.getRoot().setVisibility(View.GONE);
            wkVBinding.errorView.setVisibility(View.GONE);
        }
        // The page size 20 here must match the hasMore check below; change both together.
        ApiModel.getInstance().fetchPage(targetPage, 20, new ResultCallback<List<Moment>>() {
            @Override
            public void onSuccess(List<Moment> data) {
                loading = false;
                // 加载完成，隐藏加载与错误视图
                wkVBinding.loadingView.setVisibility(View.GONE);
                wkVBinding.errorView.setVisibility(View.GONE);
                // A null reply counts as an empty page, so a refresh with null data shows the
                // empty state and sets hasMore to false.
                if (data == null) {
                    data = new ArrayList<>();
                }
                if (refresh) {
                    // 刷新模式：替换整个列表数据
                    adapter.setNewData(data);
                } else {
                    // 追加模式：将新数据添加到列表末尾
                    adapter.addData(data);
                }
                // page only moves forward on success, so a failed next-page load retries the same
                // page on the next scroll to the bottom.
                page = targetPage;
                // 判断是否还有更多数据：每页返回满 20 条表示可能有下一页
                hasMore = data.size() >= 20;
                // The empty state is only updated on refresh; an empty appended page leaves the
                // existing rows and views as they are.
                if (refresh) {
                    if (data.isEmpty()) {
                        // 无数据时显示空状态提示
                        wkVBinding.emptyState.emptyText.setText(StringRes.no_moments);
                        wkVBinding.emptyState.getRoot().setVisibility(View.VISIBLE);
                    } else {
                        wkVBinding.emptyState.getRoot().setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onError(int code, String message) {
                // loading must be cleared on failure as well, or every later load, including
                // refresh, would be blocked.
                loading = false;
                // 加载失败：隐藏 loading，列表为空时显示错误视图
                wkVBinding.loadingView.setVisibility(View.GONE);
                // The error view replaces the list only when it was empty; with rows already
                // shown, only the toast appears and the old rows stay.
                if (emptyMode) {
                    wkVBinding.emptyState.getRoot().setVisibility(View.GONE);
                    wkVBinding.errorView.setVisibility(View.VISIBLE);
                }
                showToast(message);
            }
        });
    }

    @Override
    protected int getRightIvResourceId(ImageView imageView) {
        // This icon's click is handled by rightLayoutClick, which opens the publish screen.
        return DrawableRes.ic_publish;
    }

    @Override
    protected void initView() {
        // 初始化 Adapter 并关联到 RecyclerView
        adapter = new MomentAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        // 设置空状态发布按钮文本和点击事件
        wkVBinding.emptyState.publishButton.setText(StringRes.publish_moment);
        wkVBinding.emptyState.publishButton.setOnClickListener(v -> openPublish(v));
        // 刷新按钮点击事件
        wkVBinding.refreshButton.setOnClickListener(v -> onRefresh(v));
        // 初始化列表头部布局
        headerBinding = MomentsHeaderBinding.inflate(LayoutInflater.from(this));
        // The header is added before any data arrives, so it always sits above the data rows and
        // shifts their positions.
        adapter.addHeaderView(headerBinding.getRoot());
        setupHeader();
        // 滚动到底部自动加载下一页
        wkVBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 仅在向下滚动且不在加载中且还有更多数据时触发加载
                if (dy > 0 && !loading && hasMore) {
                    // 判断列表是否已滚动到底部
                    boolean reachEnd = !recyclerView.canScrollVertically(1);
                    if (reachEnd) {
                        // 滚动到底部，加载下一页
                        loadMoments(page + 1, false);
                    }
                }
            }
        });
        // 列表项点击：跳转到详情页
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        // 设置条目内子控件的交互监听器：删除、媒体点击、文本点击、点赞、评论
        adapter.setListener(new MomentAdapter.MomentListener() {
            // 确认删除回调
            private void confirmDelete(Moment item, int which) {
                // Only which == 1 is taken as confirmation; any other button index does nothing.
                if (which == 1) {
                    MomentsActivity.this.deleteMoment(item);
                }
            }

            @Override
            public void onDeleteMoment(Moment item) {
                // 弹出删除确认对话框
                DialogHelper.getInstance().showDialog(MomentsActivity.this, "",
                        getString(StringRes.delete_moment_confirm), true, "",
                        getString(StringRes.delete), 0, 0, which -> confirmDelete(item, which));
            }

            @Override
            public void onMediaClick(Moment item) {
                // A media click plays the moment's first video through MomentVideoOpener instead
                // of opening the detail screen.
                MomentVideoOpener.playFirstVideo(MomentsActivity.this, item);
            }

            @Override
            public void onTextClick(Moment item) {
                // 文本点击：打开用户主页
                openProfile(item.uid, item.author_name);
            }

            @Override
            public void onLikeMoment(Moment item) {
                toggleLike(item);
            }

            @Override
            public void onCommentMoment(Moment item) {
                // 点击评论按钮，跳转到详情页
                Intent intent = new Intent(MomentsActivity.this, MomentDetailActivity.class);
                intent.putExtra(StringDecoder._se_v1("").intern(),
                        item.moment_id);
                // The extra boolean set to true is what separates opening the detail screen from
                // the comment button and from a plain row click.
                intent.putExtra(StringDecoder._se_v1("").intern(), true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected ActivityMomentsBinding getViewBinding() {
        return ActivityMomentsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same key is used to send the image path to the crop screen and to read the cropped
        // path back.
        final String KEY_PATH = StringDecoder._se_v1("").intern();
        // 从图片选择器返回：复制到缓存目录后启动裁剪
        if (requestCode == 9001 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picked content URI is copied to a cache file before cropping; a null result is
            // treated as an unreadable image.
            File file = FileUtils.copyUriToCache(this, data.getData(),
                    StringDecoder._se_v1("").intern());
            if (file == null) {
                showToast(getString(StringRes.image_error));
                return;
            }
            Intent intent = new Intent(this, WKCropImageActivity.class);
            intent.putExtra(KEY_PATH, file.getAbsolutePath());
            // 启动裁剪页面，requestCode 9003
            startActivityForResult(intent, 9003);
        }
        // 从裁剪页面返回：上传裁剪后的封面文件
        else if (requestCode == 9003 && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra(KEY_PATH);
            if (TextUtils.isEmpty(path)) {
                showToast(getString(StringRes.image_error));
                return;
            }
            // The cropped file is uploaded as the new cover; uploadCover handles failures with
            // toasts.
            uploadCover(new File(path));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到页面时从第 1 页刷新数据，保证数据最新
        loadMoments(1, true);
        // 同时刷新头部信息（封面、通知数）
        loadHeaderInfo(AppConfig.getInstance().getUid());
    }

    @Override
    protected void rightLayoutClick() {
        // The base class handling runs first, then the publish screen opens, the same screen as
        // the empty-state button.
        super.rightLayoutClick();
        // 点击右上角发布按钮，跳转到发布页
        startActivity(new Intent(this, MomentPublishActivity.class));
    }

    @Override
    protected void setTitle(TextView titleTv) {
        // The title is set from a string resource id.
        titleTv.setText(StringRes.moments);
    }
}
