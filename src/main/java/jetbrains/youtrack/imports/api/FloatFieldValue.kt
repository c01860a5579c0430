/*
 * Holds a floating-point value, possibly null, tagged with FieldType.FLOAT.
 */
package jetbrains.youtrack.imports.api

open class FloatFieldValue(value: Double?) : SimpleFieldValue<Double>(value, FieldType.FLOAT)
