/*
 * Declares, as the Spring bean relativeDateTreeKey, the body-less key under which the relative
 * date prefix tree is stored.
 */
package jetbrains.youtrack.timetracking.periodField.parser

import jetbrains.youtrack.parser.api.PrefixCollectionKey
import jetbrains.youtrack.parser.api.PrefixIterable
import org.springframework.stereotype.Component

@Component("relativeDateTreeKey")
open class RelativeDateTreeKey : PrefixCollectionKey<PrefixIterable<RelativeDatePeriodFieldValue>, RelativeDatePeriodFieldValue>
