/*
 * Helpers that turn raw report values into display forms: a string value becomes an
 * OldValuePresentation based on its declared type, and a Joda Period becomes a short
 * hours-and-minutes text.
 */
package jetbrains.youtrack.rest.reports

import jetbrains.youtrack.timetracking.h
import jetbrains.youtrack.timetracking.m
import jetbrains.youtrack.timetracking.workTimeSettings

import org.joda.time.Period

/**
 * "Period" and "int" values are parsed as Int and "float" values as Float; only Period gets
 * reformatted through workTimeSettings. Any other type name throws IllegalStateException, and a
 * non-numeric string fails in toInt or toFloat.
 */
fun String.toValuePresentation(valueType: String): OldValuePresentation {
    return when (valueType) {
        "Period" -> OldValuePresentation(toInt(), workTimeSettings.format(toInt()))
        "int" -> OldValuePresentation(toInt(), this)
        "float" -> OldValuePresentation(toFloat(), this)
        else -> throw IllegalStateException("unknown field type $valueType");
    }

}

/**
 * Reads only the Period's hours and minutes fields, so days or seconds are dropped. For example,
 * 2h 30m gives "2" + h + " " + "30" + m, 0h 15m gives "15" + m, and zero hours with zero minutes
 * gives an empty string.
 */
fun Period.toPeriodPresentation(): String {
    val mStr = if (minutes > 0) minutes.toString() + m else ""
    val hStr = if (hours > 0) hours.toString() + h + (if (minutes > 0) " " else "") else ""
    return hStr + mStr
}
