/*
 * Holds extension helpers that format a Date or parse a String with a given pattern, the default
 * locale and a time zone; each call builds its own SimpleDateFormat, so no formatter is shared.
 */
package app.date

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 按 dateFormat 格式化 Date
 *
 * 默认使用系统默认时区
 */
fun Date.format2(
    dateFormat: String,
    timeZone: TimeZone = TimeZone.getDefault()
): String {
    val df: DateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())
    df.timeZone = timeZone
    return df.format(this)
}

/**
 * String 转 Date
 *
 * 默认使用系统默认时区
 */
fun String.parse2(
    dateFormat: String = "yyyy-MM-dd'T'HH:mm:ss",
    timeZone: TimeZone = TimeZone.getDefault()
): Date {
    val df: DateFormat = SimpleDateFormat(dateFormat, Locale.getDefault())
    df.timeZone = timeZone
    // Throws ParseException when the text does not start with a date matching the pattern.
    return df.parse(this)
}
