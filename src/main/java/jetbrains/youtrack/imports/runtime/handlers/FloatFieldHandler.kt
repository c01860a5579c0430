/*
 * Maps numeric field values to FloatFieldValue by widening any Number to Double, and supplies a
 * FloatFieldValue holding null for an empty field.
 */
package jetbrains.youtrack.imports.runtime.handlers

import jetbrains.youtrack.imports.api.FieldType
import jetbrains.youtrack.imports.api.FloatFieldValue

class FloatFieldHandler(fieldId: String) : CustomSimpleFieldHandler<Double>(fieldId, FieldType.FLOAT) {
    override fun transformFromNumber(number: Number, path: String) = FloatFieldValue(number.toDouble())

    override fun createNullValue() = FloatFieldValue(null)
}
