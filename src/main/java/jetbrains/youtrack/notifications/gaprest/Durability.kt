/*
 * Defines an abstract REST entity that turns a durability job processor into two writable boolean
 * flags, backed by property delegates instead of stored fields. Subclasses supply the processor
 * and the emptiness check. updateFrom copies both flags from an incoming entity. Admin read and
 * update permissions gate access.
 */
package jetbrains.youtrack.notifications.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.notifications.durability.DurabilityJobProcessor
import jetbrains.youtrack.notifications.persistence.XdDurability
import kotlin.reflect.KProperty

abstract class Durability : DatabaseEntity() {
    override val xdEntity: XdDurability by entityDelegate()

    protected abstract val durabilityProcessor: DurabilityJobProcessor
    protected abstract fun isEmpty(): Boolean

    /**
     * Reading reports whether the processor is running. Writing true starts it, and writing false
     * stops it with a fixed reason, so each write acts on the processor.
     */
    var enabled: Boolean by delegate({
        object : PropertyDelegate<Durability, Boolean>() {
            override fun getValue(thisRef: Durability, property: KProperty<*>): Boolean {
                return !durabilityProcessor.isStopped
            }

            override fun setValue(thisRef: Durability, property: KProperty<*>, value: Boolean) {
                if (value) {
                    durabilityProcessor.startDurability()
                } else {
                    durabilityProcessor.stopDurability("rest call")
                }
            }
        }
    })

    /**
     * Reads true when isEmpty() holds. Writing true resets the persisted durability entity, and
     * writing false does nothing.
     */
    var reset: Boolean by delegate({
        object : PropertyDelegate<Durability, Boolean>() {
            override fun getValue(thisRef: Durability, property: KProperty<*>): Boolean {
                return isEmpty()
            }

            override fun setValue(thisRef: Durability, property: KProperty<*>, value: Boolean) {
                if (value) {
                    thisRef.xdEntity.reset("manual call via rest api")
                }
            }
        }
    })

    override fun updateFrom(that: Entity) {
        // enabled is applied before reset, so one update that sets both starts the processor
        // before the entity is reset.
        this.apply(that, Durability::enabled)
        this.apply(that, Durability::reset)
    }

    override fun canAccess(): Boolean {
        return xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)
    }

    override fun canUpdate(): Boolean {
        return xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
    }
}
