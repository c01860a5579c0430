/*
 * Time range resource with two nullable bounds, from and to; an update applies the base fields
 * first and then copies each bound from the incoming entity.
 */
package jetbrains.youtrack.reports.impl.gap.ranges

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.main.long_nullable
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.youtrack.reports.impl.XdFixedTimeRange

open class FixedTimeRange : AbstractTimeRange() {
    override val xdEntity: XdFixedTimeRange by entityDelegate()

    var from: Long? by long_nullable()
    var to: Long? by long_nullable()

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, FixedTimeRange::from)
        apply(that, FixedTimeRange::to)
    }

}
