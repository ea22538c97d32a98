/*
 * Republishes layout ids from the uikit R class as int constants, mostly list items for the wallet
 * and team screens.
 */
package res;

import com.chat.uikit.R;

/** The app's layout resource ids under this name. */
public final class LayoutRes {
    /**
     * Several fields here drop the wallet_ prefix of their layout file. F2, for example, holds
     * wallet_tx_pwd_input.
     */
    public static final int F2 = R.layout.wallet_tx_pwd_input;
    public static final int itemClaim = R.layout.wallet_item_claim;
    public static final int item_read_receipt = R.layout.item_read_receipt;
    public static final int itemLedger = R.layout.wallet_item_ledger;
    public static final int itemTorbeTra = R.layout.item_torbe_tra;
    public static final int itemWalletRecord = R.layout.wallet_item_record;
    public static final int itemWithdrawAccount = R.layout.wallet_item_withdraw_account;

    private LayoutRes() {
    }

    /**
     * The private constructor above does not affect these static fields; each one reads only its R
     * id.
     */
    public static final int dialog_checkin_result = R.layout.dialog_checkin_result;
    public static final int itemRewardTier = R.layout.item_reward_tier;
    public static final int itemTeamInviteRecord = R.layout.item_team_invite_record;
    public static final int itemTeamMember = R.layout.item_team_member;
    public static final int itemTeamTree = R.layout.item_team_tree;
}
