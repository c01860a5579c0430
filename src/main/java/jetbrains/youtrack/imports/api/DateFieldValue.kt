package jetbrains.youtrack.imports.api

/**
 * A date as a timestamp in milliseconds; null is allowed.
 */
open class DateFieldValue(value: Long?) : SimpleFieldValue<Long>(value, FieldType.DATE)
