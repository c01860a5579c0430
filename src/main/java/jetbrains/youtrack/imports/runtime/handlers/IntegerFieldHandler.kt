/*
 * Maps numeric field values to IntegerFieldValue with Number.toInt, which truncates fractions (2.9
 * becomes 2), and supplies an IntegerFieldValue holding null for an empty field.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.IntegerFieldValue

class IntegerFieldHandler(fieldId: String) : CustomSimpleFieldHandler<Int>(fieldId, FieldType.INTEGER) {
    override fun transformFromNumber(number: Number, path: String) = IntegerFieldValue(number.toInt())

    override fun createNullValue() = IntegerFieldValue(null)
}
