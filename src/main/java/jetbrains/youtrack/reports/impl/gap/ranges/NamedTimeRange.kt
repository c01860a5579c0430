/*
 * Time range resource that points at a NamedRange enum value instead of storing numeric bounds.
 */
package jetbrains.youtrack.reports.impl.gap.ranges

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.NamedRange
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gaprest.db.helpers.directed_enum
import jetbrains.youtrack.gaprest.db.util.applyLink
import jetbrains.youtrack.reports.impl.XdNamedTimeRange

open class NamedTimeRange : AbstractTimeRange() {
    override val xdEntity: XdNamedTimeRange by entityDelegate()

    var range: NamedRange? by directed_enum(NamedRange::class.java)

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        // The link is applied only when the incoming entity provides range, so an update that
        // omits it keeps the current named range.
        if (that.provides(NamedTimeRange::range)) {
            applyLink(that, NamedTimeRange::range)
        }
    }
}
