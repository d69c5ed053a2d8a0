/*
 * Checks the DateUtils helpers against values computed with java.time in the system default zone,
 * so the expected strings match on a test host in any time zone. The expected helper turns epoch
 * milliseconds and a pattern into the reference text.
 */
package com.gz.inital.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class DateUtilsTest {

    private static String expected(long millis, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
    }

    /** The unit scales the timestamp to ms; an empty format takes the long default; an empty timestamp is now. */
    @Test
    public void formatTimestampWithUnit() {
        // A unit of 1000 scales seconds to milliseconds, so "1500000000" becomes 1500000000000 ms.
        assertEquals(expected(1500000000000L, "yyyy-MM-dd HH:mm"),
                DateUtils.formatTimestampWithUnit("1500000000", "yyyy-MM-dd HH:mm", 1000));
        assertEquals(expected(2123510400000L, "yyyy年MM月dd日"),
                DateUtils.formatTimestampWithUnit("2123510400000", "yyyy年MM月dd日", 1));
        // With an empty pattern the result must match "yyyy年M月d日 H:mm", with unpadded month, day
        // and hour.
        assertEquals(expected(2123510400000L, "yyyy年M月d日 H:mm"),
                DateUtils.formatTimestampWithUnit("2123510400000", "", 1));
        // LocalDate.toString gives yyyy-MM-dd, the same layout as the requested pattern. A run
        // that crosses midnight could see two different days.
        assertEquals(LocalDate.now().toString(), DateUtils.formatTimestampWithUnit("", "yyyy-MM-dd", 1));
    }

    @Test
    public void toMillisIsTheStartOfThatDay() {
        // The month is 1-based, so 12 is December, and the result is midnight in the system zone.
        assertEquals(LocalDate.of(2026, 12, 15).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                DateUtils.toMillis(2026, 12, 15));
    }

    /** Each label steps one day further back from the start of today. */
    @Test
    public void relativeDayLabel() {
        // Noon is used so that stepping back whole days stays on the intended calendar day even
        // when a daylight-saving shift moves the clock by an hour.
        ZonedDateTime noon = LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault());
        String[] labels = {"今天", "昨天", "前天", "更早"};
        // Zero to two days back give the first three labels; three days back must already give the
        // last one.
        for (int days = 0; days < labels.length; days++) {
            assertEquals(labels[days], DateUtils.relativeDayLabel(Date.from(noon.minusDays(days).toInstant())));
        }
    }
}
