/*
 * Holds an integer value, possibly null, tagged with FieldType.INTEGER.
 */
package jetbrains.youtrack.imports.api

open class IntegerFieldValue(value: Int?) : SimpleFieldValue<Int>(value, FieldType.INTEGER)
