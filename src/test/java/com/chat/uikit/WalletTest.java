package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.AppConfig;
import com.chat.uikit.realname.RealNameActivity;
import com.chat.uikit.wallet.RealNameGuard;
import com.chat.uikit.wallet.TxPasswordActivity;
import com.chat.uikit.wallet.WithdrawDetailActivity;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletClaim;
import com.chat.uikit.wallet.entity.WalletClaimResult;
import com.chat.uikit.wallet.entity.WalletManualRecharge;
import com.chat.uikit.wallet.entity.WalletRecharge;
import com.chat.uikit.wallet.entity.WalletRedPacket;
import com.chat.uikit.wallet.entity.WalletTransfer;
import com.chat.uikit.wallet.entity.WalletWithdraw;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.WalletHandler;
import wallet.WalletRepository;

/**
 * The wallet's jobs through WalletRepository (the calls its screens make) and the screens that build, against
 * the stand-in's WalletHandler. The app's bodies carry one value (every key is ""), so the server learns only
 * the field the app writes last; other users' transfers and red packets are made on the stand-in itself.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WalletTest {

    private final WalletRepository repo = WalletRepository.getInstance();

    @BeforeClass
    public static void startServer() throws Exception {
        Launcher.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Launcher.stopServer();
    }

    @Before
    public void signIn() {
        WalletHandler.reset();
        Launcher.signIn();
    }

    private static void as(String uid) {
        AppConfig.getInstance().setUid(uid);
        AppConfig.getInstance().setToken("token-" + uid);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    private static void typePin(EditText pin, String digits) throws InterruptedException {
        pin.setText(digits);
        settle();
    }

    @Test
    public void job1_walletHomeReadsBalanceAndFrozenAmount() throws Exception {
        WalletHandler.channelRecharge("u1", 5000, "bank", true, false);
        WalletHandler.setPassword(WalletHandler.user("u1"), "111111");
        WalletHandler.transfer(WalletHandler.user("u1"), "u2", 1200, "lunch", "111111");

        Await.Outcome<WalletAccount> home = Await.call(cb -> repo.loadAccount(cb));
        assertEquals(5000, home.result.balance_cents);
        assertEquals("50.00", home.result.balance_yuan);
        assertEquals(1200, home.result.frozen_cents);
        assertTrue(home.result.has_tx_password);
        assertEquals("unverified", Await.<WalletAccount>call(cb -> repo.fetchWalletAccount(cb)).result.realname_status);
    }

    @Test
    public void job9_walletHomeScreenFromTheStartShowsBalanceAndAvailable() throws Exception {
        WalletHandler.channelRecharge("u1", 5000, "bank", true, false);
        WalletHandler.setPassword(WalletHandler.user("u1"), "111111");
        WalletHandler.transfer(WalletHandler.user("u1"), "u2", 1200, "lunch", "111111");

        android.app.Activity home = new Launcher().play(java.util.List.of("open com.chat.uikit.wallet.WalletActivity"));
        assertTrue(home instanceof com.chat.uikit.wallet.WalletActivity);
        TextView balance = home.findViewById(R.id.balanceText);
        TextView available = home.findViewById(R.id.balanceLabel);
        for (int i = 0; i < 20 && !"50.00".contentEquals(balance.getText()); i++) settle();
        assertEquals("50.00", balance.getText().toString());
        // available = balance - frozen; the cents' format string is hidden (""), so 3800 cents read "38"
        assertTrue(available.getText().toString().endsWith("38"));
    }

    @Test
    public void job2_setThenChangeTheTransactionPassword() throws Exception {
        Await.Outcome<JSONObject> set = Await.call(cb -> repo.verifyPassword("246810", "246810", cb));
        assertNull(set.failure);
        assertEquals("246810", WalletHandler.password("u1"));
        assertTrue(Await.<WalletAccount>call(cb -> repo.loadAccount(cb)).result.has_tx_password);

        // The screen's mode extra is "" and its "change" mode is "" too: it always asks old, new, confirm.
        ActivityController<TxPasswordActivity> screen = Robolectric.buildActivity(TxPasswordActivity.class).setup();
        EditText pin = screen.get().findViewById(R.id.w8);
        typePin(pin, "246810");
        typePin(pin, "135790");
        typePin(pin, "135790");
        // Only the confirmation reaches the server (all three keys are ""), so the old one cannot match.
        assertEquals("wrong old password", ShadowToast.getTextOfLatestToast());
        assertEquals("246810", WalletHandler.password("u1"));
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void job3_manualRechargeOrderProofRecordsDetailAndCancel() throws Exception {
        WalletHandler.addChannel("bank", "ICBC", "Shop Ltd", "6222000011112222");
        String request = WalletRepository.getOrCreateUuid("recharge-100");
        Await.Outcome<WalletManualRecharge> created = Await.call(cb -> repo.createManualRecharge("ch", 10000L, request, cb));
        String orderNo = created.result.order_no;
        Await.Outcome<WalletManualRecharge> again = Await.call(cb -> repo.createManualRecharge("ch", 10000L, request, cb));
        assertEquals(orderNo, again.result.order_no);

        Await.Outcome<WalletManualRecharge> proof = Await.call(cb -> repo.submitManualRechargeProof(orderNo, "wallet/proof/1.png", "paid at noon", cb));
        assertEquals("reviewing", proof.result.status);
        WalletManualRecharge detail = Await.<WalletManualRecharge>call(cb -> repo.getManualRechargeDetail(orderNo, cb)).result;
        assertEquals(10000, detail.amount_cents);
        assertEquals("100.00", detail.amount_yuan);
        assertEquals("reviewing", detail.status);

        String second = Await.<WalletManualRecharge>call(cb -> repo.createManualRecharge("ch", 500L, WalletRepository.newUuid(), cb)).result.order_no;
        assertNull(Await.<JSONObject>call(cb -> repo.cancelManualRecharge(second, cb)).failure);
        assertEquals("cancelled", Await.<WalletManualRecharge>call(cb -> repo.getManualRechargeDetail(second, cb)).result.status);
        assertEquals("the order is reviewing", Await.<JSONObject>call(cb -> repo.cancelManualRecharge(orderNo, cb)).failure);

        WalletHandler.reviewManualRecharge(orderNo, true, null);
        assertEquals(10000, WalletHandler.balance("u1"));

        // Records: the list key and the error key are both "", so the list comes back as the failure's text.
        Await.Outcome<Object> records = Await.call(cb -> repo.loadManualRecharges(null, 1, cb));
        assertTrue(records.failure, records.failure.contains(orderNo));

        String channelOrder = WalletHandler.channelRecharge("u1", 3000, "alipay", true, true).getString("order_no");
        WalletRecharge paid = Await.<WalletRecharge>call(cb -> repo.getRechargeDetail(channelOrder, cb)).result;
        assertEquals("paid", paid.status);
        assertTrue(paid.is_test);
        assertTrue(paid.paid_at > 0);
    }

    @Test
    public void job4_payoutAccountsAndWithdrawWithThreeStepDetail() throws Exception {
        WalletHandler.setPassword(WalletHandler.user("u1"), "111111");
        WalletHandler.channelRecharge("u1", 20000, "bank", true, false);
        // The form's body keeps only the pay password: the account number is lost.
        assertEquals("account number required",
                Await.call(cb -> repo.addWithdrawAccount("", "Li Lei", "ICBC", "Haidian", "6222333344445555", true, "111111", cb)).failure);
        String accountId = ((JSONObject) WalletHandler.saveAccount(WalletHandler.user("u1"), null, "bank", "Li Lei", "ICBC",
                "6222333344445555", true, "111111").body).getString("account_id");
        String spare = ((JSONObject) WalletHandler.saveAccount(WalletHandler.user("u1"), null, "bank", "Li Lei", "CCB",
                "6217000011110000", false, "111111").body).getString("account_id");
        assertEquals("wrong transaction password", Await.call(cb -> repo.deleteWithdrawAccount(spare, "000000", cb)).failure);
        assertNull(Await.call(cb -> repo.deleteWithdrawAccount(spare, "111111", cb)).failure);

        assertEquals("payout account required",
                Await.call(cb -> repo.createWithdraw(accountId, 5000L, "111111", WalletRepository.newUuid(), cb)).failure);
        String orderNo = ((JSONObject) WalletHandler.withdraw(WalletHandler.user("u1"), accountId, 5000, "111111").body).getString("order_no");
        assertEquals(5000, WalletHandler.frozen("u1"));
        WalletHandler.settleWithdraw(orderNo, true, null);
        assertEquals(15000, WalletHandler.balance("u1"));
        assertEquals(0, WalletHandler.frozen("u1"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WithdrawDetailActivity.class).putExtra("", orderNo);
        ActivityController<WithdrawDetailActivity> detail = Robolectric.buildActivity(WithdrawDetailActivity.class, intent).setup();
        settle();
        assertEquals(orderNo, ((TextView) detail.get().findViewById(R.id.orderNoText)).getText().toString());
        assertTrue(((TextView) detail.get().findViewById(R.id.accountText)).getText().toString().startsWith("ICBC"));
        assertEquals("paid", Await.<WalletWithdraw>call(cb -> repo.loadWithdrawDetail(orderNo, cb)).result.status);
    }

    @Test
    public void job5_transferClaimedByTheReceiverMovesTheMoney() throws Exception {
        WalletHandler.setPassword(WalletHandler.user("u1"), "111111");
        WalletHandler.channelRecharge("u1", 10000, "bank", true, false);
        // TransferActivity's body keeps only the password: the amount and receiver are lost.
        assertEquals("receiver required",
                Await.call(cb -> repo.createTransferOrder("u2", 2500L, "rent", "111111", WalletRepository.newUuid(), cb)).failure);

        String orderNo = ((JSONObject) WalletHandler.transfer(WalletHandler.user("u1"), "u2", 2500, "rent", "111111").body).getString("order_no");
        assertEquals(10000, WalletHandler.balance("u1"));
        as("u2");
        WalletTransfer pending = Await.<WalletTransfer>call(cb -> repo.loadTransferDetail(orderNo, cb)).result;
        assertEquals("pending", pending.status);
        assertEquals("rent", pending.note);
        assertEquals("u1", pending.from_uid);
        WalletTransfer claimed = Await.<WalletTransfer>call(cb -> repo.requestTransfer(orderNo, cb)).result;
        assertEquals("claimed", claimed.status);
        assertEquals(2500, WalletHandler.balance("u2"));
        as("u1");
        assertEquals("claimed", Await.<WalletTransfer>call(cb -> repo.loadTransferDetail(orderNo, cb)).result.status);
        assertEquals(7500, WalletHandler.balance("u1"));
        assertEquals(0, WalletHandler.frozen("u1"));
        as("u2");
        assertEquals("claimed", Await.<WalletTransfer>call(cb -> repo.requestTransfer(orderNo, cb)).result.status);
        assertEquals(2500, WalletHandler.balance("u2"));
    }

    @Test
    public void job6_redPacketsClaimOnceEachWithBestLuck() throws Exception {
        WalletHandler.setPassword(WalletHandler.user("u2"), "222222");
        WalletHandler.channelRecharge("u2", 10000, "bank", true, false);
        WalletHandler.setPassword(WalletHandler.user("u1"), "111111");
        assertEquals("receiver required",
                Await.call(cb -> repo.sendRedPacket("g1", "", 1000L, 3, "luck", "111111", WalletRepository.newUuid(), cb)).failure);

        String group = ((JSONObject) WalletHandler.sendRedPacket(WalletHandler.user("u2"), "g1", "group", 1000, 3, "luck", "222222").body).getString("packet_id");
        WalletClaimResult mine = Await.<WalletClaimResult>call(cb -> repo.claimRedPacket(group, WalletRepository.newUuid(), cb)).result;
        assertTrue(mine.amount_cents >= 1);
        assertEquals("already claimed", Await.call(cb -> repo.claimRedPacket(group, WalletRepository.newUuid(), cb)).failure);
        WalletHandler.claimRedPacket(WalletHandler.user("u3"), group);
        WalletHandler.claimRedPacket(WalletHandler.user("u4"), group);

        WalletRedPacket packet = Await.<WalletRedPacket>call(cb -> repo.loadRedPacket(group, cb)).result;
        assertEquals("finished", packet.status);
        assertEquals(3, packet.claimed_count);
        long sum = 0;
        WalletClaim best = packet.claims.get(0);
        for (WalletClaim c : packet.claims) {
            sum += c.amount_cents;
            if (c.amount_cents > best.amount_cents) best = c;
        }
        assertEquals(1000, sum);
        assertEquals(best.claimer_uid, packet.best_claimer_uid);
        assertEquals(9000, WalletHandler.balance("u2"));
        assertEquals(mine.amount_cents, WalletHandler.balance("u1"));

        String single = ((JSONObject) WalletHandler.sendRedPacket(WalletHandler.user("u2"), "u1", "single", 300, 1, "hi", "222222").body).getString("packet_id");
        as("u3");
        assertEquals("this red packet is not for you", Await.call(cb -> repo.claimRedPacket(single, WalletRepository.newUuid(), cb)).failure);
        as("u1");
        assertEquals(300, Await.<WalletClaimResult>call(cb -> repo.claimRedPacket(single, WalletRepository.newUuid(), cb)).result.amount_cents);
        assertEquals("finished", Await.<WalletRedPacket>call(cb -> repo.loadRedPacket(single, cb)).result.status);
    }

    /** The gate: the real-name status it accepts is a hidden word (""), so a server's "approved" is still sent to verify; staff pass. */
    @Test
    public void job7_realNameGateSendsTheUnverifiedToVerify() throws Exception {
        android.app.Activity screen = Robolectric.buildActivity(TxPasswordActivity.class).setup().get();
        boolean[] ran = {false};
        for (String status : new String[]{"unverified", "approved"}) {
            WalletHandler.setRealName("u1", status);
            ShadowAlertDialog.reset();
            RealNameGuard.runIfRealNameVerified(screen, () -> ran[0] = true);
            for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(screen.getString(R.string.realNameDialogContent), shadowOf(dialog).getMessage().toString());
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(RealNameActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        assertFalse(ran[0]);

        com.chat.base.entity.UserInfoEntity staff = new com.chat.base.entity.UserInfoEntity();
        staff.is_staff = 1;
        AppConfig.getInstance().saveUserInfo(staff);
        RealNameGuard.runIfRealNameVerified(screen, () -> ran[0] = true);
        assertTrue(ran[0]);
    }

    @Test
    public void job8_aShortPinSendsNothing() throws Exception {
        WalletHandler.setPassword(WalletHandler.user("u1"), "111111");
        ActivityController<TxPasswordActivity> screen = Robolectric.buildActivity(TxPasswordActivity.class).setup();
        EditText pin = screen.get().findViewById(R.id.w8);
        typePin(pin, "12345");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("111111", WalletHandler.password("u1"));
    }
}
