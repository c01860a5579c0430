/*
 * Handles date-and-time custom fields: numbers become a DateTimeFieldValue holding a Long, and a
 * missing value becomes DateTimeFieldValue(null); the class is open for subclasses.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.imports.api.DateTimeFieldValue
import jetbrains.youtrack.imports.api.FieldType

open class DateTimeFieldHandler(fieldId: String) : CustomSimpleFieldHandler<Long>(fieldId, FieldType.DATE_AND_TIME) {
    override fun transformFromNumber(number: Number, path: String): DateTimeFieldValue {
        return DateTimeFieldValue(number.toLong())
    }

    override fun createNullValue(): DateTimeFieldValue {
        return DateTimeFieldValue(null)
    }
}
