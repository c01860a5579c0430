/*
 * The base converter that turns an integer into a work-time Period; each subclass decides how the
 * integer maps to minutes.
 */
package jetbrains.youtrack.timetracking.periodField

import jetbrains.charisma.customfields.simple.common.SimpleTypeConverter
import jetbrains.youtrack.timetracking.workTimeSettings

import org.joda.time.Period

abstract class IntegerToPeriodConverter : SimpleTypeConverter() {
    override fun getNewValue(value: Any): Period? {
        // A non-Int value fails the cast, and a null or negative minute count gives no period.
        val valueInMinutes = getValueInMinutes(value as Int) ?: return null
        return if (valueInMinutes < 0) null else workTimeSettings.getPeriod(valueInMinutes)
    }

    abstract fun getValueInMinutes(value: Int): Int?
}
