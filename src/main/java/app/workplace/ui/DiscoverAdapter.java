/*
 * Binds each discovery entry to a row with an icon, a title and an optional status line. The icon
 * and the fallback title are picked by comparing the entry's key with a chain of decoded strings,
 * and the first match wins. One key also gets a status line built from the online flag, count and
 * last-active time that setStatus stores. Those fields are read only when convert next binds that
 * row.
 */
package app.workplace.ui;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.workplace.entity.DiscoverEntry;

import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.IdRes;
import app.res.ImageRes;
import app.res.LayoutRes;
import app.res.StringRes;

import com.chat.uikit.wallet.WalletTextUtils;

/**
 * 发现 Tab 的入口列表适配器。
 */
public class DiscoverAdapter extends BaseQuickAdapter<DiscoverEntry, BaseViewHolder> {

    /**
     * Nullable so the status line can stay hidden until setStatus has run.
     */
    private @Nullable Boolean online;    // null=未拉取
    private int count;
    private long lastActiveTime;

    /**
     * Every row uses the same item layout, which is passed to the base adapter.
     */
    public DiscoverAdapter() {
        super(LayoutRes.item_discover_entry);
    }

    /**
     * Checks the decoded strings in the order written and returns the image for the first one
     * equal to key. A null key, or a key that matches none of them, gets default_avatar.
     */
    private int resolveIcon(String key) {
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return ImageRes.discoverIconOne;
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return DrawableRes.iconDrawable;
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return ImageRes.discoverIconTwo;
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return ImageRes.discoverIconThree;
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return ImageRes.discoverIconFour;
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return ImageRes.discoverIconFive;
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return ImageRes.discoverIconSix;
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return ImageRes.discoverIconSeven;
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return ImageRes.discoverIconEight;
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return ImageRes.discoverIconNine;
        }
        if (StringDecoder._se_v1("").intern().equals(key)) {
            return ImageRes.discoverIconTen;
        }
        return ImageRes.default_avatar;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DiscoverEntry entry) {
        ImageView icon = holder.getView(IdRes.iconView);
        icon.setImageResource(resolveIcon(entry.key));
        // Clears any tint so the chosen image shows in its own colours, including on a reused
        // view.
        icon.setImageTintList(null);

        // A non-empty title from the entry is used as is; only a null or empty title falls back to
        // a string picked by key.
        String title = entry.title;
        if (TextUtils.isEmpty(title)) {
            if (StringDecoder._se_v1("").intern().equals(entry.key)) {
                title = getContext().getString(StringRes.titleOne);
            } else if (StringDecoder._se_v1("").intern().equals(entry.key)) {
                title = getContext().getString(StringRes.titleTwo);
            } else if (StringDecoder._se_v1("").intern().equals(entry.key)) {
                title = getContext().getString(StringRes.titleThree);
            } else if (StringDecoder._se_v1("").intern().equals(entry.key)) {
                title = getContext().getString(StringRes.titleFour);
            } else if (StringDecoder._se_v1("").intern().equals(entry.key)) {
                title = getContext().getString(StringRes.titleFive);
            } else if (StringDecoder._se_v1("").intern().equals(entry.key)) {
                title = getContext().getString(StringRes.titleSix);
            } else if (StringDecoder._se_v1("").intern().equals(entry.key)) {
                title = getContext().getString(StringRes.titleSeven);
            } else {
                // An unmatched key gets an empty title, so a reused holder never keeps the text of
                // an earlier entry.
                title = "";
            }
        }
        holder.setText(IdRes.titleView, title);

        // Both conditions must hold, so online is known to be non-null when it is unboxed below.
        // While online is still null, the status is hidden even for the matching key.
        if (StringDecoder._se_v1("").intern().equals(entry.key)
                && online != null) {
            TextView status = holder.getView(IdRes.statusView);
            if (online) {
                // Joins the online label, a decoded string, the count and a suffix; for example, a
                // count of 3 puts "3" between the decoded string and the suffix.
                status.setText(getContext().getString(StringRes.statusOnline)
                        + StringDecoder._se_v1("").intern() + count + getContext().getString(StringRes.statusSuffix));
                status.setTextColor(ContextCompat.getColor(getContext(),
                        ColorRes.colorOnline));
            } else {
                String txt = getContext().getString(StringRes.statusOffline);
                // A time of zero or below leaves only the offline label, with no formatted
                // timestamp.
                if (lastActiveTime > 0) {
                    txt += StringDecoder._se_v1("").intern() + WalletTextUtils.formatTimestamp(lastActiveTime);
                }
                status.setText(txt);
                status.setTextColor(ContextCompat.getColor(getContext(),
                        ColorRes.colorOffline));
            }
            // setGone(false) shows the line. The else branch hides it so a reused holder never
            // shows another row's status.
            holder.setGone(IdRes.statusView, false);
        } else {
            holder.setGone(IdRes.statusView, true);
        }
    }

    /** 更新状态条目所显示的数据。 */
    public void setStatus(boolean online, int count, long lastActiveTime) {
        // After the first call, online is never null again, so the matching row shows its status
        // whenever it is next bound.
        this.online = online;
        this.count = count;
        this.lastActiveTime = lastActiveTime;
    }
}
