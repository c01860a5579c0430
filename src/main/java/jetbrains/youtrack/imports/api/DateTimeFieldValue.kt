package jetbrains.youtrack.imports.api

/**
 * A date and time as a timestamp in milliseconds; null is allowed.
 */
open class DateTimeFieldValue(value: Long?) : SimpleFieldValue<Long>(value, FieldType.DATE_AND_TIME)
