/*
 * One month of check-in days: year, month and, for each day, its date, status and reward in cents.
 */
package com.chat.uikit.checkin.entity;

import java.util.List;

public class CheckinCalendar {
    public int year;
    public int month;
    public List<Day> days;

    public static class Day {
        public String date;
        public String status;
        public long reward_cents;
    }
}
