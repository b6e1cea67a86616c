/*
 * Checks AppConfig's conversions: a day/month/year date to year-month-day and back, date-times to
 * a short form and to a long form with Indonesian month names, dot grouping of thousands, and the
 * fallbacks for missing or unparsable input.
 */
package id.co.sollaro.salmon;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forms that the lists' date filters and amounts rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void datesAndNumbersTakeTheirForms() {
        assertEquals("2024-01-05", AppConfig.getDate("05/01/2024"));
        assertEquals("05/01/2024", AppConfig.format("2024-01-05"));
        assertEquals("05/01/2024 10:30", AppConfig.formatDatetime("2024-01-05 10:30:00"));
        assertEquals("5 Januari 2024 10:30", AppConfig.formatLongDateTime("2024-01-05 10:30:00"));
        assertEquals("1.500.000", AppConfig.number(1500000));
        // NullNumber gives 0 for null, empty and non-numeric text alike, so a zero result does not
        // tell these cases apart.
        assertEquals(0, AppConfig.NullNumber(null).intValue());
        assertEquals(0, AppConfig.NullNumber("").intValue());
        assertEquals(0, AppConfig.NullNumber("abc").intValue());
        assertEquals(12, AppConfig.NullNumber("12").intValue());
        // The literal text "null" is treated as missing and becomes empty.
        assertEquals("", AppConfig.NullString("null"));
    }
}
