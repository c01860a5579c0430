package jetbrains.jetpass.userManagement.persistence.event

import jetbrains.exodus.database.EntityChangeType
import jetbrains.exodus.database.TransientEntityChange
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.getPersistentID
import jetbrains.jetpass.userManagement.persistence.dnq.oauth.XdPermanentToken
import jetbrains.jetpass.userManagement.persistence.event.change.FieldChangeData
import jetbrains.jetpass.userManagement.persistence.event.change.PropertyChangeData
import kotlinx.dnq.XdEntity
import kotlinx.dnq.wrapper

/**
 * Permanent tokens are reported as changes to the user's permanentTokens collection.
 */
class PermanentTokenEventHandler : AggregationEventHandler<XdUser, XdPermanentToken>() {

    override fun isFieldScalar() = false

    override fun getFieldName(child: XdPermanentToken) = XdUser::permanentTokens.name

    override fun isApplicable(change: TransientEntityChange) =
        change.snapshotEntity.wrapper is XdPermanentToken

    override fun getParent(child: XdPermanentToken) = child.user

    /**
     * On ADD and REMOVE an extra "id" property is appended, going from null to the persistent ID
     * or back, so the event still names the affected token.
     */
    override fun getFieldChanges(
        collector: ChangesCollector,
        change: TransientEntityChange
    ): List<FieldChangeData> {
        val xd = change.getTarget<XdEntity>()
        return super.getFieldChanges(collector, change).run {
            when (change.changeType) {
                EntityChangeType.ADD -> plus(PropertyChangeData("id", "String", null, xd.getPersistentID(), false))
                EntityChangeType.REMOVE -> plus(PropertyChangeData("id", "String", xd.getPersistentID(), null, false))
                else -> this
            }
        }
    }
}
