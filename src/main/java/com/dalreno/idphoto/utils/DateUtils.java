/*
 * Computes date boundaries relative to the current clock (today, yesterday, tomorrow, the
 * Monday-based week, month, previous month, year), offsets and compares dates, splits months into
 * lists of sample days, and parses or formats date strings. Most boundary methods move a
 * GregorianCalendar in the default time zone and then snap it through getDayStartTime or
 * getDayEndTime to 00:00:00.000 or 23:59:59.999. Month arguments differ by method: getNowMonth
 * returns 1 to 12, and getStartMonthDate and getEndMonthDate take that form, while getTimeList
 * takes the 0 to 11 Calendar index. Formatting uses the app locale and Config.TIME_ZONE, but the
 * getDateFromStr parsers use Locale.CHINA and the default time zone.
 */
package com.dalreno.idphoto.utils;

import com.dalreno.idphoto.Config;
import com.dalreno.idphoto.InitApp;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateUtils {
    /**
     * Midnight today in the default time zone, with milliseconds cleared.
     */
    public static Date getDayBegin() {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static Date getDayEnd() {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        return cal.getTime();
    }

    public static Date getBeginDayOfYesterday() {
        Calendar cal = new GregorianCalendar();
        cal.setTime(getDayBegin());
        // add() rolls across month and year boundaries.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return cal.getTime();
    }

    public static Date getEndDayOfYesterday() {
        Calendar cal = new GregorianCalendar();
        cal.setTime(getDayEnd());
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return cal.getTime();
    }

    public static Date getBeginDayOfTomorrow() {
        Calendar cal = new GregorianCalendar();
        cal.setTime(getDayBegin());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    public static Date getEndDayOfTomorrow() {
        Calendar cal = new GregorianCalendar();
        cal.setTime(getDayEnd());
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    public static Date getBeginDayOfWeek() {
        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date());
        // SUNDAY is 1 and becomes 8 so weeks start on Monday: Sunday gives 2 - 8 = -6, Wednesday
        // gives 2 - 4 = -2.
        int dayofweek = cal.get(Calendar.DAY_OF_WEEK);
        if (dayofweek == Calendar.SUNDAY) {
            dayofweek += 7;
        }

        cal.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY - dayofweek);
        return getDayStartTime(cal.getTime());
    }

    /**
     * Six days after Monday's start is Sunday, which getDayEndTime then moves to 23:59:59.999.
     */
    public static Date getEndDayOfWeek() {
        Calendar cal = new GregorianCalendar();
        cal.setTime(getBeginDayOfWeek());
        cal.add(Calendar.DAY_OF_WEEK, 6);
        return getDayEndTime(cal.getTime());
    }

    public static Date getBeginDayOfMonth() {
        Calendar cal = new GregorianCalendar();
        // getNowMonth is 1-based, hence the minus one; the time of day carried over from now is
        // cleared by getDayStartTime.
        cal.set(getNowYear(), getNowMonth() - 1, 1);
        return getDayStartTime(cal.getTime());
    }

    public static Date getEndDayOfMonth() {
        Calendar cal = new GregorianCalendar();
        // Day 1 is set first so getActualMaximum reads the current month's length, for example 29
        // in a leap-year February, before that last day is set.
        cal.set(getNowYear(), getNowMonth() - 1, 1);
        int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(getNowYear(), getNowMonth() - 1, day);
        return getDayEndTime(cal.getTime());
    }

    /**
     * Adds preMonth months, going back when negative, then takes day 1 at midnight: 15 March with
     * preMonth -2 gives 1 January 00:00.
     */
    public static Date getDayOfPreMonth(long currentTimeMillis,int preMonth) {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(currentTimeMillis);
        cal.add(Calendar.MONTH, preMonth);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return getDayStartTime(cal.getTime());
    }

    public static Date getBeginDayOfPreMonth() {
        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return getDayStartTime(cal.getTime());
    }

    public static Date getEndDayOfPreMonth() {
        Calendar cal = new GregorianCalendar();
        // Calendar.add keeps the day within the new month, so 31 March becomes the last day of
        // February before the maximum day is set.
        cal.add(Calendar.MONTH, -1);

        int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return getDayEndTime(cal.getTime());
    }

    public static Date getBeginDayOfYear() {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, getNowYear());
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return getDayStartTime(cal.getTime());
    }

    public static Date getEndDayOfYear() {
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.YEAR, getNowYear());
        cal.set(Calendar.MONTH, Calendar.DECEMBER);
        cal.set(Calendar.DAY_OF_MONTH, 31);
        return getDayEndTime(cal.getTime());
    }

    public static Date getMonthBefore() {
        Calendar cal = new GregorianCalendar();
        // Going back 29 days and counting today spans 30 calendar days, starting at midnight.
        cal.add(Calendar.DAY_OF_MONTH, -29);
        return getDayStartTime(cal.getTime());
    }

    public static Date getWeekBefore() {
        Calendar cal = new GregorianCalendar();
        // Six days back plus today covers seven calendar days.
        cal.add(Calendar.DAY_OF_MONTH, -6);
        return getDayStartTime(cal.getTime());
    }

    /**
     * A null date falls back to the current time. Returns a Timestamp, a Date subclass, at
     * 00:00:00.000 of that day.
     */
    public static Timestamp getDayStartTime(Date d) {
        Calendar calendar = new GregorianCalendar();
        if (null != d) {
            calendar.setTime(d);
        }

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return new Timestamp(calendar.getTimeInMillis());
    }

    public static Timestamp getDayEndTime(Date d) {
        Calendar calendar = new GregorianCalendar();
        if (null != d) {
            calendar.setTime(d);
        }

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return new Timestamp(calendar.getTimeInMillis());
    }

    public static Integer getNowYear() {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date());
        return gc.get(Calendar.YEAR);
    }

    public static int getNowMonth() {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date());
        return gc.get(Calendar.MONTH) + 1;
    }

    /**
     * Divides the millisecond difference by 86,400,000 and truncates toward zero: 36 hours gives
     * 1, minus 36 hours gives -1. A null argument throws IllegalArgumentException.
     */
    public static int getDiffDays(Date beginDate, Date endDate) {
        if (beginDate != null && endDate != null) {
            long diff = endDate.getTime() - beginDate.getTime();
            return (int) (diff / 86400000L);
        } else {
            throw new IllegalArgumentException("getDiffDays param is null!");
        }
    }

    /**
     * Milliseconds from startTime to endTime, negative when endTime is earlier.
     */
    public static long dateDiff(Date startTime, Date endTime) {
        return endTime.getTime() - startTime.getTime();
    }

    /**
     * A null argument yields the other one, so two nulls yield null; for equal dates date2 is
     * returned because after is false.
     */
    public static Date max(Date date1, Date date2) {
        if (date1 == null) {
            return date2;
        } else if (date2 == null) {
            return date1;
        } else {
            return date1.after(date2) ? date1 : date2;
        }
    }

    /**
     * Same null handling as max; for equal dates date1 is returned.
     */
    public static Date min(Date date1, Date date2) {
        if (date1 == null) {
            return date2;
        } else if (date2 == null) {
            return date1;
        } else {
            return date1.after(date2) ? date2 : date1;
        }
    }

    public static Date getFirstSeasonDate(Date date) {
        // Maps month index 0..11 to quarter 1..4. quarter * 3 - 3 is the quarter's first month:
        // May (4) gives quarter 2, month 3 (April). Time is kept, and the day as far as the month
        // has it: 31 May gives 30 April.
        int[] SEASON = new int[]{1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4};
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        int season = SEASON[c.get(Calendar.MONTH)];
        c.add(Calendar.MONTH, season * 3 - 3 - c.get(Calendar.MONTH));
        return c.getTime();
    }

    /**
     * Calendar is lenient by default, so a day past the month's end rolls forward: 30 January with
     * n of 3 sets day 33, giving 2 February. Time of day is kept.
     */
    public static Date getNextDay(Date date, int n) {
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + n);
        return c.getTime();
    }

    /**
     * Mirror of getNextDay: day 1 with n of 1 sets day 0, which is the previous month's last day.
     */
    public static Date getFrontDay(Date date, int n) {
        Calendar c = new GregorianCalendar();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - n);
        return c.getTime();
    }

    /**
     * Month indexes are 0-based. Within one year, each month from startMonth through endMonth
     * inclusive gets a list; across years, the lists cover the rest of the start year, every month
     * of the years between, and January through endMonth of the end year.
     */
    public static List<List<Date>> getTimeList(int startYear, int startMonth, int endYear, int endMonth, int interval) {
        List<List<Date>> res = new ArrayList<>();
        if (startYear == endYear) {
            for(int i = startMonth; i <= endMonth; ++i) {
                res.add(getTimeList(startYear, i, interval));
            }
        } else {
            for(int i = startMonth; i < 12; ++i) {
                res.add(getTimeList(startYear, i, interval));
            }

            for(int i = startYear + 1; i < endYear; ++i) {
                for(int j = 0; j < 12; ++j) {
                    res.add(getTimeList(i, j, interval));
                }
            }

            for(int i = 0; i <= endMonth; ++i) {
                res.add(getTimeList(endYear, i, interval));
            }
        }

        return res;
    }

    /**
     * Starting at midnight on day 1, adds a date every interval days while the day counter stays
     * below the month's length, then appends the last day: a 30-day month with interval 10 gives
     * days 1, 11, 21 and 30. Because the counter must stay below the length, the last day is never
     * added twice.
     */
    public static List<Date> getTimeList(int year, int month, int interval) {
        List<Date> res = new ArrayList<>();
        Calendar cal = new GregorianCalendar(year, month, 1);
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for(int i = 1; i < days; i += interval) {
            res.add(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, interval);
        }

        res.add(new GregorianCalendar(year, month, days).getTime());
        return res;
    }

    public static Date getStartMonthDate(int year, int month) {
        Calendar cal = new GregorianCalendar();
        // month is 1-based; the time of day is taken from the current clock.
        cal.set(year, month - 1, 1);
        return cal.getTime();
    }

    public static Date getEndMonthDate(int year, int month) {
        Calendar cal = new GregorianCalendar();
        // Setting day 1 first makes getActualMaximum report the target month's length before the
        // last day is set; the time of day stays that of the current clock.
        cal.set(year, month - 1, 1);
        cal.set(year, month - 1, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }

    /**
     * Parsing with a ParsePosition returns null on failure instead of throwing, and text after a
     * matching prefix is ignored.
     */
    public static Date getDateFromStr(String txtDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return df.parse(txtDate, new ParsePosition(0));
    }

    public static Date getDateFromStr2(String txtDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return df.parse(txtDate, new ParsePosition(0));
    }

    /**
     * Fields absent from HH:mm default to 1 January 1970, so only the time of day carries meaning.
     */
    public static Date getDateFromStr3(String txtDate) {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.CHINA);
        return df.parse(txtDate, new ParsePosition(0));
    }

    public static String getStringFromLong(long date) {
        return getStringFromLong(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getStringFromLong2(long date) {
        return getStringFromLong(date, "yyyy/MM/dd");
    }

    public static String getStringFromLong3(long date) {
        return getStringFromLong(date, "yyyy-MM-dd HH:mm");
    }

    public static String getStringFromLong4(long date) {
        return getStringFromLong(date, "HH:mm:ss");
    }
    public static String getStringFromLong5(long date) {
        return getStringFromLong(date, "yyyy-MM-dd HH:mm");
    }
    public static String getStringFromLong6(long date) {
        return getStringFromLong(date, "yyyy-MM-dd");
    }
    public static String getStringFromLong7(long date) {
        return getStringFromLong(date, "yyyy/MM/dd HH:mm");
    }

    public static String getStringFromLong8(long date) {
        return getStringFromLong(date, "yyyy.MM.dd");
    }

    public static String getStringFromLong(long date, String dateFormat) {
        return getSimpleDateFormat(dateFormat).format(new Date(date));
    }

    /**
     * Uses the app locale from Utils.getLocale and Config.TIME_ZONE instead of the device's
     * default time zone, so output can differ from what the parsers above read.
     */
    public static SimpleDateFormat getSimpleDateFormat(String dateFormat){
        Locale locale = Utils.getLocale(InitApp.getContext());
        SimpleDateFormat ft = new SimpleDateFormat(dateFormat,locale);
        ft.setTimeZone(Config.TIME_ZONE);
        return ft;
    }
}
