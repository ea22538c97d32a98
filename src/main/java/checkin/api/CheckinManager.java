/*
 * Wraps the check-in HTTP endpoints behind one shared instance and turns their JSON replies into
 * entity objects. Each public request method builds an Observable from CheckinService and hands it
 * to the inherited request helper. On success it converts the JSON with a static parse method (or,
 * for history, inline) and passes the entity to the caller's callback. Failures are forwarded with
 * their code and message unchanged. The parse methods are static and keep no state, so they work
 * on JSON from any source. Every JSON key is obtained at runtime from StringDecoder and interned
 * before lookup.
 */
package checkin.api;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.uikit.checkin.entity.CheckinCalendar;
import com.chat.uikit.checkin.entity.CheckinConfig;
import com.chat.uikit.checkin.entity.CheckinHistoryItem;
import com.chat.uikit.checkin.entity.CheckinSignResult;
import com.chat.uikit.checkin.entity.CheckinStatus;

import app.net.ResultCallback;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.List;

public class CheckinManager extends WKBaseModel {
    /**
     * Holder idiom: the instance is built when Holder is first initialised, which happens on the
     * first getInstance call. JVM class initialisation ensures it is built exactly once, even when
     * several threads make that first call at the same time.
     */
    private abstract static class Holder {
        private static final CheckinManager manager = new CheckinManager();

        static CheckinManager get() {
            return manager;
        }
    }

    public static CheckinManager getInstance() {
        return Holder.get();
    }

    /**
     * Asks WKBaseModel for a CheckinService implementation on every call; this class keeps no
     * reference to it.
     */
    private CheckinService getService() {
        return WKBaseModel.createService(CheckinService.class);
    }

    /**
     * 获取今日签到状态
     */
    public void getStatus(final ResultCallback callback) {
        // The callback is a raw ResultCallback, so the caller receives the CheckinStatus as an
        // untyped value and must cast it.
        Observable<JSONObject> observable = getService().getStatus();
        request(observable, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // parseStatus does not throw on bad content, so a malformed reply reaches
                // onSuccess as a partly or fully default CheckinStatus rather than producing a
                // failure callback.
                CheckinStatus status = parseStatus(response);
                callback.onSuccess(status);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 执行签到
     */
    public void sign(final ResultCallback callback) {
        // The sign request always posts an empty JSON object as its body.
        JSONObject body = new JSONObject();
        Observable<JSONObject> observable = getService().sign(body);
        request(observable, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                CheckinSignResult result = parseSignResult(response);
                callback.onSuccess(result);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 获取签到日历
     */
    public void getCalendar(int year, int month, final ResultCallback callback) {
        // year and month are put into the query string exactly as given; no range check happens
        // here.
        Observable<JSONObject> observable = getService().getCalendar(year, month);
        request(observable, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                CheckinCalendar calendar = parseCalendar(response);
                callback.onSuccess(calendar);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 获取签到历史记录
     */
    public void getRecords(int page, int pageSize, final ResultCallback callback) {
        Observable<JSONObject> observable = getService().getHistory(page, pageSize);
        request(observable, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The list starts empty. A reply without the items array, or with only null
                // entries, therefore still reaches the caller as an empty list, never null.
                List<CheckinHistoryItem> list = new ArrayList<>();
                String kItems=StringDecoder._se_v1("");
                JSONArray arr = response.getJSONArray(kItems.intern());
                if (arr != null) {
                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        // Null array elements are skipped, so the result can be shorter than the
                        // array.
                        if (obj != null) {
                            CheckinHistoryItem item = new CheckinHistoryItem();
                            String kDate=StringDecoder._se_v1("");
                            item.date = obj.getString(kDate.intern());
                            // When the first date key is missing or empty, a second key is tried.
                            // If that one is also absent, date stays null.
                            if (item.date == null || item.date.isEmpty()) {
                                String kFallbackDate=StringDecoder._se_v1("");
                                item.date = obj.getString(kFallbackDate.intern());
                            }
                            String kReward=StringDecoder._se_v1("");
                            // fastjson's getLongValue and getIntValue return 0 for missing keys,
                            // so an absent reward or streak reads as 0.
                            item.reward_cents = obj.getLongValue(kReward.intern());
                            String kStreak=StringDecoder._se_v1("");
                            item.streak_days = obj.getIntValue(kStreak.intern());
                            list.add(item);
                        }
                    }
                }
                // Unlike the parse methods, this inline parsing has no try/catch. A fastjson
                // conversion exception here propagates out of onSuccess instead of being
                // swallowed.
                callback.onSuccess(list);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * 获取签到活动配置
     */
    public void getConfig(final ResultCallback callback) {
        Observable<JSONObject> observable = getService().getConfig();
        request(observable, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                CheckinConfig config = parseConfig(response);
                callback.onSuccess(config);
            }
            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    // --- 解析方法 ---

    public static CheckinStatus parseStatus(JSONObject obj) {
        CheckinStatus status = new CheckinStatus();
        // A null reply returns a CheckinStatus holding its field defaults instead of null.
        if (obj == null) return status;
        // Any exception is swallowed. Fields assigned before it keep their parsed values and the
        // rest keep their defaults, so callers cannot tell a partial parse from a complete one.
        try {
            String kSigned=StringDecoder._se_v1("");
            status.signed_today = obj.getBooleanValue(kSigned.intern());
            String kEnabled=StringDecoder._se_v1("");
            status.activity_enabled = obj.getBooleanValue(kEnabled.intern());
            String kToday=StringDecoder._se_v1("");
            status.today = obj.getString(kToday.intern());
            String kStreak=StringDecoder._se_v1("");
            status.streak_days = obj.getIntValue(kStreak.intern());
            String kMonth=StringDecoder._se_v1("");
            status.month_days = obj.getIntValue(kMonth.intern());
            String kTot=StringDecoder._se_v1("");
            status.total_days = obj.getIntValue(kTot.intern());
            String kTR=StringDecoder._se_v1("");
            status.today_reward_cents = obj.getLongValue(kTR.intern());
            String kTotR=StringDecoder._se_v1("");
            status.total_reward_cents = obj.getLongValue(kTotR.intern());

            String kNext=StringDecoder._se_v1("");
            JSONObject nextTier = obj.getJSONObject(kNext.intern());
            // The reward and days keys are resolved once here and reused for the next tier and for
            // every entry of the tiers list.
            String kReward=StringDecoder._se_v1("");
            String kDays=StringDecoder._se_v1("");
            // next_tier is assigned only when the nested object is present; otherwise it keeps its
            // default.
            if (nextTier != null) {
                CheckinStatus.NextTier next = new CheckinStatus.NextTier();
                next.days = nextTier.getIntValue(kDays.intern());
                next.reward_cents = nextTier.getLongValue(kReward.intern());
                next.remaining_days = nextTier.getIntValue(StringDecoder._se_v1("").intern());
                status.next_tier = next;
            }

            JSONArray tiersArr = obj.getJSONArray(StringDecoder._se_v1("").intern());
            // tiers is replaced by a fresh list only when the array exists, and null elements are
            // skipped. Without the array the field is left untouched.
            if (tiersArr != null) {
                status.tiers = new ArrayList<>();
                for (int i = 0; i < tiersArr.size(); i++) {
                    JSONObject t = tiersArr.getJSONObject(i);
                    if (t != null) {
                        CheckinStatus.Tier tier = new CheckinStatus.Tier();
                        tier.days = t.getIntValue(kDays.intern());
                        tier.reward_cents = t.getLongValue(kReward.intern());
                        tier.granted_this_cycle = t.getBooleanValue(StringDecoder._se_v1("").intern());
                        status.tiers.add(tier);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return status;
    }

    public static CheckinSignResult parseSignResult(JSONObject obj) {
        CheckinSignResult result = new CheckinSignResult();
        // A null reply returns a default CheckinSignResult rather than null.
        if (obj == null) return result;
        try {
            String kSign=StringDecoder._se_v1("");
            result.sign_date = obj.getString(kSign.intern());
            String kStreak=StringDecoder._se_v1("");
            result.streak_days = obj.getIntValue(kStreak.intern());
            // The same reward key is used for the top-level reward and for each grant's reward.
            String kReward=StringDecoder._se_v1("");
            result.reward_cents = obj.getLongValue(kReward.intern());
            JSONArray grants = obj.getJSONArray(StringDecoder._se_v1("").intern());
            // grants is set only when the array is present; null grant entries are skipped.
            if (grants != null) {
                result.grants = new ArrayList<>();
                for (int i = 0; i < grants.size(); i++) {
                    JSONObject g = grants.getJSONObject(i);
                    if (g != null) {
                        CheckinSignResult.Grant grant = new CheckinSignResult.Grant();
                        String kTier=StringDecoder._se_v1("");
                        grant.tier_days = g.getIntValue(kTier.intern());
                        grant.reward_cents = g.getLongValue(kReward.intern());
                        String kOrder=StringDecoder._se_v1("");
                        grant.order_no = g.getString(kOrder.intern());
                        result.grants.add(grant);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    public static CheckinCalendar parseCalendar(JSONObject obj) {
        CheckinCalendar calendar = new CheckinCalendar();
        // A null reply yields a default CheckinCalendar rather than null.
        if (obj == null) return calendar;
        try {
            String kYear=StringDecoder._se_v1("");
            calendar.year = obj.getIntValue(kYear.intern());
            String kMonth=StringDecoder._se_v1("");
            calendar.month = obj.getIntValue(kMonth.intern());
            String kDays=StringDecoder._se_v1("");
            JSONArray daysArr = obj.getJSONArray(kDays.intern());
            if (daysArr != null) {
                calendar.days = new ArrayList<>();
                // The per-day keys are resolved once before the loop rather than for each element.
                String kDate=StringDecoder._se_v1("");
                String kStatus=StringDecoder._se_v1("");
                String kRew=StringDecoder._se_v1("");
                for (int i = 0; i < daysArr.size(); i++) {
                    JSONObject d = daysArr.getJSONObject(i);
                    if (d != null) {
                        CheckinCalendar.Day day = new CheckinCalendar.Day();
                        day.date = d.getString(kDate.intern());
                        day.status = d.getString(kStatus.intern());
                        day.reward_cents = d.getLongValue(kRew.intern());
                        calendar.days.add(day);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return calendar;
    }

    public static CheckinConfig parseConfig(JSONObject obj) {
        CheckinConfig config = new CheckinConfig();
        // A null reply yields a default CheckinConfig rather than null.
        if (obj == null) return config;
        // All fields are read from the top-level object in order, so an exception midway leaves
        // the later fields at their defaults.
        try {
            String kEn=StringDecoder._se_v1("");
            config.enabled = obj.getBooleanValue(kEn.intern());
            String kName=StringDecoder._se_v1("");
            config.activity_name = obj.getString(kName.intern());
            String kDesc=StringDecoder._se_v1("");
            config.description = obj.getString(kDesc.intern());
            String kSAt=StringDecoder._se_v1("");
            config.start_at = obj.getString(kSAt.intern());
            String kEAt=StringDecoder._se_v1("");
            config.end_at = obj.getString(kEAt.intern());
            String kTz=StringDecoder._se_v1("");
            config.timezone = obj.getString(kTz.intern());
            String kGrantMode=StringDecoder._se_v1("");
            config.grant_mode = obj.getString(kGrantMode.intern());
            String kEntry=StringDecoder._se_v1("");
            config.entry_visible = obj.getBooleanValue(kEntry.intern());
            String kRule=StringDecoder._se_v1("");
            config.rule_text = obj.getString(kRule.intern());
        } catch (Exception e) {
            // ignore
        }
        return config;
    }
}
