/*
 * REST view of the notification durability record. It exposes the analyzed event id and accepts a
 * resetTo value that is forwarded to the stored entity's resetTo. It counts as empty once the
 * analyzed id equals the id of the latest real event.
 */
package jetbrains.youtrack.notifications.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.gap.resource.metadata.long
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.notifications.durability.DurabilityJobProcessor
import jetbrains.youtrack.notifications.durability.getIssueAnalysisDurabilityJobProcessor
import jetbrains.youtrack.notifications.persistence.XdNotificationDurability

import kotlin.reflect.KProperty

import kotlinx.dnq.query.lastOrNull

open class AnalysisDurability : Durability() {

    override val xdEntity: XdNotificationDurability by entityDelegate<XdNotificationDurability>()

    /**
     * Read from the "epochalEventId" property.
     */
    open val analyzedEventId by long().by("epochalEventId")

    public var resetTo by delegate<AnalysisDurability, AnalysisDurability, Long> {
        object : PropertyDelegate<AnalysisDurability, Long>() {
            /**
             * Reading resetTo returns the current analyzed id, not the last value written.
             */
            override fun getValue(thisRef: AnalysisDurability, property: KProperty<*>): Long =
                    analyzedEventId

            override fun setValue(thisRef: AnalysisDurability, property: KProperty<*>, value: Long) {
                thisRef.xdEntity.resetTo(value, "manual call via rest api")
            }
        }
    }

    open val lastEventId: Long
        get() = XdRealEvent.all().lastOrNull()?.entityId?.localId ?: -1

    override val durabilityProcessor: DurabilityJobProcessor get() {
        return getIssueAnalysisDurabilityJobProcessor()
    }

    override fun isEmpty(): Boolean =
            analyzedEventId == lastEventId

    override fun updateFrom(that : Entity) {
        super.updateFrom(that)
        // The base fields are applied first; applying resetTo from the incoming entity then
        // triggers the reset through the setter.
        apply(that, AnalysisDurability::resetTo)
    }
}
