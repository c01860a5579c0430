/*
 * Time range resource defined by a single non-null size; an update applies the base fields and
 * then copies size from the incoming entity.
 */
package jetbrains.youtrack.reports.impl.gap.ranges

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.long
import jetbrains.youtrack.reports.impl.XdMovingTimeRange

open class MovingTimeRange : AbstractTimeRange() {
    override val xdEntity: XdMovingTimeRange by entityDelegate()

    var size: Long by long()

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, MovingTimeRange::size)
    }

}
