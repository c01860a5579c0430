package jetbrains.youtrack.timetracking.periodField.parser

import jetbrains.youtrack.parser.api.PrefixIterable
import jetbrains.youtrack.parser.api.PrefixIterator

/**
 * Builds a time period, such as "1w2d3h", typed as a prefix.
 */
open class PeriodPrefixIterable : PrefixIterable<PeriodFieldValue> {
    override val nodesCount: Int
        get() = 0

    override fun prefixIterator(): PrefixIterator<PeriodFieldValue> = PeriodPrefixIterator()
}
