/*
 * Red packet: sender, greeting, channel and scope, status, count, total, claimed and refunded
 * figures, the best claimer's uid and its WalletClaim list.
 */
package com.chat.uikit.wallet.entity;

import java.util.List;

public class WalletRedPacket {
    public String packet_id;
    public String sender_uid;
    public String sender_name;
    public String greeting;
    public String channel_id;
    public String scope;
    public String status;
    public int count;
    public long total_cents;
    public String total_yuan;
    public int claimed_count;
    public long claimed_cents;
    public long refunded_cents;
    public String best_claimer_uid;
    public List<WalletClaim> claims;
}
