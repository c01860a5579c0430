/*
 * Wraps a work-type sorting property stored as a persistent enum entity, so WorkTypeSorting can
 * link to it.
 */
package jetbrains.youtrack.timetracking.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.util.EnumXdEntity
import jetbrains.youtrack.timetracking.persistence.XdWorkTypeSortingProperty

@RestInternal
open class WorkTypeSortingProperty : EnumXdEntity() {
    override val xdEntity by entityDelegate<XdWorkTypeSortingProperty>()
}
