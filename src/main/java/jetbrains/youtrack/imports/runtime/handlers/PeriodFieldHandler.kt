package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.PeriodFieldValue
import org.joda.time.Period
import org.joda.time.PeriodType

class PeriodFieldHandler(fieldId: String) : CustomSimpleFieldHandler<Period>(fieldId, FieldType.PERIOD) {
    /**
     * A number is a duration in milliseconds, as FieldType.PERIOD reads a number string.
     */
    override fun transformFromNumber(number: Number, path: String) = PeriodFieldValue(Period(number.toLong(), null as PeriodType?))

    override fun createNullValue() = PeriodFieldValue(null)
}
