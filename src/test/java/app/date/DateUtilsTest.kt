/*
 * Checks that the format2 and parse2 extensions use the time zone passed to them. Epoch 0 prints
 * as 08:00 in Shanghai (UTC+8) and as 00:00 in UTC, and parsing 1970-01-01T08:00:00 in Shanghai
 * gives back epoch 0. Unparseable text throws ParseException.
 */
package app.date

import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.ParseException
import java.util.Date
import java.util.TimeZone

class DateUtilsTest {
    private val shanghai = TimeZone.getTimeZone("Asia/Shanghai")

    @Test
    fun formatAndParseUseTheGivenTimeZone() {
        val epoch = Date(0)
        assertEquals("1970-01-01 08:00", epoch.format2("yyyy-MM-dd HH:mm", shanghai))
        assertEquals("1970-01-01 00:00", epoch.format2("yyyy-MM-dd HH:mm", TimeZone.getTimeZone("UTC")))
        assertEquals(epoch, "1970-01-01T08:00:00".parse2(timeZone = shanghai))
    }

    @Test(expected = ParseException::class)
    fun parseOfABadStringThrows() {
        "not a date".parse2(timeZone = shanghai)
    }
}
