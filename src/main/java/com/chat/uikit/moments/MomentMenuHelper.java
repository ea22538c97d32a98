/*
 * Builds and shows a small horizontal popup bubble of actions for a moment entry, placed to the
 * left of an anchor view and centred on it vertically. showMomentMenu assembles a header row, an
 * icon row and, depending on flags, an extra item and a delete item, separated by thin vertical
 * dividers, then wraps them in a PopupWindow. Each clickable section first dismisses the popup and
 * then calls the matching MomentMenuListener method if a listener was given. The click handlers
 * reach the popup through a one-slot array filled only after the window is created, so they depend
 * on the popup existing before any click arrives.
 */
package com.chat.uikit.moments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import res.DrawableRes;
import app.res.StringRes;

/**
 * 朋友圈操作弹出菜单工具类
 */
public abstract class MomentMenuHelper {

    /**
     * Callbacks for the popup, one per clickable section; each is invoked only after the popup has
     * been dismissed, and any of them may simply go unused if its section is not shown.
     */
    public interface MomentMenuListener {
        /** 点击图标行 */
        void onIconAction();
        /** 点击附加操作项 */
        void onExtraAction();
        /** 点击删除项 */
        void onDelete();
        /** 点击顶部标签 */
        void onHeaderClick();
    }

    /**
     * The isMine flag switches the header's text and colours, while hasExtra and hasDelete add
     * their items, each preceded by a divider, so the bubble has between two and four sections.
     * The listener may be null, in which case clicks only close the popup.
     */
    public static void showMomentMenu(Context context, View anchor,
                                       boolean isMine, boolean hasDelete, boolean hasExtra,
                                       MomentMenuListener listener) {
        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        menuLayout.setBackgroundResource(DrawableRes.moment_menu_bg);
        int paddingH = dpToPx(context, 14);
        int paddingV = dpToPx(context, 10);
        menuLayout.setPadding(paddingH, paddingV, paddingH, paddingV);

        // The click lambdas are created before the PopupWindow and may only capture effectively
        // final locals, so they read the window from this slot; it is set before showAsDropDown,
        // which is earlier than any click can occur.
        PopupWindow[] popupHolder = new PopupWindow[1];

        // 顶部标签行
        LinearLayout headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(Gravity.CENTER_VERTICAL);

        TextView headerName = new TextView(context);
        // The name text and its colour both depend on isMine; for other users the colour falls
        // back to white.
        String nameText = isMine ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        headerName.setText(nameText);
        headerName.setTextColor(isMine ? Color.parseColor(StringDecoder._se_v1("").intern()) : Color.WHITE);
        headerName.setTextSize(16);

        TextView headerAction = new TextView(context);
        headerAction.setText(isMine ? context.getString(StringRes.moment_header_action_mine) : context.getString(StringRes.moment_header_action_other));
        headerAction.setTextColor(Color.WHITE);
        headerAction.setTextSize(14);
        headerAction.setPadding(dpToPx(context, 6), 0, 0, 0);

        headerRow.addView(headerName);
        headerRow.addView(headerAction);
        menuLayout.addView(headerRow);

        // 分隔线
        menuLayout.addView(createDivider(context));

        // 图标行：图标 + 文字
        LinearLayout iconRow = new LinearLayout(context);
        iconRow.setOrientation(LinearLayout.HORIZONTAL);
        iconRow.setGravity(Gravity.CENTER_VERTICAL);

        ImageView icon = new ImageView(context);
        icon.setImageResource(DrawableRes.moment_action_icon);

        TextView iconLabel = new TextView(context);
        iconLabel.setText(StringRes.moment_icon_action);
        iconLabel.setTextColor(Color.WHITE);
        iconLabel.setTextSize(14);
        iconLabel.setPadding(dpToPx(context, 6), 0, 0, 0);

        iconRow.addView(icon);
        iconRow.addView(iconLabel);
        menuLayout.addView(iconRow);

        // 附加操作项
        if (hasExtra) {
            menuLayout.addView(createDivider(context));
            TextView extraItem = new TextView(context);
            extraItem.setText(StringRes.moment_extra_action);
            extraItem.setTextColor(Color.WHITE);
            extraItem.setTextSize(14);
            menuLayout.addView(extraItem);
            extraItem.setOnClickListener(v -> {
                popupHolder[0].dismiss();
                if (listener != null) listener.onExtraAction();
            });
        }

        // 删除项
        if (hasDelete) {
            menuLayout.addView(createDivider(context));
            TextView deleteItem = new TextView(context);
            deleteItem.setText(StringRes.delete);
            deleteItem.setTextColor(Color.WHITE);
            deleteItem.setTextSize(14);
            menuLayout.addView(deleteItem);
            deleteItem.setOnClickListener(v -> {
                popupHolder[0].dismiss();
                if (listener != null) listener.onDelete();
            });
        }

        // 顶部区域和图标区域分别触发不同操作
        headerRow.setOnClickListener(v -> {
            popupHolder[0].dismiss();
            if (listener != null) listener.onHeaderClick();
        });
        iconRow.setOnClickListener(v -> {
            popupHolder[0].dismiss();
            if (listener != null) listener.onIconAction();
        });

        // Passing true makes the window focusable; together with the transparent background and
        // outside touchability, a touch outside the bubble or the back key closes it.
        PopupWindow popupWindow = new PopupWindow(
                menuLayout,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupHolder[0] = popupWindow;

        // 气泡显示在锚点左侧，与锚点垂直居中
        menuLayout.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int menuWidth = menuLayout.getMeasuredWidth();
        int menuHeight = menuLayout.getMeasuredHeight();
        // showAsDropDown starts from the anchor's bottom-left corner. Shifting left by the menu
        // width plus 8dp puts the bubble's right edge 8dp left of the anchor, and shifting up by
        // half of each height centres the two vertically. For example, with density 2, a 300x50 px
        // menu and a 40 px anchor give xOff = -316 and yOff = -20 - 25 = -45.
        int xOff = -menuWidth - dpToPx(context, 8);
        int yOff = -anchor.getHeight() / 2 - menuHeight / 2;

        popupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    /**
     * Returns a 1dp-wide line that fills the row's height, with 14dp side margins so neighbouring
     * sections are spaced apart; its colour comes from parsing a StringDecoder string.
     */
    private static View createDivider(Context context) {
        View divider = new View(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(context, 1), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(dpToPx(context, 14), dpToPx(context, 2), dpToPx(context, 14), dpToPx(context, 2));
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(Color.parseColor(StringDecoder._se_v1("").intern()));
        return divider;
    }

    /**
     * The result is truncated toward zero, so 14dp at density 2.625 gives 36.75, stored as 36 px.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
