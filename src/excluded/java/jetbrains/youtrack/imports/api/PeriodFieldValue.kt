package jetbrains.youtrack.imports.api

import org.joda.time.Period

/**
 * The wrapped Period may be null, and the third base argument is always null for this type.
 */
open class PeriodFieldValue(value: Period?) : SimpleFieldValue<Period>(value, FieldType.PERIOD, null)
