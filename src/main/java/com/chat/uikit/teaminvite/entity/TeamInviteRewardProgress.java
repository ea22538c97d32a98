/*
 * Data holder without logic: four int totals plus a list of RewardTier entries, each two ints and
 * a granted flag.
 */
package com.chat.uikit.teaminvite.entity;

import java.util.List;

public class TeamInviteRewardProgress {
    public int invite_count;
    public int next_count;
    public int next_reward_cents;
    public int total_granted_cents;
    public List<RewardTier> tiers;

    public static class RewardTier {
        public int invite_count;
        public int reward_cents;
        public boolean granted;
    }
}
