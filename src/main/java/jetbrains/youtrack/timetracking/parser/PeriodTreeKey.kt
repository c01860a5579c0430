/*
 * Registers a Spring bean named "periodTreeKey" as the prefix tree key for PeriodFieldValue.
 */
package jetbrains.youtrack.timetracking.parser

import jetbrains.youtrack.parser.api.PrefixIterableKeyKt
import jetbrains.youtrack.timetracking.periodField.parser.PeriodFieldValue
import org.springframework.stereotype.Component

@Component("periodTreeKey")
class PeriodTreeKey : PrefixIterableKeyKt<PeriodFieldValue>
