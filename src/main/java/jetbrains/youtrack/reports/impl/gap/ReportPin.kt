package jetbrains.youtrack.reports.impl.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.reports.impl.XdReport
import kotlin.reflect.KProperty

/**
 * Whether the logged-in user has pinned the report. Without a pin record of the user the report is
 * pinned for its owner only.
 */
open class ReportPin : DatabaseEntity() {
    override val xdEntity: XdReport<*> by entityDelegate()

    var pinned: Boolean by delegate { PinnedDelegate }

    override fun canAccess() = xdEntity.canRead()

    /**
     * A reader may pin or unpin a report for himself.
     */
    override fun canUpdate() = xdEntity.canRead()

    override fun updateFrom(that: Entity) {
        super.updateFrom(that)
        apply(that, ReportPin::pinned)
    }

    companion object {
        object PinnedDelegate : PropertyDelegate<ReportPin, Boolean>() {
            override fun getValue(thisRef: ReportPin, property: KProperty<*>): Boolean =
                    thisRef.xdEntity.isPinned(xdLoggedInUser)

            override fun setValue(thisRef: ReportPin, property: KProperty<*>, value: Boolean) {
                thisRef.xdEntity.setPinned(value, xdLoggedInUser)
            }
        }
    }
}
