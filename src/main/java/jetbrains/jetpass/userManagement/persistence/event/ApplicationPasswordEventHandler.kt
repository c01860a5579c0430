package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.EntityChangeType
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.getPersistentID
import jetbrains.jetpass.userManagement.persistence.dnq.totp.XdApplicationPassword
import jetbrains.jetpass.userManagement.persistence.event.change.FieldChangeData
import jetbrains.jetpass.userManagement.persistence.event.change.PropertyChangeData
import kotlinx.dnq.XdEntity
import kotlinx.dnq.wrapper

/**
 * Application passwords are reported as changes to the user's applicationPasswords collection.
 */
class ApplicationPasswordEventHandler : AggregationEventHandler<XdUser, XdApplicationPassword>() {

    override fun isFieldScalar() = false

    override fun getFieldName(child: XdApplicationPassword) = XdUser::applicationPasswords.name

    override fun isApplicable(change: TransientEntityChange) =
        change.snapshotEntity.wrapper is XdApplicationPassword

    override fun getParent(child: XdApplicationPassword) = child.user

    override fun getFieldChanges(
        collector: ChangesCollector,
        change: TransientEntityChange
    ): List<FieldChangeData> = super.getFieldChanges(collector, change).withIdChange(change)
}

/**
 * On ADD and REMOVE an extra "id" property is appended, going from null to the persistent ID
 * or back, so the event still names the affected password (or permanent token). Other change types
 * pass the collected changes through unchanged.
 */
internal fun List<FieldChangeData>.withIdChange(change: TransientEntityChange): List<FieldChangeData> {
    val xd = change.getTarget<XdEntity>()
    return when (change.changeType) {
        EntityChangeType.ADD -> plus(PropertyChangeData("id", "String", null, xd.getPersistentID(), false))
        EntityChangeType.REMOVE -> plus(PropertyChangeData("id", "String", xd.getPersistentID(), null, false))
        else -> this
    }
}
