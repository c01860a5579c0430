/*
 * REST view of one export log message. Timestamp and message are mapped properties, while error,
 * hasQuickFix and quickFixApplied are derived from the underlying XdExportMessage. Writing
 * quickFixApplied and updateFrom both call applyQuickFix and ignore the submitted value. Access
 * requires the admin read permission and updates require the admin update permission.
 */
package jetbrains.youtrack.ring.rest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.PropertyMetaData
import jetbrains.gap.resource.metadata.long
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.ring.persistence.XdExportMessage
import kotlin.reflect.KProperty

open class HubExportMessage() : DatabaseEntity() {

    override val xdEntity: XdExportMessage by entityDelegate()

    val timestamp: Long by long()
    val message: String? by string()

    val error: Boolean by readOnlyDelegate { xdEntity.isError }
    /**
     * True whenever a quick fix is attached, even one that has already been applied.
     */
    val hasQuickFix: Boolean by readOnlyDelegate { xdEntity.quickfix != null }
    /**
     * The applied state is not a stored flag; it is true only when the message text contains the
     * marker "(quickfix applied)".
     */
    open var quickFixApplied: Boolean by object : PropertyDelegate<DatabaseEntity, Boolean>(PropertyMetaData("quickFixApplied", null, null)) {
        override fun getValue(thisRef: DatabaseEntity, property: KProperty<*>) =
                xdEntity.message.contains("(quickfix applied)")

        // The value is ignored, so even setting false applies the quick fix.
        override fun setValue(thisRef: DatabaseEntity, property: KProperty<*>, value: Boolean) {
            xdEntity.applyQuickFix()
        }
    }

    override fun canAccess() = xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)

    override fun canUpdate() = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)

    /**
     * No fields are copied from that; any update applies the quick fix.
     */
    override fun updateFrom(that: Entity) {
        xdEntity.applyQuickFix()
    }
}
