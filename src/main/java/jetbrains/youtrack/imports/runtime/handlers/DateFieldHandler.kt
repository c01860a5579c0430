/*
 * Handles date-only custom fields: numbers become a DateFieldValue holding a Long, and a missing
 * value becomes DateFieldValue(null).
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.imports.api.DateFieldValue
import jetbrains.youtrack.imports.api.FieldType

class DateFieldHandler(fieldId: String) : CustomSimpleFieldHandler<Long>(fieldId, FieldType.DATE) {
    override fun transformFromNumber(number: Number, path: String): DateFieldValue {
        return DateFieldValue(number.toLong())
    }

    override fun createNullValue(): DateFieldValue {
        return DateFieldValue(null)
    }
}
