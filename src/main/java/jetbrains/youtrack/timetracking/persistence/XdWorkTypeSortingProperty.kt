/*
 * Defines a persisted enum of work-type sort orders with two values, each mapped to an in-memory
 * comparator on work item type names. A caller picks a value and calls sort. Sort loads the
 * query's whole result and orders it by that value's comparator, reversed when descending.
 */
package jetbrains.youtrack.timetracking.persistence

import java.util.Comparator

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer

import kotlinx.dnq.XdEnumEntity
import kotlinx.dnq.XdEnumEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asIterable

class XdWorkTypeSortingProperty(entity: Entity) : XdEnumEntity(entity) {
    companion object : XdEnumEntityType<XdWorkTypeSortingProperty>("WorkTypeSortingProperty", LegacyStoreContainer) {
        val NAME by enumField(init = XdWorkTypeSortingPropertyCompanionNAMEClosure2)
        val NAME_IGNORE_CASE by enumField(init = XdWorkTypeSortingPropertyCompanionNAMEIGNORECASEClosure2)

        /**
         * Case-sensitive compareTo orders by character code, so "Zeta" sorts before "alpha"
         * because every uppercase letter precedes every lowercase one.
         */
        private val NAME_COMPARATOR = Comparator<XdWorkItemType> { o1, o2 -> o1.name.compareTo(o2.name) }
        /**
         * With ignoreCase true, "alpha" sorts before "Zeta", and names that differ only by case
         * compare equal.
         */
        private val NAME_IGNORE_CASE_COMPARATOR = Comparator<XdWorkItemType> { o1, o2 -> o1.name.compareTo(o2.name, true) }
    }

    val comparator: Comparator<XdWorkItemType>
        get() = when (this) {
            NAME -> NAME_COMPARATOR
            NAME_IGNORE_CASE -> NAME_IGNORE_CASE_COMPARATOR
            else -> throw IllegalArgumentException()
        }

    fun sort(values: XdQuery<XdWorkItemType>, asc: Boolean): Iterable<XdWorkItemType> {
        // sortedWith is stable, so equal names keep the query's order in both directions.
        val cmp = if (asc) comparator else comparator.reversed()
        return values.asIterable().sortedWith(cmp)
    }
}
