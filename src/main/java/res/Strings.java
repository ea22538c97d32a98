/*
 * Republishes string ids from the uikit R class as int constants, mostly for withdrawal screens,
 * with field names equal to the resource names.
 */
package res;

import com.chat.uikit.R;

/** The app's string resource ids under this name. */
public final class Strings {
    private Strings() {
    }

    /**
     * These are ids, not text; Context.getString turns one into the string for the current locale.
     */
    public static final int acceptedHint = R.string.acceptedHint;
    public static final int cardTailLabel = R.string.cardTailLabel;
    public static final int completedHint = R.string.completedHint;
    public static final int failReasonPrefix = R.string.failReasonPrefix;
    public static final int failReasonSuffix = R.string.failReasonSuffix;
    public static final int finalStepActiveHint = R.string.finalStepActiveHint;
    public static final int finalStepHint = R.string.finalStepHint;
    public static final int processingHint = R.string.processingHint;
    public static final int statusNormalLabel = R.string.statusNormalLabel;
    /**
     * For a format string, getString(id, args...) fills its placeholders.
     */
    public static final int withdrawAmountFormat = R.string.withdrawAmountFormat;
    public static final int withdrawDetailTitle = R.string.withdrawDetailTitle;
    public static final int withdrawRecordTitle = R.string.withdrawRecordTitle;
}
