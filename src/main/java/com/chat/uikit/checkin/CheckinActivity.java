/*
 * Runs the check-in page: loadAll starts four CheckinManager requests (config, status, one
 * calendar month and the first page of records), and each callback fills its part of the screen.
 * The config and status callbacks also set the configLoaded, statusLoaded and loadFailed flags and
 * call updateSignButton, which turns those flags, the signing flag and the loaded data into one
 * button state. A tap goes through trySignIn's guards and the real-name check to signIn, whose
 * success reloads status, calendar and records, then flies a coin to the wallet button and opens a
 * reward dialog. Month browsing is capped at today's month, which the server's today date can
 * override.
 */
package com.chat.uikit.checkin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import app.checkin.CheckinCalendarAdapter;
import app.checkin.CheckinHistoryAdapter;
import app.checkin.CheckinTierAdapter;

import checkin.api.CheckinManager;

import com.chat.uikit.wallet.WalletTextUtils;

import app.net.ResultCallback;

import res.DrawableRes;
import app.res.IdRes;
import res.LayoutRes;
import app.res.StringRes;

import app.image.ToastUtils;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.checkin.entity.CheckinCalendar;
import com.chat.uikit.checkin.entity.CheckinConfig;
import com.chat.uikit.checkin.entity.CheckinSignResult;
import com.chat.uikit.checkin.entity.CheckinStatus;
import com.chat.uikit.wallet.AmountFormatter;
import com.chat.uikit.wallet.RealNameGuard;
import com.chat.uikit.wallet.WalletActivity;

import java.util.Calendar;
import java.util.List;

import ui2.CheckinBinding;

public class CheckinActivity extends WKBaseActivity<CheckinBinding> {

    /**
     * The calendar adapter reports day taps back to onDayClick and can mark and locate a signed
     * date. The other two adapters only receive whole lists.
     */
    private CheckinCalendarAdapter calendarAdapter;
    private CheckinTierAdapter tierAdapter;
    private CheckinHistoryAdapter recordAdapter;

    /**
     * Both stay null until their first successful load. They are never cleared afterwards, so a
     * later failed reload keeps the older data. Null config is treated as enabled with no date
     * window.
     */
    private CheckinConfig config;
    private CheckinStatus status;

    private int viewYear;      // 当前浏览的年
    private int viewMonth;     // 当前浏览的月（1-12）
    private int todayYear;
    private int todayMonth;

    private int shownStreak;   // 顶部数字当前显示值（用于滚动动画起点）
    private boolean signing;   // 签到请求进行中（用于禁用按钮）
    /**
     * These two flags mean "request finished", not "request succeeded": the failure callbacks set
     * them too, so the button can leave its loading state. loadFailed is only set by the status
     * request.
     */
    private boolean configLoaded;
    private boolean statusLoaded;
    private boolean loadFailed;

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setTextSize(17f);
        titleTv.setTypeface(null, android.graphics.Typeface.NORMAL);
        titleTv.setText(StringRes.checkin_title);
    }

    @Override
    protected CheckinBinding getViewBinding() {
        return CheckinBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Calendar.MONTH is zero-based, hence the +1 to match the 1-12 range used everywhere here.
        // These device-clock values are only a first guess, and syncToday replaces them with the
        // server's date.
        Calendar c = Calendar.getInstance();
        todayYear = c.get(Calendar.YEAR);
        todayMonth = c.get(Calendar.MONTH) + 1;
        viewYear = todayYear;
        viewMonth = todayMonth;

        calendarAdapter = new CheckinCalendarAdapter(this::onDayClick);
        // Seven columns, so each row of the calendar grid holds one week.
        wkVBinding.rvCalendar.setLayoutManager(new GridLayoutManager(this, 7));
        // Nested scrolling is turned off on all three lists so they do not take part in nested
        // scrolling with a parent.
        wkVBinding.rvCalendar.setNestedScrollingEnabled(false);
        wkVBinding.rvCalendar.setAdapter(calendarAdapter);

        tierAdapter = new CheckinTierAdapter();
        wkVBinding.rvTiers.setLayoutManager(new LinearLayoutManager(this));
        wkVBinding.rvTiers.setNestedScrollingEnabled(false);
        wkVBinding.rvTiers.setAdapter(tierAdapter);

        recordAdapter = new CheckinHistoryAdapter();
        wkVBinding.rvRecords.setLayoutManager(new LinearLayoutManager(this));
        wkVBinding.rvRecords.setNestedScrollingEnabled(false);
        wkVBinding.rvRecords.setAdapter(recordAdapter);

        wkVBinding.prevMonthBtn.setOnClickListener(v -> shiftMonth(-1));
        wkVBinding.nextMonthBtn.setOnClickListener(v -> shiftMonth(1));
        wkVBinding.signBtn.setOnClickListener(v -> trySignIn());
        wkVBinding.walletBtn.setOnClickListener(v -> startActivity(new Intent(this, WalletActivity.class)));

        // 页面入场动画
        wkVBinding.getRoot().setAlpha(0f);
        ObjectAnimator enterAnim = ObjectAnimator.ofFloat(wkVBinding.getRoot(),
                StringDecoder._se_v1("").intern(), 0f, 1f);
        enterAnim.setDuration(300);
        enterAnim.start();

        // The title and the next-month button state are set before any request returns, using the
        // device-clock month.
        refreshMonthTitle();
        loadAll();
    }

    /**
     * Used both at start-up and as the retry path from trySignIn. Resetting the flags first makes
     * the button show its loading state until both the config and status callbacks have returned.
     * The four requests run independently and their callbacks may arrive in any order.
     */
    private void loadAll() {
        configLoaded = false;
        statusLoaded = false;
        loadFailed = false;
        updateSignButton();
        loadConfig();
        loadStatusData();
        loadCalendarData();
        loadRecordData();
    }

    private void loadConfig() {
        CheckinManager.getInstance().getConfig(new ResultCallback<CheckinConfig>() {
            @Override
            public void onSuccess(CheckinConfig result) {
                config = result;
                configLoaded = true;
                showRulesText();
                updateSignButton();
            }

            @Override
            public void onFailure(int code, String msg) {
                // configLoaded is still set so the button is not stuck on loading. config keeps
                // its previous value, which is null on the first load.
                configLoaded = true;
                updateSignButton();
            }
        });
    }

    private void loadStatusData() {
        CheckinManager.getInstance().getStatus(new ResultCallback<CheckinStatus>() {
            @Override
            public void onSuccess(CheckinStatus result) {
                status = result;
                statusLoaded = true;
                // A success clears any earlier failure. syncToday runs before the views update so
                // the calendar can move back to the server's month.
                loadFailed = false;
                syncToday();
                updateStatusViews(true);
                updateSignButton();
            }

            @Override
            public void onFailure(int code, String msg) {
                statusLoaded = true;
                // The retry state in updateSignButton also needs status == null, so a failure
                // after an earlier success leaves the normal button logic in place.
                loadFailed = true;
                ToastUtils.getInstance().showError(msg);
                updateSignButton();
            }
        });
    }

    /**
     * 用服务端 today 校准"今天"，并在当前浏览月晚于今天所在月时切回今天所在月。
     */
    private void syncToday() {
        // At least 10 characters are needed before parsing. The string is split by a separator
        // from StringDecoder into year, month and day, and the year must have exactly four digits.
        // The day is parsed only to range-check it. Any parse error is swallowed, leaving the
        // device-clock values in place.
        if (status == null || status.today == null || status.today.length() < 10) return;
        try {
            String[] parts = status.today.split(StringDecoder._se_v1("").intern());
            if (parts.length < 3 || parts[0].length() != 4) return;
            int y = Integer.parseInt(parts[0]);
            int m = Integer.parseInt(parts[1]);
            int d = Integer.parseInt(parts[2]);
            if (m < 1 || m > 12 || d < 1 || d > 31) return;
            todayYear = y;
            todayMonth = m;
            // 当前浏览月超过今日所在月时，回到今天所在月
            if (viewYear > y || (viewYear == y && viewMonth > m)) {
                viewYear = y;
                viewMonth = m;
                refreshMonthTitle();
                // The browsed month changed, so its calendar has to be fetched again.
                loadCalendarData();
            }
        } catch (Exception ignored) {}
    }

    private void loadCalendarData() {
        // The empty view is hidden while the request is in flight and shown again on an empty
        // result or on failure. On failure the adapter keeps whatever month it showed before.
        wkVBinding.calendarEmptyView.setVisibility(View.GONE);
        CheckinManager.getInstance().getCalendar(viewYear, viewMonth, new ResultCallback<CheckinCalendar>() {
            @Override
            public void onSuccess(CheckinCalendar result) {
                // An empty or null result is still passed to the adapter, so the grid is updated
                // even when the empty view appears.
                boolean empty = result == null || result.days == null || result.days.isEmpty();
                wkVBinding.calendarEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                calendarAdapter.setCalendar(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                wkVBinding.calendarEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadRecordData() {
        // Only page 1 with 20 entries is requested; there is no paging beyond it. On failure the
        // list keeps its previous items and only the empty view is shown.
        CheckinManager.getInstance().getRecords(1, 20, new ResultCallback<List>() {
            @Override
            public void onSuccess(List result) {
                recordAdapter.setItems(result);
                wkVBinding.recordEmptyView.setVisibility(result == null || result.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                wkVBinding.recordEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 刷新顶部 / 档位 / 统计等数字区域。顶部连续天数做滚动动画。
     */
    private void updateStatusViews(boolean animateNumber) {
        // This is a no-op until a status has loaded, so a failed first load leaves the
        // placeholders untouched.
        if (status == null) return;
        int target = status.streak_days;
        // The count animates from the value currently shown, for example 3 up to 4 over 600 ms
        // after a sign-in. shownStreak starts at 0, so the first load counts up from 0.
        // shownStreak takes the target at once, so the next call starts from the new value even if
        // the animation is still running.
        if (animateNumber && shownStreak != target) {
            ValueAnimator va = ValueAnimator.ofInt(shownStreak, target);
            va.setDuration(600);
            va.addUpdateListener(anim -> wkVBinding.streakTv
                    .setText(String.valueOf((int) anim.getAnimatedValue())));
            va.start();
        } else {
            wkVBinding.streakTv.setText(String.valueOf(target));
        }
        shownStreak = target;

        wkVBinding.monthDaysTv.setText(String.valueOf(status.month_days));
        wkVBinding.totalDaysTv.setText(String.valueOf(status.total_days));
        // The same prefix goes on both amounts. Today's reward is formatted with WalletTextUtils
        // and the total with AmountFormatter, both from cent values.
        String rewardPrefix = StringDecoder._se_v1("").intern();
        wkVBinding.todayRewardTv.setText(rewardPrefix + WalletTextUtils.formatAmount(status.today_reward_cents));
        wkVBinding.totalRewardTv.setText(rewardPrefix + AmountFormatter.formatAmount(status.total_reward_cents));

        // 目标进度文案
        if (status.next_tier != null) {
            // The remaining days and the next tier's formatted reward fill the two placeholders of
            // the format string.
            wkVBinding.nextTierTv.setText(getString(StringRes.checkin_next_tier,
                    status.next_tier.remaining_days,
                    WalletTextUtils.formatAmount(status.next_tier.reward_cents)));
        } else {
            wkVBinding.nextTierTv.setText(StringRes.checkin_no_next_tier);
        }

        // The adapter gets the current streak along with the tier list. The empty view depends
        // only on whether the list is null or empty.
        tierAdapter.setTiers(status.tiers, status.streak_days);
        wkVBinding.tierEmptyView.setVisibility(status.tiers == null || status.tiers.isEmpty()
                ? View.VISIBLE : View.GONE);
    }

    private void showRulesText() {
        if (config == null) return;
        // Each text block is hidden when its value is null or empty, so a config without rules
        // shows neither.
        if (config.rule_text != null && !config.rule_text.isEmpty()) {
            wkVBinding.ruleTv.setVisibility(View.VISIBLE);
            wkVBinding.ruleTv.setText(config.rule_text);
        } else {
            wkVBinding.ruleTv.setVisibility(View.GONE);
        }
        if (config.description != null && !config.description.isEmpty()) {
            wkVBinding.descriptionTv.setVisibility(View.VISIBLE);
            wkVBinding.descriptionTv.setText(config.description);
        } else {
            wkVBinding.descriptionTv.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新按钮状态：签到中禁用、已签今日禁用、正常启用。
     */
    private void updateSignButton() {
        // The checks run in priority order, and the first match wins: signing, then loading,
        // retry, disabled config, before the window, after the window, already signed, and finally
        // active. For example, if the config load failed and the status loaded with signed_today
        // false, config is null and activityState is 0, so the button is enabled.
        if (signing) {
            wkVBinding.signBtn.setEnabled(false);
            wkVBinding.signBtn.setBackgroundResource(DrawableRes.checkin_btn_active);
            wkVBinding.signBtn.setText(StringRes.checkin_signing);
            return;
        }
        if (!configLoaded || !statusLoaded) {
            wkVBinding.signBtn.setEnabled(false);
            wkVBinding.signBtn.setBackgroundResource(DrawableRes.checkin_btn_inactive);
            wkVBinding.signBtn.setText(StringRes.checkin_loading);
            return;
        }
        // Retry is offered only when the status request failed and no earlier status exists. A tap
        // then goes to loadAll instead of signing.
        if (loadFailed && status == null) {
            wkVBinding.signBtn.setEnabled(true);
            wkVBinding.signBtn.setBackgroundResource(DrawableRes.checkin_btn_active);
            wkVBinding.signBtn.setText(StringRes.checkin_retry);
            return;
        }
        if (config != null && !config.enabled) {
            wkVBinding.signBtn.setEnabled(false);
            wkVBinding.signBtn.setBackgroundResource(DrawableRes.checkin_btn_inactive);
            wkVBinding.signBtn.setText(StringRes.checkin_unavailable);
            return;
        }
        // -1 means before the start date and 1 means after the end date; both disable the button
        // with different texts.
        int activityState = getActivityState();
        if (activityState < 0) {
            wkVBinding.signBtn.setEnabled(false);
            wkVBinding.signBtn.setBackgroundResource(DrawableRes.checkin_btn_inactive);
            wkVBinding.signBtn.setText(StringRes.checkin_unavailable);
            return;
        }
        if (activityState > 0) {
            wkVBinding.signBtn.setEnabled(false);
            wkVBinding.signBtn.setBackgroundResource(DrawableRes.checkin_btn_inactive);
            wkVBinding.signBtn.setText(StringRes.checkin_ended);
            return;
        }
        if (status != null && status.signed_today) {
            wkVBinding.signBtn.setEnabled(false);
            wkVBinding.signBtn.setBackgroundResource(DrawableRes.checkin_btn_inactive);
            wkVBinding.signBtn.setText(StringRes.checkin_signed);
            return;
        }
        wkVBinding.signBtn.setEnabled(true);
        wkVBinding.signBtn.setBackgroundResource(DrawableRes.checkin_btn_active);
        wkVBinding.signBtn.setText(StringRes.checkin_sign);
    }

    /**
     * Returns 0 when either date source is missing, so missing data never blocks signing here. The
     * dates are compared as plain strings, which follows date order only when today, start_at and
     * end_at share one fixed-width, zero-padded year-month-day format.
     */
    private int getActivityState() {
        if (config == null || status == null
                || status.today == null || status.today.isEmpty()) return 0;
        if (config.start_at != null && !config.start_at.isEmpty()
                && status.today.compareTo(config.start_at) < 0) return -1;
        if (config.end_at != null && !config.end_at.isEmpty()
                && status.today.compareTo(config.end_at) > 0) return 1;
        return 0;
    }

    // ---------- 月份切换 ----------

    private void shiftMonth(int delta) {
        // The month wraps across years: from month 1, a delta of -1 gives year - 1 and month 12,
        // and from month 12, +1 gives year + 1 and month 1. The result is then rejected if it is
        // after today's month.
        int y = viewYear;
        int m = viewMonth + delta;
        if (m < 1) { y--; m = 12; }
        else if (m > 12) { y++; m = 1; }
        // 不能切到未来月
        if (y > todayYear || (y == todayYear && m > todayMonth)) return;
        viewYear = y;
        viewMonth = m;
        refreshMonthTitle();
        loadCalendarData();
    }

    private void refreshMonthTitle() {
        // The title is the year and month joined with separators from StringDecoder.
        wkVBinding.monthTitleTv.setText(viewYear + StringDecoder._se_v1("").intern()
                + viewMonth + StringDecoder._se_v1("").intern());
        // 已是当前月：禁用"下一月"按钮
        boolean isToday = (viewYear == todayYear && viewMonth == todayMonth);
        wkVBinding.nextMonthBtn.setAlpha(isToday ? 0.3f : 1f);
        wkVBinding.nextMonthBtn.setEnabled(!isToday);
    }

    // ---------- 日期点击 ----------

    private void onDayClick(CheckinCalendar.Day day) {
        // The day's status is compared with four status strings, each showing a warning toast.
        // Statuses that match none of them do nothing. The last branch also formats the day's
        // reward amount.
        if (day == null || day.status == null) return;
        String dayStatus = day.status;
        if (dayStatus.equals(StringDecoder._se_v1("").intern())) {
            ToastUtils.getInstance().showWarning(getString(StringRes.checkin_sign));
        } else if (dayStatus.equals(StringDecoder._se_v1("").intern())) {
            ToastUtils.getInstance().showWarning(getString(StringRes.checkin_day_tip));
        } else if (dayStatus.equals(StringDecoder._se_v1("").intern())) {
            ToastUtils.getInstance().showWarning(getString(StringRes.checkin_day_notice));
        } else if (dayStatus.equals(StringDecoder._se_v1("").intern())) {
            ToastUtils.getInstance().showWarning(getString(StringRes.checkin_day_reward, WalletTextUtils.formatAmount(day.reward_cents)));
        }
    }

    // ---------- 签到 ----------

    private void trySignIn() {
        // The click is ignored while a request is in flight.
        if (signing) return;
        // 加载失败且没有 status 时，重新加载全部数据
        if (loadFailed && status == null) {
            loadAll();
            return;
        }
        // These guards repeat updateSignButton's disabled cases, so a click that reaches here in
        // those states does nothing.
        if (config != null && !config.enabled) return;
        if (status != null && status.signed_today) return;
        if (getActivityState() != 0) return;

        // signIn runs only through RealNameGuard's check on real-name verification.
        RealNameGuard.runIfRealNameVerified(this, this::signIn);
    }

    private void signIn() {
        if (signing) return;   // 防重：签到请求进行中不得重复发起
        // signing is set before the request and the button is refreshed, so it shows the signing
        // state and cannot be tapped again.
        signing = true;
        updateSignButton();

        CheckinManager.getInstance().sign(new ResultCallback<CheckinSignResult>() {
            @Override
            public void onSuccess(CheckinSignResult result) {
                // signing is cleared but the button is not redrawn here. It keeps the signing look
                // until the status reload's callback calls updateSignButton, on success or on
                // failure.
                signing = false;
                if (result != null && result.sign_date != null && !result.sign_date.isEmpty()) {
                    // The signed date is selected and pulsed only when the server returned a
                    // non-empty date.
                    calendarAdapter.setSelectedDate(result.sign_date);
                    pulseDay(result.sign_date);   // 选中格脉冲
                }
                // 刷新状态、日历与记录
                loadStatusData();
                loadCalendarData();
                loadRecordData();
                // 播放金币飞入动画
                if (result != null) playSignAnimationFor(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                signing = false;
                ToastUtils.getInstance().showError(msg);
                updateSignButton();
            }
        });
    }

    // 选中格轻脉冲一下
    private void pulseDay(String signDate) {
        try {
            // A negative position means the date is not in the adapter's current data, for example
            // while an earlier month is shown. A null holder means the cell is not laid out. Both
            // cases simply skip the effect.
            int pos = calendarAdapter.positionOf(signDate);
            if (pos < 0) return;
            RecyclerView.ViewHolder vh =
                    wkVBinding.rvCalendar.findViewHolderForAdapterPosition(pos);
            if (vh == null) return;
            View v = vh.itemView;
            // Both animators target the same view with the same 1 → 1.12 → 1 values over 320 ms
            // and are started together.
            ObjectAnimator firstPulse = ObjectAnimator.ofFloat(v, StringDecoder._se_v1("").intern(), 1f, 1.12f, 1f);
            firstPulse.setDuration(320);
            ObjectAnimator secondPulse = ObjectAnimator.ofFloat(v, StringDecoder._se_v1("").intern(), 1f, 1.12f, 1f);
            secondPulse.setDuration(320);
            firstPulse.start();
            secondPulse.start();
        } catch (Exception ignored) {}
    }

    // ---------- 获奖动画 + 收益弹框 ----------

    private void playSignAnimationFor(CheckinSignResult result) {
        try {
            // The coin is added to the window's decor view so it can travel over the whole layout,
            // from the sign button to the wallet button.
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();

            View coin = new View(this);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(0xFFF59E0B);
            coin.setBackground(bg);
            // 28 dp is converted to pixels; at density 3 that gives 84 px.
            int size = (int) (28 * getResources().getDisplayMetrics().density);
            decor.addView(coin, new ViewGroup.LayoutParams(size, size));

            int[] from = new int[2];
            int[] to = new int[2];
            wkVBinding.signBtn.getLocationOnScreen(from);
            wkVBinding.walletBtn.getLocationOnScreen(to);

            // The coin starts centred horizontally on the sign button and vertically centred on
            // its top edge, and it ends centred on the wallet button. Subtracting size / 2 centres
            // the coin on those points.
            float startX = from[0] + wkVBinding.signBtn.getWidth() / 2f - size / 2f;
            float startY = from[1] - size / 2f;
            float endX = to[0] + wkVBinding.walletBtn.getWidth() / 2f - size / 2f;
            float endY = to[1] + wkVBinding.walletBtn.getHeight() / 2f - size / 2f;

            coin.setX(startX);
            coin.setY(startY);

            ObjectAnimator toEndX = ObjectAnimator.ofFloat(coin, StringDecoder._se_v1("").intern(), startX, endX);
            ObjectAnimator toEndY = ObjectAnimator.ofFloat(coin, StringDecoder._se_v1("").intern(), startY, endY);
            ObjectAnimator firstShrink = ObjectAnimator.ofFloat(coin, StringDecoder._se_v1("").intern(), 1f, 0.7f);
            ObjectAnimator secondShrink = ObjectAnimator.ofFloat(coin, StringDecoder._se_v1("").intern(), 1f, 0.7f);

            toEndX.setDuration(700);
            toEndY.setDuration(700);
            firstShrink.setDuration(700);
            secondShrink.setDuration(700);

            // The listener is only on the X animator, which has the same 700 ms as the others. It
            // removes the temporary coin before the dialog opens.
            toEndX.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    decor.removeView(coin);
                    showSignResultDialog(result);
                }
            });
            toEndX.start();
            toEndY.start();
            firstShrink.start();
            secondShrink.start();
        } catch (Exception e) {
            // If building the animation throws, the animation is skipped and the dialog is still
            // shown.
            showSignResultDialog(result);
        }
    }

    // 签到成功收益弹框：数字滚动 + 阶梯档位明细 + 跳转钱包
    private void showSignResultDialog(CheckinSignResult result) {
        // The dialog comes after a 700 ms animation, by which time the activity may be finishing;
        // showing a dialog on a finishing or destroyed activity fails.
        if (isFinishing() || isDestroyed()) return;

        View dialogView = LayoutInflater.from(this).inflate(LayoutRes.dialog_checkin_result, null);
        TextView tvReward = dialogView.findViewById(IdRes.tv_reward);
        TextView tvStreak = dialogView.findViewById(IdRes.tv_streak);
        TextView tvGrants = dialogView.findViewById(IdRes.tv_grants);

        tvStreak.setText(getString(StringRes.checkin_result_streak, result.streak_days));

        // 阶梯档位明细
        if (result.grants != null && !result.grants.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (CheckinSignResult.Grant g : result.grants) {
                if (sb.length() > 0) sb.append(StringDecoder._se_v1("").intern());
                sb.append(getString(StringRes.checkin_result_grant, g.tier_days,
                        WalletTextUtils.formatAmount(g.reward_cents)));
            }
            tvGrants.setVisibility(View.VISIBLE);
            tvGrants.setText(sb.toString());
        }

        // The positive button opens the wallet, and the negative button only closes the dialog.
        new AlertDialog.Builder(this)
                .setView(dialogView)
                .setPositiveButton(StringDecoder._se_v1("").intern(), (d, w) -> startActivity(new Intent(this, WalletActivity.class)))
                .setNegativeButton(StringDecoder._se_v1("").intern(), null)
                .show();

        // 数字滚动动画
        ValueAnimator va = ValueAnimator.ofInt(0, (int) result.reward_cents);
        va.setDuration(800);
        va.addUpdateListener(a -> tvReward.setText(StringDecoder._se_v1("").intern()
                + AmountFormatter.formatAmount((int) a.getAnimatedValue())));
        va.start();
    }
}
