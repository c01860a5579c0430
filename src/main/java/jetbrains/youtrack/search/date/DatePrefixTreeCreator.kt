/*
 * Registers two date trees with the parser's prefix tree registry. Date and time literals go into
 * a read-only tree backed by a localized iterable. Named date periods go into a writable tree
 * ordered by a comparator. Spring injects both tree keys, so addPrefixTreeTo may only be called
 * after injection has finished.
 */
package jetbrains.youtrack.search.date

import java.util.Comparator

import jetbrains.charisma.keyword.prefixIterableFactory
import jetbrains.youtrack.api.parser.IPrefixTreeCreator
import jetbrains.youtrack.api.parser.IPrefixTrees
import jetbrains.youtrack.api.parser.TreeKeyLocation
import jetbrains.youtrack.search.date.period.DatePeriodTreeKey
import jetbrains.youtrack.search.date.period.DateTimeTreeKey
import jetbrains.youtrack.search.date.period.NamedDatePeriod

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service
class DatePrefixTreeCreator : IPrefixTreeCreator {
    @Autowired lateinit var dateTimeTreeKey: DateTimeTreeKey
    @Autowired lateinit var datePeriodTreeKey: DatePeriodTreeKey

    override val ordinal: Int = 40

    override fun addPrefixTreeTo(trees: IPrefixTrees) {
        val primary = TreeKeyLocation.PRIMARY
        trees.putReadOnlyTree(dateTimeTreeKey, LocalizedDatePrefixIterable(), primary, primary, null)
        trees.putTree(datePeriodTreeKey, prefixIterableFactory.createPrefixTree(), primary, primary, createDatePeriodComparator())
    }

    private fun createDatePeriodComparator(): Comparator<Any> {
        return Comparator { a, b ->
            when {
                a === b -> 0
                // Only pairs of NamedDatePeriodFieldValue are ordered, by comparing their
                // NamedDatePeriod values, and the cast fails if a fieldValue holds any other type.
                // Every other pair compares as 0.
                a is NamedDatePeriodFieldValue && b is NamedDatePeriodFieldValue -> {
                    (a.fieldValue as NamedDatePeriod).compareTo(b.fieldValue as NamedDatePeriod)
                }
                else -> 0
            }
        }
    }
}
