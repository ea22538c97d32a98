/*
 * Check-in activity settings: on or off, name, description, time window, time zone, grant mode,
 * entry visibility and rule text.
 */
package com.chat.uikit.checkin.entity;

public class CheckinConfig {
    public boolean enabled;
    public String activity_name;
    public String description;
    public String start_at;
    public String end_at;
    public String timezone;
    public String grant_mode;
    public boolean entry_visible;
    public String rule_text;
}
