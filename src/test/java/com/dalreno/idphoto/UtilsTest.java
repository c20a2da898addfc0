/*
 * Checks DateUtils on week bounds, month lists, quarter starts, parsing and formatting. It also
 * checks MyOnClickListener's guard against quick repeat clicks, and the thread order and dialog of
 * LoadingActivityTask. field() reads one calendar field in the default time zone. The dates the
 * tests build with GregorianCalendar use that same zone.
 */
package com.dalreno.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import com.dalreno.idphoto.ui.activity.MainActivity;
import com.dalreno.idphoto.ui.listener.MyOnClickListener;
import com.dalreno.idphoto.utils.DateUtils;
import com.dalreno.idphoto.utils.LoadingActivityTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static int field(Date date, int field) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal.get(field);
    }

    @Test
    public void weekRunsFromMondayToSundayAroundToday() {
        // The system clock can't be set here, so this catches a Sunday fault only on a Sunday.
        Date begin = DateUtils.getBeginDayOfWeek();
        Date end = DateUtils.getEndDayOfWeek();
        long now = System.currentTimeMillis();
        assertEquals(Calendar.MONDAY, field(begin, Calendar.DAY_OF_WEEK));
        assertEquals(0, field(begin, Calendar.HOUR_OF_DAY));
        assertTrue(begin.getTime() <= now && now <= end.getTime());
        assertEquals(Calendar.SUNDAY, field(end, Calendar.DAY_OF_WEEK));
        // 7 * 86,400,000 − 1 = 604,799,999 ms, so the end is the last millisecond of the Sunday
        // that closes the week.
        assertEquals(7L * 86400000 - 1, end.getTime() - begin.getTime());
    }

    @Test
    public void timeListCrossesYearsAndEndsOnEachMonthsLastDay() {
        // The test reads month 10 as November and 1 as February, as Calendar's zero-based months
        // do. Four months are expected, November 2023 to February 2024.
        List<List<Date>> months = DateUtils.getTimeList(2023, 10, 2024, 1, 10);
        assertEquals(4, months.size());
        List<Date> november = months.get(0);
        assertEquals(4, november.size());
        // The expected November dates fit a 10-day step: 1, 11 and 21, then the month's last day,
        // 30.
        assertEquals(21, field(november.get(2), Calendar.DAY_OF_MONTH));
        assertEquals(30, field(november.get(3), Calendar.DAY_OF_MONTH));
        List<Date> february = months.get(3);
        // 2024 is a leap year, so February's last date is the 29th.
        assertEquals(29, field(february.get(february.size() - 1), Calendar.DAY_OF_MONTH));
        assertEquals(2024, field(february.get(0), Calendar.YEAR));
    }

    @Test
    public void dateRules() {
        Date may = new GregorianCalendar(2024, Calendar.MAY, 15).getTime();
        // The expected result is the same day in the first month of the date's quarter: April 15
        // for May 15, and October for December.
        assertEquals(Calendar.APRIL, field(DateUtils.getFirstSeasonDate(may), Calendar.MONTH));
        assertEquals(15, field(DateUtils.getFirstSeasonDate(may), Calendar.DAY_OF_MONTH));
        Date december = new GregorianCalendar(2024, Calendar.DECEMBER, 1).getTime();
        assertEquals(Calendar.OCTOBER, field(DateUtils.getFirstSeasonDate(december), Calendar.MONTH));

        // Text that does not parse gives null.
        assertNull(DateUtils.getDateFromStr("not a date"));
        // Trailing text after the date is accepted, and the day 5 is read.
        assertEquals(5, field(DateUtils.getDateFromStr("2024-03-05 tail"), Calendar.DAY_OF_MONTH));

        // Epoch 0 shows as 08:00 only when the default time zone is eight hours ahead of UTC, so
        // the test depends on that.
        assertEquals("1970-01-01 08:00:00", DateUtils.getStringFromLong(0));
    }

    @Test
    public void fastSecondClickIsDroppedUnlessIgnored() throws Exception {
        // The counters live in an array because the anonymous classes cannot assign captured
        // locals.
        int[] clicks = {0, 0};
        MyOnClickListener guarded = new MyOnClickListener() {
            @Override
            public void onMyClick(View v) {
                clicks[0]++;
            }
        };
        MyOnClickListener ignoring = new MyOnClickListener(true) {
            @Override
            public void onMyClick(View v) {
                clicks[1]++;
            }
        };
        // Waits out the fast-click interval, as tap does, so the first click of each listener
        // counts.
        Thread.sleep(600);
        guarded.onClick(null);
        guarded.onClick(null);
        // The ignoring listener counts both back-to-back clicks, although its first one follows
        // the guarded clicks at once.
        ignoring.onClick(null);
        ignoring.onClick(null);
        assertEquals(1, clicks[0]);
        assertEquals(2, clicks[1]);
    }

    @Test
    public void loadingTaskRunsItsUiRunnableOnTheMainThreadAfterTheTask() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread[] threads = new Thread[2];
        boolean[] taskDoneFirst = {false};
        // The second runnable is the UI step. It records its thread and whether the task's
        // runnable had already run.
        LoadingActivityTask.start(activity,
                () -> threads[0] = Thread.currentThread(),
                () -> {
                    threads[1] = Thread.currentThread();
                    taskDoneFirst[0] = threads[0] != null;
                });
        // The loading dialog must be showing as soon as start returns.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        TestSupport.waitFor(() -> threads[1] != null);
        // The task ran on another thread, and the UI step ran on the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        assertSame(Looper.getMainLooper().getThread(), threads[1]);
        assertTrue(taskDoneFirst[0]);
        // The dialog is dismissed once the UI step has run.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
