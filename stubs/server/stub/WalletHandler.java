/*
 * Keeps every wallet's state in static in-memory maps: users with balance, frozen amount, password
 * and ledger, plus the orders, payout accounts, transfers, red packets and their precomputed
 * shares, all changed under the class lock. register maps each wallet path on StubServer to a
 * handler; the user is taken from the request token, and the body is read as the single value
 * under the key "", which each route passes as the amount, password, remark or id while its other
 * arguments are null or zero. Writes wrapped in once are stored per user, path and request_id and
 * replayed on repeats. Money moves in cents: sending freezes the amount, and a claim, settlement
 * or refund then moves or releases it. The public static back-office methods (reset, review,
 * settle, refund, pay) change the same maps directly, so callers can put a user's orders into the
 * states the routes expect.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the backend's wallet area (the app's wallet.WalletService paths, wallet/...): per user a balance
 * and a frozen amount in cents, a transaction password, manual recharge orders (with proof, reviewed by the
 * back office) and channel recharges, payout accounts, withdrawals (frozen until paid or failed), transfers
 * (frozen until the receiver claims, refundable), red packets (shares fixed at sending and adding up to the
 * total, random for a group packet, best luck, one claim per user, remainder refunded) and the ledger.
 * A write answered once is answered the same for the same request_id.
 * The app's request bodies carry every field under the one key "" (its hidden keys), so a body holds one
 * value: the field the app writes last. Each route reads that value; a request whose other fields are lost
 * is answered as the server would answer a request without them. Errors are HTTP 400 {"": message}.
 * The signed-in user is the token's: "token-u1" is user u1.
 */
public final class WalletHandler {

    static final class User {
        final String uid;
        String name;
        long balance;
        long frozen;
        String password;
        String realname = "unverified";
        final List<JSONObject> ledger = new ArrayList<>();

        User(String uid) {
            this.uid = uid;
            this.name = uid;
        }
    }

    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, JSONObject> channels = new LinkedHashMap<>();
    private static final Map<String, JSONObject> manualRecharges = new LinkedHashMap<>();
    private static final Map<String, JSONObject> recharges = new LinkedHashMap<>();
    private static final Map<String, JSONObject> payoutAccounts = new LinkedHashMap<>();
    private static final Map<String, JSONObject> withdraws = new LinkedHashMap<>();
    private static final Map<String, JSONObject> transfers = new LinkedHashMap<>();
    private static final Map<String, JSONObject> packets = new LinkedHashMap<>();
    private static final Map<String, long[]> shares = new LinkedHashMap<>();
    private static final Map<String, StubServer.Response> answered = new LinkedHashMap<>();
    private static final AtomicLong numbers = new AtomicLong(1000);
    static Random random = new Random();

    private WalletHandler() {
    }

    public static void register(StubServer s) {
        s.route("GET", "wallet/account", r -> ok(account(user(r))));
        s.route("GET", "wallet/manual_channels", r -> list(new ArrayList<>(channels())));
        s.route("POST", "wallet/manual_recharges", r -> once(r, () -> createManualRecharge(user(r), null, value(r).isEmpty() ? 0 : Long.parseLong(value(r)))));
        s.route("GET", "wallet/manual_recharges", r -> list(own(manualRecharges, user(r), r.query.get("status"))));
        s.route("GET", "wallet/manual_recharges/{no}", r -> ok(find(manualRecharges, user(r), r.params.get("no"))));
        s.route("POST", "wallet/manual_recharges/{no}/proof", r -> submitProof(user(r), r.params.get("no"), null, value(r)));
        s.route("POST", "wallet/manual_recharges/{no}/cancel", r -> cancel(manualRecharges, user(r), r.params.get("no")));
        s.route("GET", "wallet/recharges", r -> list(own(recharges, user(r), null)));
        s.route("GET", "wallet/recharges/{no}", r -> ok(find(recharges, user(r), r.params.get("no"))));
        s.route("POST", "wallet/recharges/{no}/cancel", r -> cancel(recharges, user(r), r.params.get("no")));
        s.route("GET", "wallet/withdraw_accounts", r -> list(own(payoutAccounts, user(r), null)));
        s.route("POST", "wallet/withdraw_accounts", r -> saveAccount(user(r), null, r.query.get("channel_type"), null, null, null, false, value(r)));
        s.route("POST", "wallet/withdraw_accounts/update", r -> saveAccount(user(r), null, null, null, null, null, false, value(r)));
        s.route("POST", "wallet/withdraw_accounts/{id}/delete", r -> deleteAccount(user(r), r.params.get("id"), r.json().getString("pay_password")));
        s.route("POST", "wallet/payment_info", r -> paymentInfo(user(r), value(r)));
        s.route("POST", "wallet/withdraws", r -> once(r, () -> withdraw(user(r), null, 0, value(r))));
        s.route("GET", "wallet/withdraws", r -> list(own(withdraws, user(r), r.query.get("status"))));
        s.route("GET", "wallet/withdraws/{no}", r -> ok(find(withdraws, user(r), r.params.get("no"))));
        s.route("POST", "wallet/password", r -> setPassword(user(r), value(r)));
        s.route("POST", "wallet/password/change", r -> changePassword(user(r), null, value(r)));
        s.route("POST", "wallet/password/forgot", r -> error("ask the customer service to reset the password"));
        s.route("POST", "wallet/transfers", r -> once(r, () -> transfer(user(r), null, 0, null, value(r))));
        s.route("GET", "wallet/transfers/{no}", r -> transferDetail(user(r), r.params.get("no")));
        s.route("POST", "wallet/transfers/claim", r -> once(r, () -> claimTransfer(user(r), value(r))));
        s.route("POST", "wallet/transfers/confirm", r -> once(r, () -> claimTransfer(user(r), value(r))));
        s.route("POST", "wallet/red_packets", r -> once(r, () -> sendRedPacket(user(r), null, "single", 0, 1, null, value(r))));
        s.route("POST", "wallet/red_packets/group", r -> once(r, () -> sendRedPacket(user(r), null, "group", 0, 0, null, value(r))));
        s.route("GET", "wallet/red_packets/{id}", r -> packetDetail(r.params.get("id")));
        s.route("POST", "wallet/red_packets/claim", r -> once(r, () -> claimRedPacket(user(r), value(r))));
        s.route("GET", "wallet/ledger", r -> {
            synchronized (WalletHandler.class) {
                return list(new ArrayList<>(user(r).ledger));
            }
        });
    }

    // ---- the back office and the other users (used by the launcher's scripts and the tests) ----

    /** Forgets every user, order and answer. */
    public static synchronized void reset() {
        users.clear();
        channels.clear();
        manualRecharges.clear();
        recharges.clear();
        payoutAccounts.clear();
        withdraws.clear();
        transfers.clear();
        packets.clear();
        shares.clear();
        answered.clear();
    }

    public static synchronized User user(String uid) {
        return users.computeIfAbsent(uid, User::new);
    }

    public static synchronized void setName(String uid, String name) {
        user(uid).name = name;
    }

    /** The real-name status the wallet reports (the real-name review's outcome). */
    public static synchronized void setRealName(String uid, String status) {
        user(uid).realname = status;
    }

    public static synchronized long balance(String uid) {
        return user(uid).balance;
    }

    public static synchronized long frozen(String uid) {
        return user(uid).frozen;
    }

    public static synchronized String password(String uid) {
        return user(uid).password;
    }

    /** A manual recharge channel: where the user pays to, shown with its payee and QR image. */
    public static synchronized JSONObject addChannel(String type, String name, String payee, String accountNo) {
        JSONObject c = new JSONObject(true);
        c.put("channel_id", "ch" + numbers.incrementAndGet());
        c.put("channel_type", type);
        c.put("display_name", name);
        c.put("account_mask", mask(accountNo));
        c.put("payee_name", payee);
        c.put("qr_image", "wallet/qr/" + c.getString("channel_id") + ".png");
        channels.put(c.getString("channel_id"), c);
        return c;
    }

    /** A recharge through a payment channel; paid at once or left pending. */
    public static synchronized JSONObject channelRecharge(String uid, long cents, String channel, boolean paid, boolean test) {
        JSONObject o = order("R", uid, cents);
        o.put("channel", channel);
        o.put("is_test", test);
        if (test) o.put("test_notice", "test order: no money was paid");
        o.put("expires_at", now() + 1800);
        o.put("paid_at", 0L);
        o.put("status", "pending");
        recharges.put(o.getString("order_no"), o);
        if (paid) payRecharge(o.getString("order_no"));
        return o;
    }

    public static synchronized JSONObject payRecharge(String orderNo) {
        JSONObject o = recharges.get(orderNo);
        if (!"pending".equals(o.getString("status"))) return o;
        o.put("status", "paid");
        o.put("paid_at", now());
        credit(user(o.getString("uid")), o.getLongValue("amount_cents"), "recharge", orderNo, o.getString("channel"));
        return o;
    }

    /** The back office's review of a manual recharge: approval credits the balance. */
    public static synchronized JSONObject reviewManualRecharge(String orderNo, boolean approve, String reason) {
        JSONObject o = manualRecharges.get(orderNo);
        if (!"reviewing".equals(o.getString("status")) && !"pending".equals(o.getString("status"))) return o;
        o.put("status", approve ? "approved" : "rejected");
        if (approve) credit(user(o.getString("uid")), o.getLongValue("amount_cents"), "manual_recharge", orderNo, o.getString("display_name"));
        else o.put("reject_reason", reason);
        return o;
    }

    /** The back office pays a withdrawal out (it leaves the balance) or fails it (the amount is unfrozen). */
    public static synchronized JSONObject settleWithdraw(String orderNo, boolean paid, String reason) {
        JSONObject o = withdraws.get(orderNo);
        if (!"pending".equals(o.getString("status")) && !"processing".equals(o.getString("status"))) return o;
        User u = user(o.getString("uid"));
        long cents = o.getLongValue("amount_cents");
        u.frozen -= cents;
        if (paid) {
            u.balance -= cents;
            o.put("status", "paid");
            ledger(u, "withdraw", "out", cents, orderNo, o.getString("bank_name"));
        } else {
            o.put("status", "failed");
            o.put("fail_reason", reason);
        }
        return o;
    }

    public static synchronized JSONObject processWithdraw(String orderNo) {
        JSONObject o = withdraws.get(orderNo);
        if ("pending".equals(o.getString("status"))) o.put("status", "processing");
        return o;
    }

    /** An unclaimed transfer goes back to its sender. */
    public static synchronized JSONObject refundTransfer(String orderNo) {
        JSONObject t = transfers.get(orderNo);
        if (!"pending".equals(t.getString("status"))) return t;
        user(t.getString("from_uid")).frozen -= t.getLongValue("amount_cents");
        t.put("status", "refunded");
        return t;
    }

    /** What is left of a red packet goes back to its sender. */
    public static synchronized JSONObject refundRedPacket(String packetId) {
        JSONObject p = packets.get(packetId);
        if (!"active".equals(p.getString("status"))) return p;
        long left = p.getLongValue("total_cents") - p.getLongValue("claimed_cents");
        user(p.getString("sender_uid")).frozen -= left;
        p.put("refunded_cents", left);
        p.put("status", "refunded");
        return p;
    }

    // ---- bookkeeping ----

    public static synchronized StubServer.Response setPassword(User u, String password) {
        if (u.password != null) return error("the transaction password is already set");
        if (password == null || !password.matches("\\d{6}")) return error("the password must be 6 digits");
        u.password = password;
        return ok(account(u));
    }

    public static synchronized StubServer.Response changePassword(User u, String old, String password) {
        if (u.password == null) return error("no transaction password is set");
        if (!u.password.equals(old)) return error("wrong old password");
        if (password == null || !password.matches("\\d{6}")) return error("the password must be 6 digits");
        u.password = password;
        return ok(account(u));
    }

    public static synchronized StubServer.Response createManualRecharge(User u, String channelId, long cents) {
        if (cents <= 0) return error("amount required");
        JSONObject c = channelId == null ? null : channels.get(channelId);
        JSONObject o = order("M", u.uid, cents);
        if (c != null) {
            for (String k : new String[]{"channel_id", "channel_type", "display_name", "account_mask", "payee_name", "qr_image"}) {
                o.put(k, c.get(k));
            }
        }
        o.put("created_at", stamp(now()));
        o.put("expires_at", now() + 1800);
        o.put("status", "pending");
        manualRecharges.put(o.getString("order_no"), o);
        return ok(o);
    }

    public static synchronized StubServer.Response submitProof(User u, String orderNo, String proofUrl, String remark) {
        JSONObject o = find(manualRecharges, u, orderNo);
        if (o == null) return error("no such order");
        if (!"pending".equals(o.getString("status"))) return error("the order is " + o.getString("status"));
        o.put("proof_url", proofUrl);
        o.put("remark", remark);
        o.put("status", "reviewing");
        return ok(o);
    }

    private static synchronized StubServer.Response cancel(Map<String, JSONObject> orders, User u, String orderNo) {
        JSONObject o = find(orders, u, orderNo);
        if (o == null) return error("no such order");
        if (!"pending".equals(o.getString("status"))) return error("the order is " + o.getString("status"));
        o.put("status", "cancelled");
        return ok(o);
    }

    public static synchronized StubServer.Response saveAccount(User u, String accountId, String channelType, String holder,
                                                              String bankName, String accountNo, boolean isDefault, String password) {
        StubServer.Response refused = checkPassword(u, password);
        if (refused != null) return refused;
        JSONObject a = accountId == null ? null : find(payoutAccounts, u, accountId);
        if (accountId != null && a == null) return error("no such account");
        if (a == null && (accountNo == null || accountNo.isEmpty())) return error("account number required");
        if (a == null && (holder == null || holder.isEmpty())) return error("holder name required");
        for (JSONObject other : own(payoutAccounts, u, null)) {
            if (a == null && accountNo.equals(other.getString("account_no"))) {
                JSONObject existing = (JSONObject) other.clone();
                existing.put("existing", true);
                return ok(existing);
            }
        }
        if (a == null) {
            a = new JSONObject(true);
            a.put("account_id", "a" + numbers.incrementAndGet());
            a.put("uid", u.uid);
            a.put("channel_type", channelType);
            a.put("status", 1);
            payoutAccounts.put(a.getString("account_id"), a);
        }
        if (holder != null) a.put("holder_name", holder);
        if (bankName != null) {
            a.put("bank_name", bankName);
            a.put("bank_full_name", bankName);
        }
        if (accountNo != null) {
            a.put("account_no", accountNo);
            a.put("account_mask", mask(accountNo));
        }
        if (isDefault || own(payoutAccounts, u, null).size() == 1) {
            for (JSONObject other : own(payoutAccounts, u, null)) other.put("is_default", other == a);
        }
        return ok(a);
    }

    public static synchronized StubServer.Response deleteAccount(User u, String accountId, String password) {
        StubServer.Response refused = checkPassword(u, password);
        if (refused != null) return refused;
        JSONObject a = find(payoutAccounts, u, accountId);
        if (a == null) return error("no such account");
        payoutAccounts.remove(accountId);
        return ok(new JSONObject());
    }

    private static synchronized StubServer.Response paymentInfo(User u, String password) {
        StubServer.Response refused = checkPassword(u, password);
        if (refused != null) return refused;
        JSONObject info = new JSONObject(true);
        info.put("accounts", own(payoutAccounts, u, null).size());
        info.put("realname_status", u.realname);
        return ok(info);
    }

    public static synchronized StubServer.Response withdraw(User u, String accountId, long cents, String password) {
        StubServer.Response refused = checkPassword(u, password);
        if (refused != null) return refused;
        JSONObject a = accountId == null ? null : find(payoutAccounts, u, accountId);
        if (a == null) return error("payout account required");
        if (cents <= 0) return error("amount required");
        if (cents > u.balance - u.frozen) return error("insufficient balance");
        JSONObject o = order("W", u.uid, cents);
        for (String k : new String[]{"account_id", "channel_type", "holder_name", "account_mask", "bank_name", "bank_full_name"}) {
            o.put(k, a.get(k));
        }
        o.put("created_at", now());
        o.put("status", "pending");
        u.frozen += cents;
        withdraws.put(o.getString("order_no"), o);
        return ok(o);
    }

    public static synchronized StubServer.Response transfer(User u, String toUid, long cents, String note, String password) {
        StubServer.Response refused = checkPassword(u, password);
        if (refused != null) return refused;
        if (toUid == null || toUid.isEmpty()) return error("receiver required");
        if (toUid.equals(u.uid)) return error("cannot transfer to yourself");
        if (cents <= 0) return error("amount required");
        if (cents > u.balance - u.frozen) return error("insufficient balance");
        JSONObject t = order("T", u.uid, cents);
        t.put("from_uid", u.uid);
        t.put("to_uid", toUid);
        t.put("note", note);
        t.put("status", "pending");
        t.put("card_pushed", false);
        u.frozen += cents;
        transfers.put(t.getString("order_no"), t);
        return ok(t);
    }

    private static synchronized StubServer.Response transferDetail(User u, String orderNo) {
        JSONObject t = transfers.get(orderNo);
        if (t == null || !u.uid.equals(t.getString("from_uid")) && !u.uid.equals(t.getString("to_uid"))) {
            return error("no such transfer");
        }
        return ok(withNames(t));
    }

    public static synchronized StubServer.Response claimTransfer(User u, String orderNo) {
        JSONObject t = transfers.get(orderNo);
        if (t == null || !u.uid.equals(t.getString("to_uid"))) return error("no such transfer");
        if ("claimed".equals(t.getString("status"))) return ok(withNames(t));
        if (!"pending".equals(t.getString("status"))) return error("the transfer is " + t.getString("status"));
        User from = user(t.getString("from_uid"));
        long cents = t.getLongValue("amount_cents");
        from.frozen -= cents;
        from.balance -= cents;
        ledger(from, "transfer", "out", cents, orderNo, t.getString("note"));
        credit(u, cents, "transfer", orderNo, t.getString("note"));
        t.put("status", "claimed");
        return ok(withNames(t));
    }

    /** scope "single" (count 1, channelId the receiver) or "group" (channelId the group); shares fixed now. */
    public static synchronized StubServer.Response sendRedPacket(User u, String channelId, String scope, long cents, int count,
                                                                 String greeting, String password) {
        StubServer.Response refused = checkPassword(u, password);
        if (refused != null) return refused;
        if (channelId == null || channelId.isEmpty()) return error("receiver required");
        if (cents <= 0) return error("amount required");
        if (count <= 0) return error("count required");
        if (cents < count) return error("each share must be at least 0.01");
        if (cents > u.balance - u.frozen) return error("insufficient balance");
        JSONObject p = new JSONObject(true);
        p.put("packet_id", "P" + numbers.incrementAndGet());
        p.put("sender_uid", u.uid);
        p.put("greeting", greeting);
        p.put("channel_id", channelId);
        p.put("scope", scope);
        p.put("status", "active");
        p.put("count", count);
        p.put("total_cents", cents);
        p.put("total_yuan", yuan(cents));
        p.put("claimed_count", 0);
        p.put("claimed_cents", 0L);
        p.put("refunded_cents", 0L);
        p.put("claims", new JSONArray());
        u.frozen += cents;
        packets.put(p.getString("packet_id"), p);
        shares.put(p.getString("packet_id"), split(cents, count, "group".equals(scope)));
        return ok(p);
    }

    private static synchronized StubServer.Response packetDetail(String packetId) {
        JSONObject p = packets.get(packetId);
        if (p == null) return error("no such red packet");
        JSONObject answer = (JSONObject) p.clone();
        answer.put("sender_name", user(p.getString("sender_uid")).name);
        return ok(answer);
    }

    public static synchronized StubServer.Response claimRedPacket(User u, String packetId) {
        JSONObject p = packets.get(packetId);
        if (p == null) return error("no such red packet");
        if ("single".equals(p.getString("scope")) ? !u.uid.equals(p.getString("channel_id")) : u.uid.equals(p.getString("sender_uid"))) {
            return error("this red packet is not for you");
        }
        JSONArray claims = p.getJSONArray("claims");
        for (int i = 0; i < claims.size(); i++) {
            if (u.uid.equals(claims.getJSONObject(i).getString("claimer_uid"))) return error("already claimed");
        }
        if (!"active".equals(p.getString("status"))) return error("the red packet is " + p.getString("status"));
        int n = p.getIntValue("claimed_count");
        long share = shares.get(packetId)[n];
        User sender = user(p.getString("sender_uid"));
        sender.frozen -= share;
        sender.balance -= share;
        ledger(sender, "red_packet", "out", share, packetId, p.getString("greeting"));
        credit(u, share, "red_packet", packetId, p.getString("greeting"));
        JSONObject claim = new JSONObject(true);
        claim.put("claimer_uid", u.uid);
        claim.put("claimer_name", u.name);
        claim.put("amount_cents", share);
        claim.put("claimed_at", now());
        claims.add(claim);
        p.put("claimed_count", n + 1);
        p.put("claimed_cents", p.getLongValue("claimed_cents") + share);
        String best = p.getString("best_claimer_uid");
        long bestShare = -1;
        for (int i = 0; i < claims.size(); i++) {
            if (claims.getJSONObject(i).getLongValue("amount_cents") > bestShare) {
                bestShare = claims.getJSONObject(i).getLongValue("amount_cents");
                best = claims.getJSONObject(i).getString("claimer_uid");
            }
        }
        p.put("best_claimer_uid", best);
        if (n + 1 == p.getIntValue("count")) p.put("status", "finished");
        JSONObject result = new JSONObject(true);
        result.put("amount_cents", share);
        result.put("amount_yuan", yuan(share));
        result.put("is_best_luck", "finished".equals(p.getString("status")) && p.getIntValue("count") > 1 && u.uid.equals(best));
        return ok(result);
    }

    /** Shares adding up to cents, each at least one cent: equal for a single packet, random for a group. */
    static long[] split(long cents, int count, boolean random) {
        long[] out = new long[count];
        long left = cents;
        for (int i = 0; i < count - 1; i++) {
            int rest = count - i;
            long max = random ? Math.max(1, Math.min(left - (rest - 1), 2 * left / rest)) : left / rest;
            out[i] = random ? 1 + (long) (WalletHandler.random.nextDouble() * max) : max;
            out[i] = Math.min(out[i], left - (rest - 1));
            left -= out[i];
        }
        out[count - 1] = left;
        return out;
    }

    // ---- helpers ----

    private static StubServer.Response checkPassword(User u, String password) {
        if (u.password == null) return error("set a transaction password first");
        if (!u.password.equals(password)) return error("wrong transaction password");
        return null;
    }

    static synchronized void credit(User u, long cents, String type, String orderNo, String note) {
        u.balance += cents;
        ledger(u, type, "in", cents, orderNo, note);
    }

    private static void ledger(User u, String type, String direction, long cents, String orderNo, String note) {
        JSONObject item = new JSONObject(true);
        item.put("order_no", orderNo);
        item.put("biz_type", type);
        item.put("direction", direction);
        item.put("amount_cents", cents);
        item.put("amount_yuan", yuan(cents));
        item.put("note", note);
        item.put("created_at", stamp(now()));
        u.ledger.add(0, item);
    }

    private static JSONObject order(String prefix, String uid, long cents) {
        JSONObject o = new JSONObject(true);
        o.put("order_no", prefix + numbers.incrementAndGet());
        o.put("uid", uid);
        o.put("amount_cents", cents);
        o.put("amount_yuan", yuan(cents));
        return o;
    }

    private static JSONObject account(User u) {
        JSONObject a = new JSONObject(true);
        a.put("balance_cents", u.balance);
        a.put("balance_yuan", yuan(u.balance));
        a.put("frozen_cents", u.frozen);
        a.put("has_tx_password", u.password != null);
        a.put("realname_status", u.realname);
        return a;
    }

    private static JSONObject withNames(JSONObject t) {
        JSONObject answer = (JSONObject) t.clone();
        answer.put("claim_from_name", user(t.getString("from_uid")).name);
        answer.put("claim_to_name", user(t.getString("to_uid")).name);
        return answer;
    }

    private static synchronized List<JSONObject> own(Map<String, JSONObject> all, User u, String status) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all.values()) {
            if (u.uid.equals(o.getString("uid")) && (status == null || status.equals(o.getString("status")))) out.add(0, o);
        }
        return out;
    }

    private static synchronized JSONObject find(Map<String, JSONObject> all, User u, String id) {
        JSONObject o = all.get(id);
        return o != null && u.uid.equals(o.getString("uid")) ? o : null;
    }

    private static synchronized List<JSONObject> channels() {
        return new ArrayList<>(channels.values());
    }

    private interface Write {
        StubServer.Response run() throws Exception;
    }

    /** The first answer to a request id is the answer to every repeat of it. */
    private static StubServer.Response once(StubServer.Request r, Write write) throws Exception {
        String id = r.query.get("request_id");
        synchronized (WalletHandler.class) {
            String key = user(r).uid + "|" + r.path + "|" + id;
            StubServer.Response earlier = id == null ? null : answered.get(key);
            if (earlier != null) return earlier;
            StubServer.Response answer = write.run();
            if (id != null) answered.put(key, answer);
            return answer;
        }
    }

    private static User user(StubServer.Request r) {
        String token = r.token == null ? "" : r.token;
        return user(token.startsWith("token-") ? token.substring(6) : token);
    }

    /** The one value of an app's body: every field goes under the key "". */
    private static String value(StubServer.Request r) {
        String v = r.json().getString("");
        return v == null ? "" : v;
    }

    private static StubServer.Response ok(JSONObject o) {
        return o == null ? error("not found") : StubServer.Response.ok(o);
    }

    private static StubServer.Response list(List<JSONObject> items) {
        JSONObject o = new JSONObject();
        o.put("", new JSONArray(new ArrayList<>(items)));
        return StubServer.Response.ok(o);
    }

    private static StubServer.Response error(String msg) {
        JSONObject o = new JSONObject();
        o.put("", msg);
        return new StubServer.Response(400, o);
    }

    static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static String mask(String accountNo) {
        return accountNo == null || accountNo.length() < 4 ? accountNo : "**** " + accountNo.substring(accountNo.length() - 4);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String stamp(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(seconds * 1000));
    }
}
