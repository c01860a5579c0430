/*
 * Orders entity containers by the difference of their local ids, narrowed to Int.
 */
package jetbrains.youtrack.core.persistent.order

import java.util.Comparator

import jetbrains.youtrack.core.persistent.EntityContainer

object IssueByIdComparator : Comparator<EntityContainer<*>> {
    override fun compare(ic1: EntityContainer<*>, ic2: EntityContainer<*>) =
            (ic1.entityLocalId - ic2.entityLocalId).toInt()
}
