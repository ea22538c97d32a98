package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.checkin.CheckinActivity;
import com.chat.uikit.contacts.ChooseContactsActivity;
import com.chat.uikit.realname.RealNameActivity;
import com.chat.uikit.wallet.RechargeActivity;
import com.chat.uikit.wallet.RechargeRecordActivity;
import com.chat.uikit.wallet.RedPacketDetailActivity;
import com.chat.uikit.wallet.RedPacketOpenDialog;
import com.chat.uikit.wallet.RedPacketSendActivity;
import com.chat.uikit.wallet.TransferActivity;
import com.chat.uikit.wallet.TransferDetailActivity;
import com.chat.uikit.wallet.TxPasswordActivity;
import com.chat.uikit.wallet.WalletActivity;
import com.chat.uikit.wallet.WithdrawAccountEditActivity;
import com.chat.uikit.wallet.WithdrawActivity;
import com.chat.uikit.wallet.WithdrawDetailActivity;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.res.StringRes;
import stub.WalletHandler;

/**
 * The wallet's jobs from the start: the launcher starts the app, the check-in screen's wallet button opens the
 * wallet home (as the app does), and each job goes on through the screens it opens, against the stand-in's
 * WalletHandler. The app's bodies carry one value (every key is ""), so the server learns only the field the
 * app writes last; where a form's other fields are lost the screen shows the server's refusal, and what other
 * users do (send, review, pay out) is done on the stand-in itself.
 */
public class WalletTest extends ScreenTest {

    @Before
    public void reset() {
        WalletHandler.reset();
    }

    private static Activity walletHome() throws Exception {
        Activity home = start("open " + CheckinActivity.class.getName(), "tap walletBtn");
        assertTrue(home instanceof WalletActivity);
        return home;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks u2 (a person the user has a conversation with) for the home screen's transfer or red packet tile. */
    private static Activity pickU2(Activity home, int tile) throws Exception {
        WKMsg msg = new WKMsg();
        msg.channelID = "u2";
        msg.channelType = WKChannelType.PERSONAL;
        msg.fromUID = "u2";
        msg.type = 1;
        msg.baseContentMsgModel = new WKTextContent("hi");
        WKIM.getInstance().getMsgManager().saveAndUpdateConversationMsg(msg, true);
        Activity picker = tap(home, tile);
        assertTrue(picker instanceof ChooseContactsActivity);
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        shadowOf(home).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        settle();
        return next(home);
    }

    private static Activity open(Activity from, Class<? extends Activity> screen, String extra) throws Exception {
        from.startActivity(new Intent(from, screen).putExtra("", extra));
        return next(from);
    }

    @Test
    public void homeShowsBalanceAndAvailable() throws Exception {
        WalletHandler.channelRecharge("u1", 5000, "bank", true, false);
        WalletHandler.setPassword(WalletHandler.user("u1"), "111111");
        WalletHandler.transfer(WalletHandler.user("u1"), "u2", 1200, "lunch", "111111");

        Activity home = walletHome();
        waitFor(() -> "50.00".equals(text(home, R.id.balanceText)));
        // available = balance - frozen; the cents' format string is hidden (""), so 3800 cents read "38"
        assertTrue(text(home, R.id.balanceLabel).endsWith("38"));
        assertEquals(home.getString(StringRes.Ed), text(home, R.id.txPasswordStatus));
    }

    /** The screen's mode extra and its "change" mode are both "": it always asks old, new, confirm. */
    @Test
    public void changingThePasswordOnlyTheConfirmationReachesTheServer() throws Exception {
        Activity screen = tap(walletHome(), R.id.txPasswordButton);
        assertTrue(screen instanceof TxPasswordActivity);
        for (String digits : new String[]{"246810", "135790", "135790"}) pin(screen.findViewById(R.id.pwdInput), digits);
        waitForToast("no transaction password is set");

        WalletHandler.setPassword(WalletHandler.user("u1"), "246810");
        assertEquals(screen.getString(StringRes.Cd), text(screen, R.id.titleText));
        for (String digits : new String[]{"246810", "135790", "135790"}) pin(screen.findViewById(R.id.pwdInput), digits);
        // The body keeps only the confirmation (all three keys are ""), so the old password never matches.
        waitForToast("wrong old password");
        assertEquals("246810", WalletHandler.password("u1"));
        assertEquals(screen.getString(StringRes.Cd), text(screen, R.id.titleText));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void rechargeHasNoChannelToPickAndItsRecordsComeBackAsAFailure() throws Exception {
        WalletHandler.addChannel("bank", "ICBC", "Shop Ltd", "6222000011112222");
        String paid = WalletHandler.channelRecharge("u1", 3000, "alipay", true, true).getString("order_no");

        Activity recharge = tap(walletHome(), R.id.rechargeButton);
        assertTrue(recharge instanceof RechargeActivity);
        // The list key and the error key are both "": the channel list arrives as a failure whose text is its JSON.
        waitFor(() -> toast() != null && toast().contains("Shop Ltd"));
        assertEquals(0, ((ViewGroup) recharge.findViewById(R.id.channelContainer)).getChildCount());
        // The amount pattern is hidden (""), so a typed amount reads as invalid before the channel is asked for.
        type(recharge, R.id.amountInput, "100");
        tap(recharge, R.id.submitButton);
        assertEquals(recharge.getString(app.res.Strings.rc_error_invalid_amount), toast());

        Activity records = tap(recharge, R.id.recordButton);
        waitFor(() -> toast() != null && toast().contains(paid));
        assertTrue(records instanceof RechargeRecordActivity);
        assertEquals(3000, WalletHandler.balance("u1"));
    }

    @Test
    public void payoutAccountFormIsRefusedAndAWithdrawalShowsItsDetail() throws Exception {
        asStaff();
        WalletHandler.setPassword(WalletHandler.user("u1"), "111111");
        WalletHandler.channelRecharge("u1", 20000, "bank", true, false);
        Activity home = walletHome();

        Activity editor = tap(tap(home, R.id.withdrawAccountButton), R.id.addAccountBtn);
        assertTrue(editor instanceof WithdrawAccountEditActivity);
        type(editor, R.id.holderNameEt, "Li Lei");
        type(editor, R.id.bankNameEt, "ICBC");
        type(editor, R.id.bankBranchEt, "Haidian");
        type(editor, R.id.accountNumberEt, "6222333344445555");
        tap(editor, R.id.submitBtn);
        payPassword("111111");
        // The form's body keeps only the pay password: the account number is lost.
        waitForToast("account number required");

        Activity withdraw = tap(home, R.id.withdrawButton);
        assertTrue(withdraw instanceof WithdrawActivity);
        // The payout accounts arrive as a failure (list key ""), so none is bound and "next" stays off.
        assertFalse(withdraw.findViewById(R.id.btnNext).isEnabled());

        String accountId = ((JSONObject) WalletHandler.saveAccount(WalletHandler.user("u1"), null, "bank", "Li Lei", "ICBC",
                "6222333344445555", true, "111111").body).getString("account_id");
        String orderNo = ((JSONObject) WalletHandler.withdraw(WalletHandler.user("u1"), accountId, 5000, "111111").body).getString("order_no");
        assertEquals(5000, WalletHandler.frozen("u1"));
        WalletHandler.settleWithdraw(orderNo, true, null);
        assertEquals(15000, WalletHandler.balance("u1"));

        Activity detail = open(home, WithdrawDetailActivity.class, orderNo);
        waitFor(() -> orderNo.equals(text(detail, R.id.orderNoText)));
        assertTrue(text(detail, R.id.accountText).startsWith("ICBC"));
        assertEquals(detail.getString(res.Strings.withdrawAmountFormat, "50.00"), text(detail, R.id.amountDescText));
        assertEquals(detail.getString(res.Strings.completedHint), text(detail, R.id.stepTwoHintText));
    }

    @Test
    public void transferFormTakesNoAmountAndTheReceiverConfirmsATransfer() throws Exception {
        asStaff();
        WalletHandler.setPassword(WalletHandler.user("u1"), "111111");
        WalletHandler.channelRecharge("u1", 10000, "bank", true, false);
        Activity home = walletHome();
        Activity form = pickU2(home, R.id.transferButton);
        assertTrue(form instanceof TransferActivity);
        waitFor(() -> form.findViewById(R.id.balanceText).getVisibility() == View.VISIBLE);
        type(form, R.id.amountInput, "25");
        type(form, R.id.noteInput, "rent");
        // The amount pattern is hidden (""): every typed amount reads as none, so the button stays off.
        assertFalse(form.findViewById(R.id.submitButton).isEnabled());
        tap(form, R.id.submitButton);
        assertEquals(null, dialog());

        String orderNo = ((JSONObject) WalletHandler.transfer(WalletHandler.user("u1"), "u2", 2500, "rent", "111111").body).getString("order_no");
        as("u2");
        Activity detail = open(home, TransferDetailActivity.class, orderNo);
        waitFor(() -> "rent".equals(text(detail, R.id.noteText)));
        type(detail, R.id.noteText, "");
        tap(detail, R.id.confirmButton);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the confirmation's answer is shown (the note again)
        waitFor(() -> WalletHandler.balance("u2") == 2500 && "rent".equals(text(detail, R.id.noteText)));
        assertEquals(7500, WalletHandler.balance("u1"));
        assertEquals(0, WalletHandler.frozen("u1"));
        type(detail, R.id.noteText, "");
        tap(detail, R.id.confirmButton);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // a second confirmation answers the claimed transfer (shown again) and moves nothing
        waitFor(() -> "rent".equals(text(detail, R.id.noteText)));
        assertEquals(2500, WalletHandler.balance("u2"));
        assertEquals(7500, WalletHandler.balance("u1"));

        as("u1");
        Activity mine = open(home, TransferDetailActivity.class, orderNo);
        waitFor(() -> orderNo.equals(text(mine, R.id.orderNoText)));
        assertEquals(View.GONE, mine.findViewById(R.id.claimButton).getVisibility());
    }

    @Test
    public void redPacketFormTakesNoAmountAndAGroupPacketIsClaimedOnceEach() throws Exception {
        asStaff();
        WalletHandler.setPassword(WalletHandler.user("u1"), "111111");
        WalletHandler.channelRecharge("u1", 5000, "bank", true, false);
        Activity home = walletHome();
        Activity form = pickU2(home, R.id.redPacketButton);
        assertTrue(form instanceof RedPacketSendActivity);
        type(form, R.id.amountEt, "3");
        // The amount pattern is hidden (""): the typed amount reads as none and "send" stays off.
        assertFalse(form.findViewById(R.id.sendBtn).isEnabled());

        WalletHandler.setPassword(WalletHandler.user("u2"), "222222");
        WalletHandler.channelRecharge("u2", 10000, "bank", true, false);
        String group = ((JSONObject) WalletHandler.sendRedPacket(WalletHandler.user("u2"), "g1", "group", 1000, 3, "luck", "222222").body).getString("packet_id");
        // The chat bubble opens this dialog for a red packet message.
        RedPacketOpenDialog open = new RedPacketOpenDialog(home, group, "u2", "luck", "", 3, "");
        open.show();
        open.findViewById(R.id.openButton).performClick();
        waitFor(() -> WalletHandler.balance("u1") > 5000);
        long mine = WalletHandler.balance("u1") - 5000;
        WalletHandler.claimRedPacket(WalletHandler.user("u3"), group);
        WalletHandler.claimRedPacket(WalletHandler.user("u4"), group);

        RedPacketOpenDialog again = new RedPacketOpenDialog(home, group, "u2", "luck", "", 3, "");
        again.show();
        again.findViewById(R.id.openButton).performClick();
        waitForToast("already claimed");
        assertEquals(5000 + mine, WalletHandler.balance("u1"));

        again.findViewById(R.id.detailButton).performClick();
        Activity detail = next(home);
        assertTrue(detail instanceof RedPacketDetailActivity);
        RecyclerView claims = detail.findViewById(R.id.claimRecyclerView);
        waitFor(() -> claims.getAdapter().getItemCount() == 3 && claims.findViewHolderForAdapterPosition(2) != null);
        assertEquals(detail.getString(StringRes.red_packet_claimed_summary, 3, "10"), text(detail, R.id.claimSummaryText));
        // The cents' format is hidden (""): 1000 cents read "10". The shares add up to it; the best luck's row is marked.
        String best = mine >= WalletHandler.balance("u3") && mine >= WalletHandler.balance("u4") ? "u1"
                : WalletHandler.balance("u3") >= WalletHandler.balance("u4") ? "u3" : "u4";
        assertEquals(1000, mine + WalletHandler.balance("u3") + WalletHandler.balance("u4"));
        for (int i = 0; i < 3; i++) {
            View row = claims.findViewHolderForAdapterPosition(i).itemView;
            boolean marked = row.findViewById(R.id.viewSelfMarker).getVisibility() == View.VISIBLE;
            assertEquals(best.equals(((TextView) row.findViewById(R.id.textClaimerName)).getText().toString()), marked);
        }
        assertEquals(9000, WalletHandler.balance("u2"));
        assertFalse(detail.findViewById(R.id.claimButton).isEnabled());
    }

    @Test
    public void aOneToOnePacketOpensOnlyForItsReceiver() throws Exception {
        WalletHandler.setPassword(WalletHandler.user("u2"), "222222");
        WalletHandler.channelRecharge("u2", 1000, "bank", true, false);
        String single = ((JSONObject) WalletHandler.sendRedPacket(WalletHandler.user("u2"), "u1", "single", 300, 1, "hi", "222222").body).getString("packet_id");
        Activity home = walletHome();
        as("u3");
        RedPacketOpenDialog open = new RedPacketOpenDialog(home, single, "u2", "hi", "", 1, "");
        open.show();
        open.findViewById(R.id.openButton).performClick();
        waitForToast("this red packet is not for you");
        assertEquals(0, WalletHandler.balance("u3"));
        assertEquals(300, WalletHandler.frozen("u2"));
    }

    /** The gate: the status it accepts is a hidden word (""), so a server's "approved" is still sent to verify; staff pass. */
    @Test
    public void realNameGateSendsTheUnverifiedToVerifyAndLetsStaffThrough() throws Exception {
        WalletHandler.setRealName("u1", "approved");
        Activity home = walletHome();
        assertTrue(tap(home, R.id.withdrawButton) == home);
        waitFor(() -> dialog() != null);
        AlertDialog gate = dialog();
        assertEquals(home.getString(StringRes.realNameDialogContent), shadowOf(gate).getMessage().toString());
        gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(RealNameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        asStaff();
        assertTrue(tap(home, R.id.withdrawButton) instanceof WithdrawActivity);
    }

    @Test
    public void aHarmlessMistakePerFormSendsNothing() throws Exception {
        WalletHandler.setPassword(WalletHandler.user("u1"), "111111");
        Activity home = walletHome();
        Activity password = tap(home, R.id.txPasswordButton);
        pin(password.findViewById(R.id.pwdInput), "12345");
        assertEquals(password.getString(StringRes.Cd), text(password, R.id.titleText));
        assertEquals(null, toast());

        asStaff();
        Activity editor = tap(tap(home, R.id.withdrawAccountButton), R.id.addAccountBtn);
        type(editor, R.id.holderNameEt, "Li Lei");
        tap(editor, R.id.submitBtn);
        assertEquals(editor.getString(StringRes.withdraw_account_incomplete), toast());
        assertEquals(null, dialog());
        assertEquals("111111", WalletHandler.password("u1"));
    }
}
