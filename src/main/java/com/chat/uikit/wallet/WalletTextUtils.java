/*
 * Turns raw wallet data into what the wallet screens show: server strings, amounts in cents, epoch
 * seconds and ledger items become display text, drawable ids and small status levels. Every method
 * is static and the class has no fields, so calls share no state and can run in any order. Most
 * string mappers test the input against StringDecoder._se_v1 constants in a fixed order and return
 * the first match's result. Unmatched input falls back to the raw value, an empty string, a fixed
 * constant or normalizeText. getStatusLevel, getStatusIndex and getPayStatusLevel produce 0 to 3,
 * which bindStatusView turns into a background and text colour.
 */
package com.chat.uikit.wallet;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.uikit.wallet.entity.WalletLedgerItem;

import app.res.ColorRes;
import res.DrawableRes;
import app.res.StringRes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 钱包页展示辅助类。
 */
public abstract class WalletTextUtils {

    /**
     * Keeps at most the first 19 characters. A 25-character input returns characters 0 to 18, an
     * input of 19 or fewer comes back unchanged, and null becomes an empty string, so callers can
     * set the result on a view directly.
     */
    public static String truncateToSeconds(String string) {
        if (string == null) {
            return "";
        }
        if (string.length() >= 19) {
            return string.substring(0, 19);
        }
        return string;
    }

    /**
     * Builds the text from the absolute value so the remainder never carries its own minus sign.
     * For -12345: negative is true, absAmounts is 12345, the whole part is 123 and the remainder
     * is 45. Each part goes into the output, and the sign prefix is added once at the end.
     */
    public static String formatAmount(long amounts) {
        long absAmounts;
        boolean negative = amounts < 0;
        absAmounts = Math.abs(amounts);
        // Locale.US fixes the digits the remainder is formatted with, so the result does not
        // change with the device language. The separator and the format pattern both come from
        // decoded constants.
        String amountText = (absAmounts / 100) + StringDecoder._se_v1("").intern() + String.format(Locale.US, "", absAmounts % 100);
        // The sign is applied only here, after both parts are built from the absolute value.
        // Java's % on a negative long gives a negative remainder, which would otherwise appear
        // inside the text.
        if (negative) {
            return StringDecoder._se_v1("").intern() + amountText;
        }
        return amountText;
    }

    /**
     * Takes seconds since the epoch and scales them to the milliseconds Date expects, so 1 becomes
     * Date(1000). Zero and negative values return an empty string instead of a date near the
     * epoch.
     */
    public static String formatTimestamp(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        // A new SimpleDateFormat is created on each call because that class keeps mutable state
        // and is not thread-safe. The pattern is decoded, and the device's default locale controls
        // how it renders.
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
        return format.format(new Date(seconds * 1000));
    }

    /**
     * Maps a raw server value through 18 exact-match pairs, tested top to bottom, where the first
     * equal constant decides the result. Any value that matches none of them is returned
     * unchanged, and null becomes an empty string. formatLabel, getPayStatusText, getStatusLabel,
     * getStatusDescription and getItemTitle use it as their fallback.
     */
    public static String normalizeText(String raw) {
        if (raw == null) {
            return "";
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        return raw;
    }

    /**
     * The first and fourth matches pick between two results according to receive, so the same raw
     * value reads differently for incoming and outgoing entries. The middle two matches ignore
     * receive. Everything else goes through normalizeText.
     */
    public static String formatLabel(String raw, boolean receive) {
        if (raw == null) {
            return "";
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return receive ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return receive ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        }
        return normalizeText(raw);
    }

    /**
     * Four exact matches are mapped, and any other non-null value is returned as given, so unknown
     * directions still show up. Null becomes an empty string.
     */
    public static String normalizeDirection(String raw) {
        if (raw == null) {
            return "";
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        return raw;
    }

    /**
     * Returns a drawable id, not a colour. The constant is always the receiver of equals, so a
     * null direction matches nothing and gets directionIconDefault.
     */
    public static int getDirectionColor(String direction) {
        if (StringDecoder._se_v1("").intern().equals(direction)) {
            return DrawableRes.directionIconPrimary;
        }
        if (StringDecoder._se_v1("").intern().equals(direction)) {
            return DrawableRes.directionIconSecondary;
        }
        return DrawableRes.directionIconDefault;
    }

    /**
     * Unlike normalizeText, an unknown mode yields an empty string rather than the raw value. The
     * second branch maps two different inputs to one result.
     */
    public static String normalizeFlowMode(String raw) {
        if (raw == null) {
            return "";
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)
                || StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        return "";
    }

    /**
     * Five exact matches are recognised, and anything else, including null, gives an empty string,
     * so callers can treat an empty result as unknown.
     */
    public static String normalizeFlowState(String raw) {
        if (raw == null) {
            return "";
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        return "";
    }

    /**
     * Returns the last four characters after trimming, whatever they are, with no digit check. For
     * example "  123456 " gives "3456", "12" gives "12", and blank or null input gives an empty
     * string.
     */
    public static String getTailDigits(String value) {
        if (value == null) {
            return "";
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        if (trimmed.length() >= 4) {
            return trimmed.substring(trimmed.length() - 4);
        }
        return trimmed;
    }

    /**
     * Returns a level for bindStatusView. key0, key4 and key5 give 1 (pending style), key2 gives 2
     * (failed style), and key1 and key3 give 3 (success style). Null or unknown input gives 0, the
     * default style. All six keys are built on every non-null call, before any comparison.
     */
    public static int getStatusLevel(String state) {
        if (state == null) {
            return 0;
        }
        String key0 = StringDecoder._se_v1("").intern();
        String key1 = StringDecoder._se_v1("").intern();
        String key2 = StringDecoder._se_v1("").intern();
        String key3 = StringDecoder._se_v1("").intern();
        String key4 = StringDecoder._se_v1("").intern();
        String key5 = StringDecoder._se_v1("").intern();
        if (key0.equals(state) || key4.equals(state) || key5.equals(state)) {
            return 1;
        }
        if (key2.equals(state)) {
            return 2;
        }
        if (key1.equals(state) || key3.equals(state)) {
            return 3;
        }
        return 0;
    }

    /**
     * Uses the same 0 to 3 scale as getStatusLevel but its own five keys. key0 gives 1, key1 or
     * key3 gives 2, key2 or key4 gives 3, and anything else gives 0.
     */
    public static int getStatusIndex(String status) {
        if (status == null) {
            return 0;
        }
        String key0 = StringDecoder._se_v1("").intern();
        String key1 = StringDecoder._se_v1("").intern();
        String key2 = StringDecoder._se_v1("").intern();
        String key3 = StringDecoder._se_v1("").intern();
        String key4 = StringDecoder._se_v1("").intern();
        if (key0.equals(status)) {
            return 1;
        }
        if (key1.equals(status) || key3.equals(status)) {
            return 2;
        }
        if (key2.equals(status) || key4.equals(status)) {
            return 3;
        }
        return 0;
    }

    /**
     * Grouping for pay statuses: key0, key3 and key5 give 1, key2 gives 2, key1 and key4 give 3,
     * and unknown or null gives 0. The result is meant to be passed as the level argument of
     * bindStatusView.
     */
    public static int getPayStatusLevel(String status) {
        if (status == null) {
            return 0;
        }
        String key0 = StringDecoder._se_v1("").intern();
        String key1 = StringDecoder._se_v1("").intern();
        String key2 = StringDecoder._se_v1("").intern();
        String key3 = StringDecoder._se_v1("").intern();
        String key4 = StringDecoder._se_v1("").intern();
        String key5 = StringDecoder._se_v1("").intern();
        if (key0.equals(status) || key3.equals(status) || key5.equals(status)) {
            return 1;
        }
        if (key2.equals(status)) {
            return 2;
        }
        if (key1.equals(status) || key4.equals(status)) {
            return 3;
        }
        return 0;
    }

    /**
     * Three keys show the pending label and one shows the failed label, both as string resources.
     * Any other status is passed to normalizeText. The context is used only when a key matches,
     * but it must be non-null then.
     */
    public static String getPayStatusText(Context context, String status) {
        if (status == null) {
            return "";
        }
        String key0 = StringDecoder._se_v1("").intern();
        String key1 = StringDecoder._se_v1("").intern();
        String key2 = StringDecoder._se_v1("").intern();
        String key3 = StringDecoder._se_v1("").intern();
        if (key0.equals(status) || key2.equals(status) || key3.equals(status)) {
            return context.getString(StringRes.labelPending);
        }
        if (key1.equals(status)) {
            return context.getString(StringRes.labelFailed);
        }
        return normalizeText(status);
    }

    /**
     * Three raw states collapse into the pending label, and every other state goes through
     * normalizeText.
     */
    public static String getStatusLabel(Context context, String state) {
        if (state == null) {
            return "";
        }
        if (StringDecoder._se_v1("").intern().equals(state)
                || StringDecoder._se_v1("").intern().equals(state)
                || StringDecoder._se_v1("").intern().equals(state)) {
            return context.getString(StringRes.labelPending);
        }
        return normalizeText(state);
    }

    /**
     * The checks run in order: pending, failed, two values that both mean success, then closed.
     * Unmatched statuses fall back to normalizeText, and null gives an empty string.
     */
    public static String getStatusDescription(Context context, String status) {
        if (status == null) {
            return "";
        }
        if (StringDecoder._se_v1("").intern().equals(status)) {
            return context.getString(StringRes.labelPending);
        }
        if (StringDecoder._se_v1("").intern().equals(status)) {
            return context.getString(StringRes.labelFailed);
        }
        if (StringDecoder._se_v1("").intern().equals(status)
                || StringDecoder._se_v1("").intern().equals(status)) {
            return context.getString(StringRes.labelSuccess);
        }
        if (StringDecoder._se_v1("").intern().equals(status)) {
            return context.getString(StringRes.labelClosed);
        }
        return normalizeText(status);
    }

    /**
     * The prefix test on biz_type runs first, so a prefixed type wins over the exact biz_type
     * match and over the direction check. A null item or one that matches nothing gets
     * ledgerIconDefault. The exact-match branch reuses directionIconDefault.
     */
    public static int getItemColor(WalletLedgerItem item) {
        if (item == null) {
            return DrawableRes.ledgerIconDefault;
        }
        String bizType = item.biz_type;
        if (bizType != null && bizType.startsWith(StringDecoder._se_v1("").intern())) {
            return DrawableRes.ledgerIconPrefixed;
        }
        if (StringDecoder._se_v1("").intern().equals(bizType)) {
            return DrawableRes.directionIconDefault;
        }
        if (StringDecoder._se_v1("").intern().equals(item.direction)) {
            return DrawableRes.ledgerIconDirection;
        }
        return DrawableRes.ledgerIconDefault;
    }

    /**
     * Gives 0 for a null item or a direction equal to the constant. Any other direction, including
     * null, gives 1.
     */
    public static int getDirectionIndex(WalletLedgerItem item) {
        if (item == null) {
            return 0;
        }
        if (StringDecoder._se_v1("").intern().equals(item.direction)) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns the amount in cents, or -1 for failure. That covers null or blank input, a failed
     * pattern match, a parse error and a total of zero or less, so callers test for a negative
     * result. For example "12.34" gives whole 12 and fraction "34", so 1234, while "0" gives 0 and
     * is rejected.
     */
    public static long parseAmountToCents(String value) {
        if (value == null) {
            return -1L;
        }
        String trimmed = value.trim();
        if (trimmed.isEmpty()) {
            return -1L;
        }
        if (!trimmed.matches(StringDecoder._se_v1("").intern())) {
            return -1L;
        }
        try {
            long whole;
            long decimal;
            // Splits at the first dot. An empty side, such as text before or after a lone dot,
            // makes Long.parseLong throw, and the catch below turns that into -1.
            int dotIndex = trimmed.indexOf('.');
            if (dotIndex < 0) {
                whole = Long.parseLong(trimmed);
                decimal = 0;
            } else {
                whole = Long.parseLong(trimmed.substring(0, dotIndex));
                String frac = trimmed.substring(dotIndex + 1);
                // A one-digit fraction is extended with a constant before parsing, so the fraction
                // is read as two digits rather than a single unit.
                if (frac.length() == 1) {
                    frac = frac + StringDecoder._se_v1("").intern();
                }
                decimal = Long.parseLong(frac);
            }
            long total = whole * 100 + decimal;
            if (total <= 0) {
                return -1L;
            }
            return total;
        } catch (NumberFormatException ex) {
            return -1L;
        }
    }

    /**
     * Checks biz_type in a fixed order and uses the first match. One branch picks income or
     * expense from the item's direction. Another returns normalizeText of a constant instead of a
     * string resource. Any type that matches nothing, including a null biz_type, falls through to
     * the expense label.
     */
    public static String getItemTitle(Context context, WalletLedgerItem item) {
        if (item == null) {
            return "";
        }
        String bizType = item.biz_type;
        if (StringDecoder._se_v1("").intern().equals(bizType) || StringDecoder._se_v1("").intern().equals(bizType)) {
            return context.getString(StringRes.labelDeposit);
        }
        if (StringDecoder._se_v1("").intern().equals(bizType)) {
            return StringDecoder._se_v1("").intern().equals(item.direction)
                    ? context.getString(StringRes.labelIncome)
                    : context.getString(StringRes.labelExpense);
        }
        if (StringDecoder._se_v1("").intern().equals(bizType) || StringDecoder._se_v1("").intern().equals(bizType)) {
            return context.getString(StringRes.labelPending);
        }
        if (StringDecoder._se_v1("").intern().equals(bizType) || StringDecoder._se_v1("").intern().equals(bizType)) {
            return context.getString(StringRes.labelProcessing);
        }
        if (StringDecoder._se_v1("").intern().equals(bizType) || StringDecoder._se_v1("").intern().equals(bizType)) {
            return normalizeText(StringDecoder._se_v1("").intern());
        }
        if (StringDecoder._se_v1("").intern().equals(bizType)) {
            return context.getString(StringRes.labelWithdraw);
        }
        if (StringDecoder._se_v1("").intern().equals(bizType)) {
            return context.getString(StringRes.labelIncome);
        }
        return context.getString(StringRes.labelExpense);
    }

    /**
     * Maps 16 known ledger types in order. Unlike normalizeText, an unknown value gives one fixed
     * constant rather than the raw string, and only null gives an empty string.
     */
    public static String normalizeLedgerType(String raw) {
        if (raw == null) {
            return "";
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        if (StringDecoder._se_v1("").intern().equals(raw)) {
            return StringDecoder._se_v1("").intern();
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Applies the text and the level styling together. Level 1 uses the pending resources, 2 the
     * failed ones and 3 the success ones. Level 0 and any other value fall to the default
     * resources, so the 0 that the status methods return for unknown input gets a neutral look.
     */
    public static void bindStatusView(TextView view, String text, int level) {
        if (view == null) {
            return;
        }
        view.setText(text == null ? "" : text);
        Context context = view.getContext();
        int bgRes;
        int colorRes;
        switch (level) {
            case 1:
                bgRes = DrawableRes.statusBackgroundPending;
                colorRes = ColorRes.statusTextPending;
                break;
            case 2:
                bgRes = DrawableRes.statusBackgroundFailed;
                colorRes = ColorRes.statusTextFailed;
                break;
            case 3:
                bgRes = DrawableRes.statusBackgroundSuccess;
                colorRes = ColorRes.statusTextSuccess;
                break;
            default:
                bgRes = DrawableRes.statusBackgroundDefault;
                colorRes = ColorRes.statusTextDefault;
                break;
        }
        view.setBackgroundResource(bgRes);
        // ContextCompat.getColor resolves the colour resource against the view's own context, so
        // theme-dependent colours follow the screen the view sits in.
        view.setTextColor(ContextCompat.getColor(context, colorRes));
    }
}
