package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the backend's daily check-in (checkin/config, checkin/status, checkin/sign, checkin/calendar,
 * checkin/history): one sign a day per user, a streak broken by a missed day, tier rewards granted once per
 * cycle of the longest tier and credited to the user's wallet balance (WalletHandler's), calendar and history computed from the signs.
 * Users are told apart by their token; days come from {@link ServerClock}. Objects carry their fields under
 * the entities' names; where the app reads one key through a hidden string (the history's list, the error
 * message) it stands under "".
 */
public final class CheckinHandler {
    /** Reward tiers: streak days within a cycle, reward in cents. The cycle is the longest tier. */
    static final int[][] TIERS = {{1, 10}, {3, 30}, {7, 100}};
    private static final int CYCLE = TIERS[TIERS.length - 1][0];

    private static final class Sign {
        LocalDate date;
        int streak;
        long reward;
        JSONArray grants = new JSONArray();
    }

    private static Map<String, TreeMap<LocalDate, Sign>> signs = new HashMap<>();
    private static int orders;

    private CheckinHandler() {
    }

    public static void register(StubServer s) {
        reset();
        s.route("GET", "checkin/config", r -> StubServer.Response.ok(config()));
        s.route("GET", "checkin/status", r -> user(r) == null ? unsigned() : StubServer.Response.ok(status(user(r))));
        s.route("POST", "checkin/sign", r -> user(r) == null ? unsigned() : sign(user(r)));
        s.route("GET", "checkin/calendar", r -> user(r) == null ? unsigned()
                : StubServer.Response.ok(calendar(user(r), Integer.parseInt(r.query.get("year")), Integer.parseInt(r.query.get("month")))));
        s.route("GET", "checkin/history", r -> user(r) == null ? unsigned()
                : StubServer.Response.ok(history(user(r), intOf(r.query.get("page"), 1), intOf(r.query.get("page_size"), 20))));
    }

    /** Forgets every sign-in and reward. */
    public static synchronized void reset() {
        signs = new HashMap<>();
        orders = 0;
    }

    private static String user(StubServer.Request r) {
        return r.token == null || r.token.isEmpty() ? null : r.token;
    }

    private static StubServer.Response unsigned() {
        return error(401, "not signed in");
    }

    /** An error as the app reads it: its error keys are hidden, so the message stands under "". */
    static StubServer.Response error(int status, String msg) {
        JSONObject o = new JSONObject();
        o.put("", msg);
        return new StubServer.Response(status, o);
    }

    private static int intOf(String v, int dflt) {
        return v == null || v.isEmpty() ? dflt : Integer.parseInt(v);
    }

    private static JSONObject config() {
        JSONObject o = new JSONObject(true);
        o.put("enabled", true);
        o.put("activity_name", "Daily check-in");
        o.put("description", "Sign in every day; longer streaks earn more.");
        o.put("start_at", "2000-01-01");
        o.put("end_at", "2099-12-31");
        o.put("timezone", "UTC");
        o.put("grant_mode", "wallet");
        o.put("entry_visible", true);
        o.put("rule_text", "One sign-in a day. Missing a day starts the streak again.");
        return o;
    }

    private static TreeMap<LocalDate, Sign> signsOf(String user) {
        return signs.computeIfAbsent(user, u -> new TreeMap<>());
    }

    /** The streak still running today (signed today or yesterday), else 0. */
    private static int liveStreak(TreeMap<LocalDate, Sign> mine, LocalDate today) {
        Map.Entry<LocalDate, Sign> last = mine.floorEntry(today);
        if (last == null || last.getKey().isBefore(today.minusDays(1))) return 0;
        return last.getValue().streak;
    }

    private static int cycleDay(int streak) {
        return streak == 0 ? 0 : (streak - 1) % CYCLE + 1;
    }

    private static synchronized JSONObject status(String user) {
        LocalDate today = ServerClock.today();
        TreeMap<LocalDate, Sign> mine = signsOf(user);
        int streak = liveStreak(mine, today);
        int day = cycleDay(streak);
        Sign todays = mine.get(today);
        long total = 0;
        int monthDays = 0;
        for (Sign sign : mine.values()) {
            total += sign.reward;
            if (YearMonth.from(sign.date).equals(YearMonth.from(today))) monthDays++;
        }
        JSONObject o = new JSONObject(true);
        o.put("signed_today", todays != null);
        o.put("activity_enabled", true);
        o.put("today", today.toString());
        o.put("streak_days", streak);
        o.put("month_days", monthDays);
        o.put("total_days", mine.size());
        o.put("today_reward_cents", todays == null ? 0 : todays.reward);
        o.put("total_reward_cents", total);
        JSONArray tiers = new JSONArray();
        int from = day == CYCLE ? 0 : day;
        for (int[] tier : TIERS) {
            JSONObject t = new JSONObject(true);
            t.put("days", tier[0]);
            t.put("reward_cents", tier[1]);
            t.put("granted_this_cycle", tier[0] <= day);
            tiers.add(t);
            if (tier[0] > from && !o.containsKey("next_tier")) {
                JSONObject next = new JSONObject(true);
                next.put("days", tier[0]);
                next.put("reward_cents", tier[1]);
                next.put("remaining_days", tier[0] - from);
                o.put("next_tier", next);
            }
        }
        o.put("tiers", tiers);
        return o;
    }

    private static synchronized StubServer.Response sign(String user) {
        LocalDate today = ServerClock.today();
        TreeMap<LocalDate, Sign> mine = signsOf(user);
        if (mine.containsKey(today)) return error(400, "already signed today");
        Sign sign = new Sign();
        sign.date = today;
        sign.streak = liveStreak(mine, today) + 1;
        int day = cycleDay(sign.streak);
        for (int[] tier : TIERS) {
            if (tier[0] != day) continue;
            JSONObject grant = new JSONObject(true);
            grant.put("tier_days", tier[0]);
            grant.put("reward_cents", tier[1]);
            grant.put("order_no", String.format("CK%s%04d", today.toString().replace("-", ""), ++orders));
            sign.grants.add(grant);
            sign.reward += tier[1];
        }
        mine.put(today, sign);
        if (sign.reward > 0) WalletHandler.credit(WalletHandler.user(user.startsWith("token-") ? user.substring(6) : user), sign.reward, "checkin", ((JSONObject) sign.grants.get(0)).getString("order_no"), null);
        JSONObject o = new JSONObject(true);
        o.put("sign_date", today.toString());
        o.put("streak_days", sign.streak);
        o.put("reward_cents", sign.reward);
        o.put("grants", sign.grants);
        return StubServer.Response.ok(o);
    }

    private static synchronized JSONObject calendar(String user, int year, int month) {
        LocalDate today = ServerClock.today();
        TreeMap<LocalDate, Sign> mine = signsOf(user);
        YearMonth ym = YearMonth.of(year, month);
        JSONArray days = new JSONArray();
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            LocalDate date = ym.atDay(d);
            Sign sign = mine.get(date);
            JSONObject day = new JSONObject(true);
            day.put("date", date.toString());
            day.put("status", sign != null ? "signed" : date.equals(today) ? "today" : date.isBefore(today) ? "missed" : "future");
            day.put("reward_cents", sign == null ? 0 : sign.reward);
            days.add(day);
        }
        JSONObject o = new JSONObject(true);
        o.put("year", year);
        o.put("month", month);
        o.put("days", days);
        return o;
    }

    private static synchronized JSONObject history(String user, int page, int pageSize) {
        List<Sign> newestFirst = new ArrayList<>(signsOf(user).descendingMap().values());
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * pageSize; i < Math.min(newestFirst.size(), page * pageSize); i++) {
            Sign sign = newestFirst.get(i);
            JSONObject item = new JSONObject(true);
            item.put("date", sign.date.toString());
            item.put("reward_cents", sign.reward);
            item.put("streak_days", sign.streak);
            items.add(item);
        }
        JSONObject o = new JSONObject(true);
        o.put("", items);
        o.put("page", page);
        o.put("page_size", pageSize);
        o.put("total", newestFirst.size());
        return o;
    }
}
