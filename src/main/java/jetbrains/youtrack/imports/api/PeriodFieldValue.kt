package jetbrains.youtrack.imports.api

import org.joda.time.Period

/**
 * The wrapped Period may be null.
 */
open class PeriodFieldValue(value: Period?) : SimpleFieldValue<Period>(value, FieldType.PERIOD)
