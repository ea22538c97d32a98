/*
 * Builds one team on the server before both tests, moving the server clock between additions so
 * that each join falls in a chosen month and day. The screens under test then read their figures
 * from that team as of the clock's last setting. The invite screen and its reward screen are
 * checked for Ann's code, counts, tiers and share link. The records, tree and members screens are
 * checked for filters, expansion, paging and search, including taps made while a load is still
 * running.
 */
package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.teaminvite.TeamRecordsActivity;
import com.chat.uikit.teaminvite.TeamRewardActivity;
import com.chat.uikit.user.UserDetailActivity;

import java.time.LocalDateTime;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import stub.ServerClock;
import stub.TeamHandler;
import stub.WalletHandler;

/**
 * Team invite: my code, share link, stats and reward tiers; the month's invite records with the
 * settled filter, the team tree and the members with search. The server's team: Boss invited Ann (the
 * signed-in user); Ann invited Bob in February and Carol, Dan and Fay in March (three tiers' worth of invites:
 * Bob, Carol and Dan are settled); Carol invited 19 members.
 */
public class TeamInviteTest extends ScreenTest {

    /**
     * Ann's invite code, returned by addUser. The invite screen and its share link must show it.
     */
    static String annCode;

    /**
     * The order of additions matters. An inviter's code must exist before its invitees are added,
     * and each join is stamped with the clock value set just before it.
     */
    @BeforeClass
    public static void team() {
        // Clears wallet balances, so Ann's later balance of 100 + 500 counts only the rewards this
        // team earns.
        WalletHandler.reset();
        ServerClock.set(LocalDateTime.of(2025, 1, 5, 9, 0));
        // Boss has no inviter (null code). His code makes Ann his invitee.
        String bossCode = TeamHandler.addUser("u0", "Boss", "token-u0", null);
        annCode = TeamHandler.addUser(Launcher.UID, "Ann", Launcher.TOKEN, bossCode);
        ServerClock.set(LocalDateTime.of(2025, 2, 20, 9, 0));
        // Bob joins in an earlier month than the final clock. He counts toward the direct and
        // total figures but not toward this month's three.
        TeamHandler.addUser("b1", "Bob", "token-b1", annCode);
        ServerClock.set(LocalDateTime.of(2025, 3, 9, 9, 0));
        String carolCode = TeamHandler.addUser("c1", "Carol", "token-c1", annCode);
        // Dan and Fay join on the same day as the final clock, which gives the "today" count of 2.
        ServerClock.set(LocalDateTime.of(2025, 3, 10, 8, 0));
        TeamHandler.addUser("c2", "Dan", "token-c2", annCode);
        TeamHandler.addUser("c3", "Fay", "token-c3", annCode);
        // Carol's 19 invitees are indirect for Ann. They raise the total to 4 + 19 = 23, but the
        // direct count stays 4.
        for (int i = 1; i <= 19; i++) TeamHandler.addUser("m" + i, "Member " + i, "token-m" + i, carolCode);
        // The "now" every screen reads. Carol, Dan and Fay share its month (month count 3), and
        // Dan and Fay share its day.
        ServerClock.set(LocalDateTime.of(2025, 3, 10, 9, 0));
    }

    @AfterClass
    public static void resetClock() {
        ServerClock.reset();
    }

    private static int items(Activity a, int id) {
        // The adapter's item count for the RecyclerView with the given id.
        return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void inviteScreenShowsCodeShareLinkStatsAndRewardTiers() throws Exception {
        Activity a = start("open com.chat.uikit.teaminvite.TeamInviteActivity");
        // The figures arrive asynchronously, so the test waits until the month count, the total
        // and the reward section are all in place.
        waitFor(() -> "3".equals(text(a, R.id.monthCountTv)) && "23".equals(text(a, R.id.totalCountTv))
                && a.findViewById(R.id.rewardLayout).getVisibility() == View.VISIBLE);
        assertEquals(annCode, text(a, R.id.inviteCodeTv));
        assertEquals("Ann", text(a, R.id.nameTv));
        assertEquals(Launcher.UID, text(a, R.id.uidTv));
        assertEquals("4", text(a, R.id.directCountTv));
        assertEquals("2", text(a, R.id.todayCountTv));
        assertEquals(a.getString(R.string.teamInviteTodayCount, 2L), text(a, R.id.todaySummaryTv));
        // Four direct invites: tiers 1 and 3 granted, the next is 5 invites for 10.
        assertEquals(a.getString(R.string.teamInviteCount, 4), text(a, R.id.rewardInviteCountTv));
        // The next tier needs 5 invites. Progress 80 is 4 of 5 as a percentage.
        assertEquals(a.getString(R.string.teamInviteNextReward, 5, "10"), text(a, R.id.rewardNextTv));
        assertEquals(80, ((ProgressBar) a.findViewById(R.id.rewardProgressBar)).getProgress());
        assertEquals(4, ((LinearLayout) a.findViewById(R.id.rewardTierLayout)).getChildCount());
        // 100 + 500 are the rewards of the two tiers reached, credited to Ann since the reset.
        assertEquals(100 + 500, WalletHandler.balance(Launcher.UID));

        a.findViewById(R.id.shareBtn).performClick();
        // The share button starts a chooser. The share intent is its EXTRA_INTENT, whose text ends
        // with the server's base URL, "invite/" and Ann's code.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.teamInviteShareText, annCode) + Launcher.server.baseUrl() + "invite/" + annCode,
                share.getStringExtra(""));

        Activity rewards = tap(a, R.id.wkTitleRightLayout);
        assertTrue(rewards instanceof TeamRewardActivity);
        waitFor(() -> rewards.findViewById(R.id.confirmTopLayout).getVisibility() == View.VISIBLE);
        assertEquals("4", text(rewards, R.id.confirmMessageText));
        assertEquals("6", text(rewards, R.id.confirmProgressBar));
        assertEquals(a.getString(R.string.formatNextReward, 5, "10"), text(rewards, R.id.confirmDetailText));
        assertEquals(2, ((LinearLayout) rewards.findViewById(R.id.confirmFooterLayout)).getChildCount());
    }

    @Test
    public void recordsByMonthWithFilterTreeAndMembersWithSearch() throws Exception {
        Activity records = start("open com.chat.uikit.teaminvite.TeamInviteActivity", "tap recordsBtn");
        assertTrue(records instanceof TeamRecordsActivity);
        // Of the month's three records, two are settled: Carol and Dan. Bob is settled but joined
        // in an earlier month.
        waitFor(() -> "3".equals(text(records, R.id.totalCountText)) && items(records, R.id.recyclerView) == 3);
        assertEquals("2", text(records, R.id.settledCountText));
        records.findViewById(R.id.followersText).performClick();
        // The two filters split the month's three records into 1 and 2.
        waitFor(() -> items(records, R.id.recyclerView) == 1);
        assertEquals(records.getString(R.string.formatRecordTotal, 1L), text(records, R.id.countText));
        records.findViewById(R.id.followingText).performClick();
        waitFor(() -> items(records, R.id.recyclerView) == 2);
        // Another filter chosen while one loads: the chosen one's records are shown.
        records.findViewById(R.id.followersText).performClick();
        records.findViewById(R.id.levelText).performClick();
        // The loading field turning false shows no request is pending, and the last filter tapped
        // shows all 3 records.
        waitFor(() -> !(boolean) ReflectionHelpers.getField(records, "loading") && items(records, R.id.recyclerView) == 3);

        // The tree and members screens open from the home screen's menu.
        Activity tree = start("menu menu_team_tree");
        RecyclerView treeList = tree.findViewById(R.id.treeList);
        // Five rows before any expansion. The row at position 2 must be laid out before it can be
        // tapped.
        waitFor(() -> treeList.getAdapter().getItemCount() == 5 && treeList.findViewHolderForAdapterPosition(2) != null);
        treeList.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The expansion is synchronous. Position 2 is Carol's row, since tapping it adds her 19
        // invitees.
        assertEquals(5 + 19, treeList.getAdapter().getItemCount());
        waitFor(() -> treeList.findViewHolderForAdapterPosition(1) != null);
        treeList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(tree).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Position 1 is Bob's row, so his uid is passed to the user detail screen.
        assertEquals("b1", detail.getStringExtra(""));

        Activity members = start("menu menu_team_members");
        // The first page holds 20 of the 23 team members. The visible action button means more
        // pages remain.
        waitFor(() -> items(members, R.id.recyclerView) == 20);
        assertEquals(View.VISIBLE, members.findViewById(R.id.actionButton).getVisibility());
        members.findViewById(R.id.actionButton).performClick();
        members.findViewById(R.id.actionButton).performClick(); // again while page 2 loads: still page 2
        waitFor(() -> items(members, R.id.recyclerView) == 23);
        // page stays 2, so the second tap fetched no third page. The button is hidden once all 23
        // are shown.
        assertEquals(2, (int) ReflectionHelpers.getField(members, "page"));
        assertEquals(View.GONE, members.findViewById(R.id.actionButton).getVisibility());
        ((TextView) members.findViewById(R.id.messageEdit)).setText("Carol");
        members.findViewById(R.id.sendButton).performClick();
        // Searching "Carol" narrows the list to her single row.
        waitFor(() -> items(members, R.id.recyclerView) == 1);
        // Another keyword searched while one loads: the last keyword's members are shown.
        ((TextView) members.findViewById(R.id.messageEdit)).setText("");
        members.findViewById(R.id.sendButton).performClick();
        ((TextView) members.findViewById(R.id.messageEdit)).setText("Carol");
        members.findViewById(R.id.sendButton).performClick();
        // After an empty search and then "Carol", only the last keyword's single match may remain
        // once loading ends.
        waitFor(() -> !(boolean) ReflectionHelpers.getField(members, "loading") && items(members, R.id.recyclerView) == 1);
    }
}
