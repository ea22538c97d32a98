/*
 * Plain data holder with public fields and no logic, nesting a single next-tier record and a list
 * of per-tier records that each pair a day count with a reward amount.
 */
package com.chat.uikit.checkin.entity;

import java.util.List;

public class CheckinStatus {
    public boolean signed_today;
    public int streak_days;
    public int total_days;
    public int month_days;
    public long today_reward_cents;
    public long total_reward_cents;
    public String today;
    public boolean activity_enabled;
    public NextTier next_tier;
    public List<Tier> tiers;

    public static class NextTier {
        public int days;
        public long reward_cents;
        public int remaining_days;
    }

    public static class Tier {
        public int days;
        public long reward_cents;
        public boolean granted_this_cycle;
    }
}
